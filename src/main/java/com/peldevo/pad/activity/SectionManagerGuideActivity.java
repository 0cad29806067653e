/*
 * Covers the screen with a translucent dark overlay holding centered white hint text, and closes
 * with a fade on any tap.
 */
package com.peldevo.pad.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One-time overlay over the channel manager that explains its gestures. A tap anywhere closes it.
 */
public class SectionManagerGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xB0000000);
		// The root fills the screen and the text view is not clickable, so a tap anywhere, text
		// included, reaches this listener.
		root.setOnClickListener(this);

		TextView hint = new TextView(this);
		hint.setText("按住右侧图标上下拖动，可以调整栏目顺序\n点击左侧按钮，可以取消订阅\n\n点击任意处关闭");
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(18);
		hint.setGravity(Gravity.CENTER);
		root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		finish();
		// Called right after finish, this replaces the default exit animation with a fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
