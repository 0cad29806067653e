/*
 * Handles the detail menu's two items. Brightness opens the brightness panel anchored to the same
 * button. Tag logs an analytics event and asks the activity to show tag selection. The menu popup
 * is dismissed after every click, including ids that match neither case.
 */
package com.peldevo.pad.util;

import android.view.View;
import android.widget.PopupWindow;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.DetailActivity;
import com.peldevo.pad.stats.FlurryTracker;

final class MenuClickListener implements View.OnClickListener {
    
    private final DetailActivity activity;
    private final View button;
    private final PopupWindow popupWindow;
    
    MenuClickListener(final DetailActivity activity, final View button, final PopupWindow popupWindow) {
        this.activity = activity;
        this.button = button;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.menu_item_brightness:
            // A null dismiss listener means nothing is notified when the brightness panel closes.
            PopupHelper.createBrightnessPopup(activity, button, null);
            break;
        case R.id.menu_item_tag:
            FlurryTracker.logEventWithResParam(R.string.stats_category_detailpage,
                    R.string.stats_action_detailpage, R.string.stats_label_selecttags);
            activity.showSelectTags(button);
            break;
        }
        popupWindow.dismiss();
    }

}
