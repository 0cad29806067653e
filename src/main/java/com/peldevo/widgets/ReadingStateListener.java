/*
 * Marker interface with no methods.
 */
package com.peldevo.widgets;

public interface ReadingStateListener {

}
