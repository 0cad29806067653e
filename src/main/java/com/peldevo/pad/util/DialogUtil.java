/*
 * Static helpers for dialogs and views: an AlertDialog.Builder themed by the night-mode flag,
 * image alpha, backgrounds, asynchronous preference saves, a right-side compound drawable,
 * software layers and two optional ActionBar switches reached through reflection. Several public
 * methods only forward to another one under a different name, so behaviour changes belong in the
 * method they forward to.
 */
package com.peldevo.pad.util;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 对话框与界面的兼容操作：按日夜主题建AlertDialog.Builder、图片透明度、背景、标题右侧图标、SmartBar的ActionBar设置
 */
public final class DialogUtil {

	/**
	 * 夜间模式用深色对话框，否则用浅色
	 */
	public static AlertDialog.Builder createBuilder(Context context) {
		int theme = ThemeManager.getInstance().isNightMode() ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT;
		return new AlertDialog.Builder(context, theme);
	}

	/**
	 * Only forwards to createBuilder.
	 */
	public static AlertDialog.Builder builder(Context context) {
		return createBuilder(context);
	}

	public static AlertDialog.Builder createDialogBuilder(Context context) {
		return createBuilder(context);
	}

	/**
	 * alpha 0（透明）到255（不透明），如150表示不可用的样子
	 */
	public static void setImageAlpha(ImageView imageView, int alpha) {
		imageView.setAlpha(alpha);
	}

	public static void setAlpha(ImageView imageView, int alpha) {
		setImageAlpha(imageView, alpha);
	}

	public static void applyBackground(View view, Drawable background) {
		view.setBackgroundDrawable(background);
	}

	/**
	 * 异步保存，不阻塞界面
	 */
	public static void applyEditor(SharedPreferences.Editor editor) {
		editor.apply();
	}

	/**
	 * 设置文字右侧的图标，如标题的下拉箭头；null去掉图标，其他三边的图标保留
	 */
	public static void setRightDrawable(TextView textView, Drawable drawable) {
		// getCompoundDrawables returns left, top, right and bottom in that order, so indices 0, 1
		// and 3 keep the other three sides.
		Drawable[] drawables = textView.getCompoundDrawables();
		if (drawable != null) {
			// setCompoundDrawables expects drawables whose bounds are already set, so the
			// intrinsic size is applied first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
	}

	public static void setTitleIndicator(TextView textView, Drawable drawable) {
		setRightDrawable(textView, drawable);
	}

	public static void applyStyle(TextView textView, Drawable drawable) {
		setRightDrawable(textView, drawable);
	}

	/**
	 * 改用软件绘制，避免硬件加速下弹出菜单和正文视图的绘制问题
	 */
	public static void setupDialogView(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public static void register(View view) {
		setupDialogView(view);
	}

	/**
	 * SmartBar机型：没有内容的顶部ActionBar收起
	 */
	public static void setupActionBar(ActionBar actionBar) {
		invokeActionBar(actionBar, "setActionBarViewCollapsable", true);
	}

	/**
	 * SmartBar机型：ActionBar的按钮显示在底部的SmartBar上
	 */
	public static void setupSplitActionBar(ActionBar actionBar) {
		invokeActionBar(actionBar, "setTabsShowAtBottom", true);
	}

	/**
	 * 这些方法只有SmartBar机型的系统才有，其他机型上什么也不做
	 */
	private static void invokeActionBar(ActionBar actionBar, String methodName, boolean value) {
		// Null means there is nothing to configure, and the lookup is skipped.
		if (actionBar == null) {
			return;
		}
		try {
			// getMethod looks up a public method taking one boolean at runtime; where ActionBar
			// has no such method the NoSuchMethodException lands in the empty catch, as does any
			// failure of the call itself.
			Method method = ActionBar.class.getMethod(methodName, boolean.class);
			method.invoke(actionBar, value);
		} catch (Exception e) {
		}
	}
}
