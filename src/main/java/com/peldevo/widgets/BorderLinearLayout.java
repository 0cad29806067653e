/*
 * Lays out children like a LinearLayout, then draws a 3-pixel line down its left edge, coloured
 * for day or night mode at each draw.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peldevo.pad.R;
import com.peldevo.pad.util.ThemeManager;

public class BorderLinearLayout extends LinearLayout {
	private Paint borderPaint;
	private ThemeManager themeManager;

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the theme manager and paint stay null, and onDraw checks the same
		// flag before using them.
		if (!isInEditMode()) {
			// LinearLayout skips onDraw unless this flag is cleared, so without it the border
			// would never be drawn.
			setWillNotDraw(false);
			themeManager = ThemeManager.getInstance();
			borderPaint = new Paint();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode()) {
			borderPaint.setStrokeWidth(3.0F);

			if (themeManager.isDayMode())
				borderPaint.setColor(getResources().getColor(
						R.color.border_day_mode));
			else
				borderPaint.setColor(getResources().getColor(
						R.color.border_night_mode));

			// Drawn after super.onDraw so it lies over the background; the stroke is centred on x
			// 0, so about half its width falls outside the view.
			canvas.drawLine(0.0F, 0.0F, 0.0F, getHeight() - 1, borderPaint);
		}
	}
}
