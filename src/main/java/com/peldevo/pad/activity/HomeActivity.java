/*
 * Home screen base class that wraps the activity's content in a sliding side menu and starts
 * update and feedback checks and a message-fetch service when it is created. onCreate builds the
 * SlidingActivityHelper and inflates the menu. setBehindContentView stores the menu view, and the
 * setContentView overrides record the main view as viewAbove. onPostCreate then checks that both
 * views are set before it attaches the menu and restores the open state that onSaveInstanceState
 * wrote. The menu offset depends on screen size and orientation and is recomputed in
 * onConfigurationChanged, which can also switch between the pad and list homes. The option dialogs
 * call the abstract moveSectionToTop and hideSection, and openSection routes to a screen once a
 * SectionTask succeeds.
 */
package com.peldevo.pad.activity;

import com.peldevo.pad.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.feedback.FeedbackApi;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.home.MenuFragment;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.loader.SuccessCallback;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.offlinedownload.OfflineDownloadDetailActivity;
import com.peldevo.pad.push.FetchNewMsgService;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.setting.OfflineDownloadSettingActivity;
import com.peldevo.update.UpdateHelper;

import lib.xianguo.widget.slidingmenu.OnOpenedListener;
import lib.xianguo.widget.slidingmenu.SlidingActivityHelper;
import lib.xianguo.widget.slidingmenu.SlidingMenu;

