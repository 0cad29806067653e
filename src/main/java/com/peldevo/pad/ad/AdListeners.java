/*
 * Declares an empty final class with no fields or methods.
 */
package com.peldevo.pad.ad;

public final class AdListeners {

}
