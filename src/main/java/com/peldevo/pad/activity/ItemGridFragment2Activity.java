/*
 * Subclass of ItemGridFragmentActivity that inherits all its behavior unchanged.
 */
package com.peldevo.pad.activity;

public class ItemGridFragment2Activity extends ItemGridFragmentActivity {
}
