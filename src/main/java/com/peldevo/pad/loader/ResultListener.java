/*
 * Callback through which AppSectionDataTask reports whether its load succeeded.
 */
package com.peldevo.pad.loader;

public interface ResultListener {
    public void onOutcome(boolean result);
}
