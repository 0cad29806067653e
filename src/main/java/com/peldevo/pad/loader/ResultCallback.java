/*
 * Callback through which SectionDataTask reports whether its load succeeded.
 */
package com.peldevo.pad.loader;

public interface ResultCallback {
    public void onResult(boolean result);
}
