/*
 * Shows the subscription categories as a list or, on extra-large screens, as a grid, and opens
 * SubClassifyCenterActivity for the tapped position. LoadSubscribedTask supplies the categories
 * through subscriptions. populateAdapter then wraps them in a SectionGroupAdapter for whichever
 * view onCreateView inflated. Long clicks return false, so they are not consumed.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * 订阅分类列表fragment
 * 
 */
public class SubscribedFragment  extends SectionBaseFragment 
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The host must be a SubscriptionCenterActivity or the cast in onAttach throws; the field is
     * null after onDetach.
     */
    private SubscriptionCenterActivity activity;
    
    private GridView gridView;
    private ListView listView;
    private View rootView;
    /**
     * Written by LoadSubscribedTask in onPostExecute, on the main thread, just before it calls
     * populateAdapter.
     */
    ArrayList subscriptions; // 用于表示订阅分类的列表

    @Override
    public final void onAttach(Activity hostActivity) {
    	super.onAttach(hostActivity);
        activity = (SubscriptionCenterActivity) hostActivity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	// Loading starts here, before any view exists. populateAdapter is called both from
    	// onActivityCreated(Bundle) and from the task. That way the adapter is set once the list and the view both
    	// exist, in either order.
    	super.onCreate(savedInstanceState);
        // 预先加载数据
        new LoadSubscribedTask(this).execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	ThemeManager tm = activity.getThemeManager();
        // Only the list branch gets theme backgrounds; the grid is used as inflated.
        if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
            rootView = inflater.inflate(R.layout.subscription_list, container, false);
            listView = (ListView) rootView.findViewById(R.id.subscription_list);
            listView.setOnItemClickListener(this);
            tm.applyTheme((View) listView, R.drawable.subscription_list_item_bg);
            tm.applyTheme(listView, R.drawable.simple_list_item_selector);
        } else {
            rootView = inflater.inflate(R.layout.subscription_grid, container, false);
            gridView = (GridView) rootView.findViewById(R.id.subscription_grid);
            gridView.setOnItemClickListener(this);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	populateAdapter();
    }

    @Override
    public final void onDetach() {
    	super.onDetach();
        activity = null;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // 跳转到次级分类页
        Intent intent = new Intent();
        // The category is identified only by its position in the adapter.
        intent.putExtra("position", position);
        intent.setClass(activity, SubClassifyCenterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_rtl, R.anim.leave_rtl);
	}
	
    protected final void populateAdapter() {
        if (subscriptions != null && subscriptions.size() > 0) {
            // A new adapter is built on each call that has data; null or empty data leaves the
            // views as they are.
            SectionGroupAdapter adapter = new SectionGroupAdapter(subscriptions);
            if (listView != null) {
                listView.setAdapter(adapter);
            } else if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        }
    }

}
