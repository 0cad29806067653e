package com.peldevo.pad.sectioncenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * This is a helper class that implements the management of tabs and all
 * details of connecting a ViewPager with associated TabHost.  The
 * TabsAdapter supplies its own dummy view to show as the tab content.
 * It listens to changes in tabs, and takes care of switch to the correct
 * page in the ViewPager whenever the selected tab changes.
 */
public final class TabsAdapter extends android.support.v4.app.FragmentPagerAdapter 
		implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	SectionSelectionListener listener = null;
	
	/**
	 * Registers itself as tab listener, pager adapter and page listener, so tab and pager stay in
	 * step from construction on.
	 */
	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		this.tabHost = tabHost;
		viewPager = pager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Tab content is a dummy view; the pager shows the real page. Tabs must be added in page
	 * order, since the current tab index is used as the page position.
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class clss) {
		tabSpec.setContent(new DummyTabFactory(context));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss);
		tabs.add(info);
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}
	
	// position unknown: pages are always recreated
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}
	
	@Override
	public int getCount() {
		return tabs.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(context, info.clazz.getName(), info.args);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Descendant focus is blocked only while the tab is switched, then the old setting comes
		// back.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		
		// The listener hears only page 2.
		if(listener!=null&&position==2){
			listener.onSelected(position);
		}
		
		// Every page class given to addTab must extend SectionBaseFragment, or this cast throws.
		SectionBaseFragment currentFragment = (SectionBaseFragment)((android.support.v4.app.FragmentPagerAdapter)viewPager.getAdapter()).instantiateItem(viewPager, position);
		currentFragment.onInit();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}

	/**
	 * getItemPosition reports every page as changed, so this rebuilds the pages' views (after a
	 * configuration change, or when the screen comes back and its data may have changed).
	 */
	public void refreshTabs() {
		notifyDataSetChanged();
	}

	public void setSelectionListener(SectionSelectionListener l) {
		listener = l;
	}
	
}
