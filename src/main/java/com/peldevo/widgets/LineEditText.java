/*
 * Draws ten ruled lines across the edit field after its text, light blue in day mode and grey in
 * night mode.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.peldevo.pad.util.ThemeManager;

public class LineEditText extends EditText {
	private ThemeManager themeManager;
	private Paint linePaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor; onDraw checks the same flag before touching the paint.
		if (!isInEditMode()) {
			themeManager = ThemeManager.getInstance();
			linePaint = new Paint();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode()) {
			linePaint.setStyle(Paint.Style.STROKE);

			if (themeManager.isDayMode()) {
				linePaint.setColor(Color.rgb(206, 228, 246));
			} else {
				linePaint.setColor(Color.rgb(100, 100, 100));
			}
			for (int i = 1; i <= 10; i++) {
				canvas.drawLine(0, (float) (this.getLineHeight() * (i - 0.2) + 1.0),
						this.getWidth() - 1,
						(float) (this.getLineHeight() * (i - 0.2) + 1.0), this.linePaint);
			}
		}
	}
}
