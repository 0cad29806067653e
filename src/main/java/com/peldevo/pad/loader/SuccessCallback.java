/*
 * Single-method callback interface; implementers supply code that runs when onSuccess is invoked.
 */
package com.peldevo.pad.loader;

public interface SuccessCallback {
    public void onSuccess();
}