public abstract class HomeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the inflated menu and the viewAbove/viewBehind references; it is created in onCreate,
	 * and the setContentView overrides dereference it, so subclasses must call super.onCreate
	 * before setting content.
	 */
	private SlidingActivityHelper slidingHelper;
	/**
	 * Copy of the helper's menu taken in onCreate through getSlidingMenu; every use checks it for
	 * null.
	 */
	protected lib.xianguo.widget.slidingmenu.SlidingMenu slidingMenu;
	private MenuFragment menuFragment;
	private ThemeManager themeManager3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateHelper.checkUpdateAuto(this);
		FeedbackApi.startFeedbackCheck(this);
		startService(new Intent(this, FetchNewMsgService.class));

		// The menu must be inflated before setBehindContentView runs, because that method calls
		// setMenu on it.
		slidingHelper = new SlidingActivityHelper(this);
		slidingHelper.slidingMenu = (lib.xianguo.widget.slidingmenu.SlidingMenu) LayoutInflater
				.from(slidingHelper.activity).inflate(
						lib.xianguo.widget.slidingmenu.R.layout.slidingmenumain,
						null);

		// Required before onPostCreate, which throws IllegalStateException if viewBehind is still
		// null.
		setBehindContentView(getLayoutInflater().inflate(
				R.layout.fragment_frame, null));

		themeManager3 = ThemeManager.getInstance();

		if (FeatureFlags.isDebugToastEnabled()) {
			IntentLauncher.showToastResource(
					R.string.settings_system_save_storage_debug_toast, this);
		}

		if (menuFragment == null) {
			menuFragment = new MenuFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
		}
		slidingMenu = getSlidingMenu();
		if (slidingMenu != null)
		{
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setBehindScrollScale(0);
			slidingMenu
					.setShadowDrawable(R.drawable.slidingmenu_shadow);
			// On extra-large screens the offset is a fraction of the physical size: in portrait
			// with a physical width of 800 the offset is 400, and in landscape with a physical
			// height of 800 it is 560.
			if (ScreenUtil.isXLargeScreen(this)) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					slidingMenu.setBehindOffset((int) (ScreenUtil
							.getPhysicalWidth(this) * 0.5));
				} else {
					slidingMenu.setBehindOffset((int) (ScreenUtil
							.getPhysicalHeight(this) * 0.7));
				}
			} else {
				// Only smaller screens use the dimension resource and log an analytics event each
				// time the menu opens.
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
				slidingMenu
						.setOnOpenedListener(new OnOpenedListener() {
							@Override
							public final void onOpened() {

								FlurryTracker
										.logEventWithParam(
												getString(R.string.flurry_event_control_total),
												getString(R.string.flurry_param_control_home_sidebar),
												getString(R.string.flurry_param_action_expand));
							}
						});
			}
			slidingMenu.setFadeDegree(0.8f);
			slidingMenu.setTouchModeAbove(1);
		}
	}

	/**
	 * Item indices must follow the order of the string array: 0 moves the section to the top, 1
	 * adds a home shortcut, and any other index does nothing.
	 */
	public final void showGroupOptions(final Section section) {
		DialogUtil
				.createBuilder(this)
				.setTitle(R.string.option)
				.setItems(R.array.section_section_none_hot_options,
						new AlertDialog.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									moveSectionToTop(section);
									break;
								case 1:
									SystemUtil.addSectionShortcut(section);
									break;
								default:
									break;
								}
							}
						}).create().show();
	}

	/**
	 * Three-entry variant: 0 hides the section, 1 moves it to the top and 2 adds a shortcut.
	 */
	public final void showSectionOptions(final Section section) {
		DialogUtil
				.createBuilder(this)
				.setTitle(R.string.option)
				.setItems(R.array.section_option_download,
						new AlertDialog.OnClickListener() {
							// FIXME 重复代码。
							@Override
							public final void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									hideSection(section);
									break;
								case 1:
									moveSectionToTop(section);
									break;
								case 2:
									SystemUtil.addSectionShortcut(section);
									break;
								default:
									break;
								}
							}
						}).create().show();

	}

	/**
	 * Used for sections at the head of the list, so it offers only hide (0) and shortcut (1), with
	 * no move-to-top entry.
	 */
	public final void showTopSectionOptions(final Section section) {
		DialogUtil
				.createBuilder(this)
				.setTitle(R.string.option)
				.setItems(R.array.section_section_hot_options,
						new AlertDialog.OnClickListener() {
							// FIXME 重复代码。
							@Override
							public final void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									hideSection(section);
									break;
								case 1:
									SystemUtil.addSectionShortcut(section);
									break;
								default:
									break;
								}
							}
						}).create().show();
	}

	/**
	 * If any section enables picture download, the condition is false and the detail screen opens
	 * directly. If none does, the dialog appears only when favorite offline download is off: with
	 * two sections, neither enabled and the preference off, the user is prompted to open the
	 * offline download settings.
	 */
	public final void applyOrientation() {
		boolean hasPictureDownload = false;
		for (Section section : SectionManager.getInstance().getSections()) {
			if (section.isEnablePictureDownload()) {
				hasPictureDownload = true;
				break;
			}
		}
		if (hasPictureDownload ? !hasPictureDownload : !ConfigPrefs
				.isFavOfflineDownload()) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.offline_download_alert_dialog_message)
					.setPositiveButton(
							"\u786e\u5b9a",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											HomeActivity.this,
											OfflineDownloadSettingActivity.class);
									intent.putExtra("from_home", true);
									startActivity(intent);
									overridePendingTransition(
											R.anim.slide_in_left,
											R.anim.slide_out_right);
								}
							})
					.setNegativeButton(
							"\u53d6\u6d88",
							null).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OfflineDownloadDetailActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * A null section is ignored. Otherwise SectionTask runs, and only on success is the page
	 * tracked and the target chosen: APPS goes to the preview, NOVEL to the novel list, and every
	 * other type to the grid on extra-large screens or to the list elsewhere. The image cache is
	 * cleared before both list-style screens.
	 */
	public final void openSection(final com.peldevo.pad.model.Section section) {
		if (section != null) {
			SuccessCallback callback = new SuccessCallback() {
				@Override
				public final void onSuccess() {
					CollectionCache.trackPage(section.getId(), String
							.valueOf(section.getSectionType().getValue()), true);

					if (section.getSectionType() != SectionType.APPS) {
						if (section.getSectionType() != SectionType.NOVEL) {
							ImageLoader2.clearCache();
							Intent intent = new Intent();
							if (ScreenUtil.isXLargeScreen(HomeActivity.this)) {
								intent.setClass(HomeActivity.this, ItemGridActivity.class);
							} else {
								intent.setClass(HomeActivity.this, ItemListActivity.class);
							}
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in_highspeed, R.anim.stay);
						} else {
							ImageLoader2.clearCache();
							Intent intent = new Intent();
							intent.setClass(HomeActivity.this, ItemNovelListActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in_highspeed, R.anim.stay);
						}
					} else {
						IntentLauncher.openItemListPreview(HomeActivity.this);
					}
				}
			};
			new SectionTask(this, section, callback).execute();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Back exits the app instead of finishing only this screen.
	 */
	@Override
	public void onBackPressed() {
		exitApp();
	}

	/**
	 * Hooks that the option dialogs call; subclasses apply the change to their own data and views.
	 */
	protected abstract void moveSectionToTop(Section section);

	protected abstract void hideSection(Section section);

	/**
	 * Empty hooks that subclasses may override.
	 */
	public void onMenuOpened() {
	}

	public void onMenuClosed() {
	}

	/**
	 * Always returns true. Picture download proceeds only on wifi; on mobile data a warning toast
	 * is shown, and with no network a not-supported toast is shown.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_picture_download:
			if (!SystemUtil.isWifiConnected(this)) {
				if (SystemUtil.isMobileConnected(this)) {
					Toast.makeText(this,
							R.string.background_download_cellular_warning,
							Toast.LENGTH_LONG).show();
				} else {
					IntentLauncher
							.showToastResource(
									R.string.offline_download_not_supported_when_no_network,
									this);
				}
			} else {
				applyOrientation();
			}
			break;
		case R.id.toggle_theme:
			// Flips between the two theme names, then onThemeChanged repaints the views with the
			// new theme.
			if (themeManager3.isDefaultTheme()) {
				themeManager3.setTheme("night_theme");
			} else {
				themeManager3.setTheme("default_theme");
			}
			onThemeChanged();
			break;
		case R.id.show_homepage_settings:
			IntentLauncher.openPreferences(this);
			break;
		case R.id.section_manager:
			IntentLauncher.openSectionManage(this);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the offset rule from onCreate so rotation updates the menu width.
		if (slidingMenu != null) {
			if (ScreenUtil.isXLargeScreen(this)) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					slidingMenu.setBehindOffset((int) (ScreenUtil
							.getPhysicalWidth(this) * 0.5));
				} else {
					slidingMenu.setBehindOffset((int) (ScreenUtil
							.getPhysicalHeight(this) * 0.7));
				}
			} else {
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			}
		}

		// When the device class changes, an extra-large screen recreates itself if it is already
		// HomePadActivity and otherwise starts HomePadActivity. Smaller screens always start
		// HomeListActivity.
		if (ScreenUtil.refreshIfDeviceChanged(this)) {
			Intent intent = new Intent();
			if (ScreenUtil.isXLargeScreen(this)) {
				intent.setClass(this, HomePadActivity.class);
				if (this instanceof HomePadActivity) {
					recreateActivity();
				} else {
					startActivity(intent);
				}
			} else {
				intent.setClass(this, HomeListActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Both views must already be set by the time this runs, through setContentView and
		// setBehindContentView in onCreate.
		final SlidingActivityHelper helper = slidingHelper;
		if (helper.viewBehind == null || helper.viewAbove == null) {
			throw new IllegalStateException(
					"Both setBehindContentView must be called in onCreate in addition to setContentView.");
		}
		helper.postCreateCalled = true;

		helper.slidingMenu.attachToActivity(helper.activity,
				helper.slidingActionBarEnabled ? 0 : 1);
		boolean open = false;
		boolean secondary = false;
		// The keys match those written in onSaveInstanceState; with no saved state, the menu
		// starts closed.
		if (savedInstanceState != null) {
			open = savedInstanceState
					.getBoolean("SlidingActivityHelper.open");
			secondary = savedInstanceState
					.getBoolean("SlidingActivityHelper.secondary");
		}
		// Copied into final locals so the posted Runnable can read them.
		final boolean finalOpen = open;
		final boolean finalSecondary = secondary;

		// 保证sliding menu相关的设置 在ui初始化完毕后才开始
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Secondary takes effect only when open is true; otherwise the content view is
				// shown.
				if (finalOpen) {
					if (finalSecondary) {
						helper.slidingMenu.showSecondaryMenu();
					} else {
						helper.slidingMenu.showMenu();
					}
				} else {
					helper.slidingMenu.showContent();
				}
			}
		});
	}

	/**
	 * Falls back to the sliding menu's view tree, so ids inside the behind layout are found too.
	 * Returns null if neither tree has the id.
	 */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		SlidingActivityHelper slidingActivityHelper = slidingHelper;
		if (slidingActivityHelper.slidingMenu != null)
			return slidingActivityHelper.slidingMenu.findViewById(id);
		return null;
	}

	/**
	 * Saves the menu's open and secondary state for onPostCreate to restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("SlidingActivityHelper.open",
				slidingHelper.slidingMenu.isMenuShowing());
		outState.putBoolean("SlidingActivityHelper.secondary",
				slidingHelper.slidingMenu.isSecondaryMenuShowing());
	}

	/**
	 * The one- and two-argument overloads both funnel into the three-argument version with
	 * fill-parent sizing.
	 */
	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		// Records the view as viewAbove unless the helper has locked the content view.
		if (!slidingHelper.contentViewLocked) {
			slidingHelper.viewAbove = v;
		}
	}

	public void setBehindContentView(View v) {
		new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// slidingMenu must already be inflated here; onCreate does that first.
		slidingHelper.viewBehind = v;
		slidingHelper.slidingMenu.setMenu(slidingHelper.viewBehind);
	}

	/**
	 * Returns null until onCreate has created the helper.
	 */
	public final SlidingMenu getSlidingMenu() {
		return slidingHelper != null ? slidingHelper.slidingMenu : null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
