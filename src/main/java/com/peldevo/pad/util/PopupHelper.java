/*
 * Builds the detail screen's two popups, the menu and the brightness, theme and font panel, and
 * wires their views to MenuClickListener, BrightnessClickListener and BrightnessSeekListener. Both
 * popups take the full width and use the sidebar width as their height. Both go through
 * createPopupWindow for their touch, focus and background settings. The menu popup is returned
 * without being shown, while the brightness panel is shown here, anchored to the given button.
 * BrightnessClickListener calls applyThemeIcons again after a theme switch to repaint the panel.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.DetailActivity;
import com.peldevo.pad.activity.MX2DetailActivity;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.stats.FlurryTracker;

public final class PopupHelper {

    public static PopupWindow createPopupWindow(final Activity activity, final View popupWindowContent, int width, int height) {
        final PopupWindow popupWindow = new PopupWindow(popupWindowContent, width, height);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // On older platform versions, a PopupWindow without a background drawable does not dismiss
        // on outside touches.
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_window));
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup receive key events such as back, which closes it.
        popupWindow.setFocusable(true);
        popupWindow.update();
        return popupWindow;
    }

    public static PopupWindow createMenuPopup(final DetailActivity activity, final View button, PopupWindow.OnDismissListener dismissListener) {

        int width = ScreenLayoutUtil.getFullWidth(activity);
        // The height comes from the sidebar width, the same sizing the brightness panel uses.
        int height = ScreenLayoutUtil.getSidebarWidth(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.detail_popup_menu, null);
        DialogUtil.setupDialogView(contentView);
        //delete the tags item when not login
        if (!UserSession.isLoggedIn() || !activity.applyOrientation()) {
            // The tag item is also hidden when applyOrientation returns false. Its listener is
            // still attached below, but a GONE view gets no clicks.
            contentView.findViewById(R.id.menu_item_tag).setVisibility(View.GONE);
        }
        ThemeManager themeManager = ThemeManager.getInstance();
        if (ScreenUtil.getScreenSize(contentView.getContext()) == ScreenSize.XLARGE) {
            themeManager.applyBackground(contentView, R.drawable.detail_menu_popup);
        } else {
            themeManager.applyBackground(contentView, R.drawable.detail_menu_repeat_btn_default);
        }

        PopupWindow popupWindow = createPopupWindow(activity, contentView, width, height);
        popupWindow.setOnDismissListener(dismissListener);

        // One listener serves both items and dismisses this popup after either one.
        MenuClickListener menuClickListener = new MenuClickListener(activity, button, popupWindow);

        // Tag
        contentView.findViewById(R.id.menu_item_tag).setOnClickListener(menuClickListener);

        // Brightness
        contentView.findViewById(R.id.menu_item_brightness).setOnClickListener(menuClickListener);

        // The popup is returned without being shown, so the caller has to display it.
        return popupWindow;
    }

    public static PopupWindow createBrightnessPopup(final DetailActivity activity, final View button, PopupWindow.OnDismissListener dismissListener) {
        // The event is logged every time the panel is built, whether it is opened from the menu or
        // directly.
        FlurryTracker.logEventWithResParam(R.string.stats_category_detailpage,
                R.string.stats_action_detailpage, R.string.stats_label_brightness_popup);
        ThemeManager themeManager = ThemeManager.getInstance();
        int width = ScreenLayoutUtil.getFullWidth(activity);
        int height = ScreenLayoutUtil.getSidebarWidth(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.overflow_menu, null);

        PopupWindow popupWindow = createPopupWindow(activity, contentView, width, height);
        popupWindow.setOnDismissListener(dismissListener);

        ImageView brightnessLow = (ImageView) contentView.findViewById(R.id.brightness_low);
        ImageView brightnessHigh = (ImageView) contentView.findViewById(R.id.brightness_high);
        SeekBar brightnessSeekbar = (SeekBar) contentView.findViewById(R.id.brightness_seekbar);
        CheckBox useSystemBrightness = (CheckBox) contentView.findViewById(R.id.use_system);

        // This reverses the slider mapping: a saved level of 0.6 gives (0.6 - 0.1) * 100 = 50. The
        // int cast drops any fraction.
        brightnessSeekbar.setProgress((int) ((BrightnessUtil.getSavedBrightness(activity) - 0.1) * 100));
        // getBoolean defaults to false, so the slider starts enabled when the setting was never
        // saved.
        if (ConfigPrefs.getBoolean("system_bright", activity)) {
            brightnessSeekbar.setEnabled(false);
            useSystemBrightness.setChecked(true);
            DialogUtil.setImageAlpha(brightnessLow, 150);
            DialogUtil.setImageAlpha(brightnessHigh, 150);
        } else {
            brightnessSeekbar.setEnabled(true);
            useSystemBrightness.setChecked(false);
            DialogUtil.setImageAlpha(brightnessLow, 255);
            DialogUtil.setImageAlpha(brightnessHigh, 255);
        }
        // The listener is attached only after the initial setProgress, so opening the panel
        // neither re-applies nor re-saves brightness.
        brightnessSeekbar.setOnSeekBarChangeListener(new BrightnessSeekListener(activity));

        // A single listener instance handles all five controls and holds the same views, so every
        // handler sees one shared state.
        BrightnessClickListener brightnessClickListener = new BrightnessClickListener(activity, themeManager, contentView, useSystemBrightness, brightnessSeekbar, brightnessLow, brightnessHigh);
        contentView.findViewById(R.id.use_system).setOnClickListener(brightnessClickListener);
        contentView.findViewById(R.id.menu_item_lightMode).setOnClickListener(brightnessClickListener);
        contentView.findViewById(R.id.menu_item_darkMode).setOnClickListener(brightnessClickListener);
        if (activity.isTweet()) {
            // For tweets, the font buttons become INVISIBLE rather than GONE, so they keep their
            // space in the layout and never receive a listener.
            contentView.findViewById(R.id.menu_item_word_decrease).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.menu_item_word_increase).setVisibility(View.INVISIBLE);
        } else {
            contentView.findViewById(R.id.menu_item_word_decrease).setOnClickListener(brightnessClickListener);
            contentView.findViewById(R.id.menu_item_word_increase).setOnClickListener(brightnessClickListener);
        }
        // This call also sets the panel's background, which the brightness path does nowhere else.
        applyThemeIcons(contentView);

        if (ScreenUtil.getScreenSize(activity) == ScreenSize.XLARGE) {
            // On extra-large screens the panel sits at the bottom right, raised from the bottom by
            // the button's height.
            popupWindow.showAtLocation(button, Gravity.BOTTOM | Gravity.RIGHT, 0, button.getHeight());
        } else {
            if (activity instanceof MX2DetailActivity) {
                // MX2DetailActivity uses a fixed offset of 96 instead of the button's height.
                popupWindow.showAtLocation(button, Gravity.BOTTOM | Gravity.CENTER, 0, 96);
            } else {
                popupWindow.showAtLocation(button, Gravity.BOTTOM | Gravity.CENTER, 0, button.getHeight());
            }
        }
        // Unlike createMenuPopup, this popup is returned already showing.
        return popupWindow;
    }

    public static void applyThemeIcons(View popupMenuView) {
        ThemeManager themeManager = ThemeManager.getInstance();
        // The background is chosen by screen size exactly as in createMenuPopup, so both popups
        // match.
        if (ScreenUtil.getScreenSize(popupMenuView.getContext()) == ScreenSize.XLARGE) {
            themeManager.applyBackground(popupMenuView, R.drawable.detail_menu_popup);
        } else {
            themeManager.applyBackground(popupMenuView, R.drawable.detail_menu_repeat_btn_default);
        }

        themeManager.applyIcon((ImageView) popupMenuView.findViewById(R.id.menu_item_word_decrease), R.drawable.word_decrease_button);
        themeManager.applyIcon((ImageView) popupMenuView.findViewById(R.id.menu_item_word_increase), R.drawable.word_increase_button);
        themeManager.applyIcon((ImageView) popupMenuView.findViewById(R.id.menu_item_lightMode), R.drawable.odd_status);
        themeManager.applyIcon((ImageView) popupMenuView.findViewById(R.id.menu_item_darkMode), R.drawable.oddn_status);
    }
}
