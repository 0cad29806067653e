/*
 * Dismiss listener for the brightness popup; onDismiss is empty, so closing that popup triggers
 * nothing here.
 */
package com.peldevo.pad.activity;

import android.widget.PopupWindow;

final class MX2DetailActivity$2 implements PopupWindow.OnDismissListener
{
    final MX2DetailActivity activity;

    MX2DetailActivity$2(MX2DetailActivity activity)
    {
        this.activity = activity;
    }

    public final void onDismiss()
    {
    }
}
