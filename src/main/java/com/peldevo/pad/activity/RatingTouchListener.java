/*
 * Maps the horizontal touch position on the star image to a score and swaps in the matching themed
 * star background.
 */
package com.peldevo.pad.activity;

import android.view.MotionEvent;
import android.view.View;

import com.peldevo.pad.util.ThemeManager;

final class RatingTouchListener implements View.OnTouchListener {
    final RatingDialog dialog;

    RatingTouchListener(RatingDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float xLocation = event.getX();
        // Example: for a width of 300, x 130 gives 6*130/300 = 2.6, rounded to 3; x 290 gives 5.8,
        // rounded to 6 and then capped to 5 below.
        dialog.starScore = Math.round(6 * xLocation / v.getWidth());
        if (dialog.starScore > 5) {
            dialog.starScore = 5;
        }
        ThemeManager theme = ThemeManager.getInstance();
        v.setBackgroundResource(theme
                .getResourceId("star_mark_view_" + dialog.starScore));
        return false;
    }
}
