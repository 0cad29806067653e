// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, a fork no registry
// serves): the header/footer strip shown while pulling. Built in code: an image slot (one ImageView
// for each id the app's theming looks up, empty until the app gives it a drawable, plus a spinner
// shown while refreshing) beside a label, an optional subtitle and the last-refresh time.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;

public class LoadingLayout extends FrameLayout {
	/** Image ids the app looks up on a header or footer layout to theme its arrow. */
	private static final int[] IMAGE_IDS = { R.id.pull_to_refresh_image, R.id.pull_to_refresh_footer_image,
			R.id.pull_to_refresh_right_arrow, R.id.pull_to_load_image, R.id.list_refresh_bottom,
			R.id.list_refresh_top, R.id.rotate_iv };

	private final FrameLayout imageSlot;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView subTitle;
	private final TextView time;

	private String pullLabel;
	private String releaseLabel;
	private String refreshingLabel;

	/**
	 * @param pullFromTop true for a header (pulled down from the top), false for a footer (pulled
	 *            up from the bottom); picks the default labels.
	 */
	public LoadingLayout(Context context, boolean pullFromTop) {
		super(context);
		if (pullFromTop) {
			pullLabel = "下拉可以刷新";
			releaseLabel = "松开即可刷新";
			refreshingLabel = "正在刷新...";
		} else {
			pullLabel = "上拉加载更多";
			releaseLabel = "松开即可加载";
			refreshingLabel = "正在加载...";
		}

		float density = context.getResources().getDisplayMetrics().density;
		int slotSize = (int) (32 * density + 0.5f);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		imageSlot = new FrameLayout(context);
		for (int id : IMAGE_IDS) {
			ImageView image = new ImageView(context);
			image.setId(id);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageSlot.addView(image, new FrameLayout.LayoutParams(slotSize, slotSize, Gravity.CENTER));
		}
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		imageSlot.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(slotSize, slotSize);
		slotParams.rightMargin = (int) (12 * density + 0.5f);
		row.addView(imageSlot, slotParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = newText(context, 15);
		subTitle = newText(context, 12);
		subTitle.setVisibility(View.GONE);
		time = newText(context, 12);
		time.setVisibility(View.GONE);
		texts.addView(label);
		texts.addView(subTitle);
		texts.addView(time);
		row.addView(texts);

		addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		reset();
	}

	private static TextView newText(Context context, int sizeSp) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setSingleLine(true);
		return text;
	}

	/** Back to rest: pull label, arrow pointing its own way, no spinner. */
	public void reset() {
		label.setText(pullLabel);
		imageSlot.setRotation(0);
		setImagesVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	/** Pulled, but not yet far enough to refresh on release. */
	public void pullToRefresh() {
		label.setText(pullLabel);
		imageSlot.setRotation(0);
	}

	/** Pulled past the threshold: releasing now starts the refresh. */
	public void releaseToRefresh() {
		label.setText(releaseLabel);
		imageSlot.setRotation(180);
	}

	/** Refresh running: spinner instead of the arrow. */
	public void refreshing() {
		label.setText(refreshingLabel);
		imageSlot.setRotation(0);
		setImagesVisibility(View.INVISIBLE);
		progress.setVisibility(View.VISIBLE);
	}

	private void setImagesVisibility(int visibility) {
		for (int i = 0; i < imageSlot.getChildCount(); i++) {
			View child = imageSlot.getChildAt(i);
			if (child != progress) {
				child.setVisibility(visibility);
			}
		}
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
		label.setText(pullLabel);
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	/** Second line under the label (e.g. the title of the article a pull leads to); null hides it. */
	public void setSubTitle(String title) {
		subTitle.setText(title);
		subTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Last-refresh time line; null or empty hides it. */
	public void setTimeText(String lastRefreshTime) {
		if (lastRefreshTime == null || lastRefreshTime.length() == 0) {
			time.setVisibility(View.GONE);
		} else {
			time.setText("最后更新: " + lastRefreshTime);
			time.setVisibility(View.VISIBLE);
		}
	}

	public void setTextColor(int color) {
		label.setTextColor(color);
		subTitle.setTextColor(color);
	}

	public void setTimeTextColor(int color) {
		time.setTextColor(color);
	}
}
