/*
 * Shows the home screen as pages of section grids in a ViewPager, under a title bar with sync,
 * menu and account controls. The current page lives in App.initState: PagerPageListener updates it
 * on page change, and updatePageIndicator reads it to show the page number. onResume refreshes the
 * login area and the pages, may start a sync on first entry, and registers a PagerUpdateReceiver
 * that calls back into setPageProgress, refreshPages and the sync widgets; onPause unregisters it.
 * Theme changes are forwarded to each SectionGridFragment held by the pager adapter.
 */
package com.peldevo.pad.home;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.adapter.HomePagerAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public final class HomePagerFragment extends ThemedFragment implements View.OnClickListener{
           

    /**
     * Set in onAttach and cleared in onDetach; the listener and receiver reach the activity
     * through this field.
     */
    HomeActivity activity;
    SectionManager sectionStore;
   
    private HomePagerAdapter pagerAdapter;
    private PagerUpdateReceiver receiver;

    private View rootView;
    /**
     * syncProgress and syncButton swap visibility: a sync shows the spinner, and
     * PagerUpdateReceiver restores the button on the sync-and-update finish broadcast.
     */
    ProgressBar syncProgress;
	ImageView syncButton;
    private TextView pageIndicator;
	private ViewPager pager;
	private SlidingMenu slidingMenu;
	
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = ((HomeActivity)activity);
        // If the activity has no sliding menu, its touch mode is left unchanged.
        if (activity != null) {
            this.slidingMenu = this.activity.getSlidingMenu();
            if (this.slidingMenu != null) {
                this.slidingMenu.setTouchModeAbove(2);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sectionStore = SectionManager.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        View back = this.rootView.findViewById(R.id.home_setting);
        back.setOnClickListener(this);
        this.rootView.findViewById(R.id.subscription_bar_menu).setOnClickListener(this);
        this.rootView.findViewById(R.id.mask).setOnClickListener(this);

        this.syncProgress = (ProgressBar) this.rootView.findViewById(R.id.subscription_bar_sync_progress);
        this.syncButton = (ImageView) this.rootView.findViewById(R.id.subscription_bar_sync);
        this.syncButton.setOnClickListener(this);
     
        pageIndicator = (TextView) this.rootView.findViewById(R.id.subscription_bar_title);


        this.pager = (ViewPager) this.rootView.findViewById(R.id.home_pager);
        return this.rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager makes the page fragments belong to this fragment. The pager
        // opens without animation on the page stored in App.initState, and the listener keeps that
        // value current.
        this.pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), this.activity);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setCurrentItem(App.initState, false);
        this.pager.setOnPageChangeListener(new PagerPageListener(
                this));
    
        this.updatePageIndicator();
    }

    @Override
    public final void onResume() {
        super.onResume();
        final View root = this.rootView;

        final LinearLayout noLoginTips = (LinearLayout) root.findViewById(R.id.no_login_tips);
        final LinearLayout loginedTips = (LinearLayout) root.findViewById(R.id.logined_tips);
        final FrameLayout photoHolder = (FrameLayout) root.findViewById(R.id.logined_avatar_holder);
        final ImageView defaultAvatar = (ImageView) root.findViewById(R.id.login_avatar);
        final ImageView logined = (ImageView) root.findViewById(R.id.github_avatar); 
        String screename = UserSession.getScreenName();
        root.findViewById(R.id.home_all).setOnClickListener(this);

        String avatarUrl = UserSession.getAvatarUrl();

        // A non-null screen name counts as logged in: the avatar holder and name replace the
        // default avatar and the login tips.
        if (screename != null) {
            noLoginTips.setVisibility(View.GONE);
            defaultAvatar.setVisibility(View.GONE);
            photoHolder.setVisibility(View.VISIBLE);
            loginedTips.setVisibility(View.VISIBLE);

            TextView name = (TextView) root.findViewById(R.id.logined_text);
            name.setText(screename);
        } else {
            defaultAvatar.setVisibility(View.VISIBLE);
            noLoginTips.setVisibility(View.VISIBLE);
            loginedTips.setVisibility(View.GONE);
            photoHolder.setVisibility(View.GONE);
        }
        
        // The avatar URL is loaded even when logged out, into a holder that is then hidden.
        BitmapUtil.loadImageWithPlaceholder(avatarUrl, logined, R.drawable.item_blur_backgroud);
        
        if (this.pagerAdapter != null) {
            this.refreshPages();
        }

        App.getInstance().removeStored("CurrentSection");
        App.getInstance().removeStored("CurrentSectionData");

        // Same first-entry rule as the grid: auto-refresh 1, or 0 on Wi-Fi, starts a sync and
        // shows the spinner; anything else runs the full update service. Resetting the flag keeps
        // later resumes from repeating this.
        if (App.getInstance().isFirstInHome()) {
            if ((SystemUtil.isWifiConnected(this.activity) && ConfigPrefs.getSectionAutoRefresh(this.activity) == 0)
                    || ConfigPrefs.getSectionAutoRefresh(this.activity) == 1) {
                IntentLauncher.startSyncAndUpdateService(this.activity);
                showSyncProgress();
            } else {
                IntentLauncher.startFullUpdateService(this.activity);
            }
            App.getInstance().resetFirstInHome();
        }
        
        // A sync still running from an earlier start keeps the spinner shown on each resume.
        if (SyncAndUpdateService.isSyncing()) {
            showSyncProgress();
        }
        
        // Four actions are registered on one receiver; the single unregisterReceiver in onPause
        // removes all of them, so registration has to stay in onResume to remain balanced.
        this.receiver = new PagerUpdateReceiver(this);
        final IntentFilter intentFilter = new IntentFilter("com.peldevo.pad.home.gridview.section.update");
        final IntentFilter syncFinishIntentFilter = new IntentFilter("com.peldevo.pad.home.section.sync.finish");
        final IntentFilter oauthInvalidIntentFilter = new IntentFilter("com.peldevo.pad.home.section.oauth.invlid");
        final IntentFilter syncFinishFullUpdateIntentFilter = new IntentFilter("com.peldevo.pad.section.sync.and.update.finish");
        this.activity.registerReceiver(this.receiver, intentFilter);
        this.activity.registerReceiver(this.receiver, syncFinishIntentFilter);
        this.activity.registerReceiver(this.receiver, oauthInvalidIntentFilter);
        this.activity.registerReceiver(this.receiver, syncFinishFullUpdateIntentFilter);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.activity.unregisterReceiver(this.receiver);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.activity = null;
    }
    
    /**
     * Does nothing until onCreateView has found both views.
     */
    private void showSyncProgress() {
        if (this.syncButton != null && this.syncProgress != null) {
            this.syncButton.setVisibility(View.GONE);
            this.syncProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a one-based page number; for example, initState 0 with 3 pages reads 1/3.
     */
    final void updatePageIndicator() {
    	int pageCount = ScreenLayoutUtil.getPageCount(App.getInstance());
    	pageIndicator.setText((App.initState + 1) + "/" + pageCount);
    }

    /**
     * pagerAdapter must already exist; the pages are rebuilt and the indicator text is recomputed.
     */
    public final void refreshPages() {
        this.pagerAdapter.notifyDataSetChanged();
        this.updatePageIndicator();
    }

	/**
	 * Refreshes a single cell on one page, and does nothing for pages at or beyond pageCount.
	 */
	public final void setPageProgress(int page, int index) {
		if (this.pagerAdapter != null && this.pagerAdapter.pageCount > page) {

			HomePagerAdapter pagerAdapter = this.pagerAdapter;
			// only the current page and its direct neighbours are loaded
			int[] preLoadPageRange = new int[] {
					pagerAdapter.currentPosition - 1,
					pagerAdapter.currentPosition + 1 };
			// The neighbour range is clamped to real pages: with 5 pages and currentPosition 0 it
			// goes from -1..1 to 0..1, so an update on page 3 is dropped; with currentPosition 4
			// it becomes 3..4.
			if (preLoadPageRange[0] < 0) {
				preLoadPageRange[0] = 0;
			}

			if (preLoadPageRange[1] > pagerAdapter.pageCount - 1) {
				preLoadPageRange[1] = pagerAdapter.pageCount - 1;
			}

			if (page >= preLoadPageRange[0] && page <= preLoadPageRange[1]) {

				// Page fragments are matched by their index argument rather than list order, and
				// the first match refreshes the cell.
				for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
					SectionGridFragment fragment = (SectionGridFragment) pagerAdapter.fragments
							.get(i);
					if (fragment.getArguments().getInt("index", 0) == page) {
						fragment.refreshItem(index);
						break;
					}
				}
			}
		}
	}
	/**
	 * A configuration change can alter the page count and layout, so the pages and indicator are
	 * rebuilt.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.refreshPages();
	}

    /**
     * The menu icon calls onMenuClosed on the activity. home_all opens the personal page when
     * logged in and otherwise opens registration with HomeActivity passed along. The sync icon
     * shows the spinner before starting the service.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
			case R.id.home_setting:
				IntentLauncher.openSubscriptionCenter(this.activity);
				break;
	        case R.id.subscription_bar_menu:
	            this.activity.onMenuClosed();
	            break;
	        case R.id.home_all:
	            if (UserSession.isLoggedIn()) {
	                IntentLauncher.openPersonalHomePage(this.activity);
	            } else {
	            	
	                IntentLauncher.openRegisterAccount(this.activity, "HomeActivity");
	            }
	            break;
	        case R.id.subscription_bar_sync:
	        	showSyncProgress();
	            IntentLauncher.startSyncAndUpdateService(this.activity);
	            break;
            default:
                break;
        }
    }
    

    /**
     * Themes the title bar widgets and indicator, then forwards the change to each page fragment
     * the adapter holds so every grid restyles itself.
     */
    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager tm = ThemeManager.getInstance();
        
        tm.applyTheme(this.rootView.findViewById(R.id.subscription_bar_sync),
                R.drawable.ic_sync_theme_aware);
        
        tm.applyTheme((ImageView)this.rootView.findViewById(R.id.subscription_bar_menu),
                R.drawable.ic_menu_theme_aware);
        tm.applyTheme((ImageView)this.rootView.findViewById(R.id.login_avatar),
                R.drawable.item_blur_backgroud);
        tm.applyTheme((ImageView)this.rootView.findViewById(R.id.home_setting),
                R.drawable.ic_subscribe_theme_aware);
        tm.applyTheme(this.rootView.findViewById(R.id.overlay),
                R.drawable.overlay);
        tm.applyTheme(this.rootView.findViewById(R.id.mask),
                R.drawable.home_titlebar_bg_theme_aware);
        tm.applyTheme(this.rootView.findViewById(R.id.home_titlebar_container),
                R.drawable.home_titlebar_bg_theme_aware);
        
        this.rootView.findViewById(R.id.background_image);
        this.rootView.findViewById(R.id.login_avatar);
        this.rootView.findViewById(R.id.github_avatar);
        
        tm.applyTheme(this.pageIndicator,
                R.color.theme_user_click_text);
        tm.applyTheme(((TextView)this.rootView.findViewById(R.id.logined_text)),
                R.color.theme_small_text);
        // pagerAdapter is null before onActivityCreated; the title bar is themed either way.
        if (this.pagerAdapter != null) {
            HomePagerAdapter homePagerAdapter = this.pagerAdapter;
            for (int i = 0; i < homePagerAdapter.fragments.size(); i++) {
                SectionGridFragment fragment = (SectionGridFragment) homePagerAdapter.fragments
                        .get(i);

                fragment.onThemeChanged();
            }
        }
    }
}
