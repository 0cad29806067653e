/*
 * Constructing an instance builds the popup and shows it at once under the activity's showMenu
 * button; there is no separate show call. The ViewFlipper content is chosen once from the current
 * section's type, and dismissPopup lets the owner close the popup later.
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.peldevo.pad.R;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;

/**
 * Drop-down popup showing a menu that depends on the current section type.
 */
public final class SectionPopupWindow {
    ItemsActivity activity;
    Context context;
    private PopupWindow popupWindow = null;
    ViewFlipper viewFlipper;

    public SectionPopupWindow(ItemsActivity act) {
        this.activity = act;
        this.context = act;
        ThemeManager themeManager = ThemeManager.getInstance();
        // popupWindow starts as null for every new instance, so this branch runs on each
        // construction and builds a fresh window.
        if (popupWindow == null) {
            LayoutInflater ll = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = ll.inflate(R.layout.main_page_popup_window, null);
            themeManager.applyTheme(view, R.drawable.bar_button_menu_bg);
            viewFlipper =  (ViewFlipper)view.findViewById(R.id.viewFlipper);
            // Width and height come from ScreenLayoutUtil for the orientation in effect now, so
            // the size is fixed at construction.
            popupWindow  = new PopupWindow(view, ScreenLayoutUtil.getWidthForMode(activity,activity.getResources().getConfiguration().orientation),
                    ScreenLayoutUtil.getHeightForMode(activity,activity.getResources().getConfiguration().orientation));
            
            SectionType type = activity.getSection().getSectionType();
            // Types passing isWeibo or isWeiboDefined, and NORMAL, get SectionMenu; TOPIC gets
            // TopicTagView; GROUP gets SubSectionView. Any other type leaves the flipper empty,
            // and the empty popup is still shown.
            if(type.isWeibo() || type.isWeiboDefined() || type ==SectionType.NORMAL){
                SectionMenu moreMenu = new SectionMenu(activity, this);
                View viewMenu =  moreMenu.getView();
                viewFlipper.addView(viewMenu);
            }else if(type ==SectionType.TOPIC){
                TopicTagView topicTagView = new TopicTagView(activity);
                View vwTag = topicTagView.getView();
                viewFlipper.addView(vwTag);
            }else if(type == SectionType.GROUP){
                SubSectionView subSectionView = new SubSectionView(activity);
                View vwSubSec = subSectionView.getRootView();
                viewFlipper.addView(vwSubSec);
            }
        }
        
        
        final ImageView btn = (ImageView) activity.findViewById(R.id.showMenu);
        // Background and focusability are set and applied with update() before showAsDropDown, so
        // the first showing already uses them.
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_popup_menu));
        popupWindow.setFocusable(true);
         popupWindow.update();
        // Example: a getPopupHeight of 400 and a popupAlign_y of 10 px give offsets (-200, -10),
        // moving the popup left and up from the button.
        popupWindow.showAsDropDown(btn, -1 * ScreenLayoutUtil.getPopupHeight(activity) / 2, activity.getResources().getDimensionPixelSize(R.dimen.popupAlign_y) * -1);
        
        
    }
    /**
     * Dismisses the popup window if it exists.
     * */
    public final void dismissPopup(){
        if(popupWindow != null)
        popupWindow.dismiss();
        
    }


}
