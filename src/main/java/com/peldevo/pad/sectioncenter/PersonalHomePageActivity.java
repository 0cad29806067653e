/*
 * Personal home page: a pull-to-refresh list whose header shows the user's avatar, nickname,
 * points and coin count, under a title bar with back and theme-switch buttons. onCreate wires the
 * views, starts LoadPersonalInfoTask and installs a fling detector that dispatchTouchEvent feeds
 * every touch. Tapping the avatar offers camera or gallery; takePhoto and pickPhoto start
 * activities with request codes 1 and 2, and onActivityResult hands the resulting Uri to
 * UploadAvatarTask. On non-tablets a sliding menu is attached, which changes what back and
 * finishActivity do.
 */
package com.peldevo.pad.sectioncenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.cache.ImageCacheManager;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.adapter.SectionListAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.FileUtils;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.DeviceUtils;
import com.peldevo.pad.util.DeviceUtils2;
import com.peldevo.pad.util.DialogUtils;
import com.peldevo.pad.util.ImageLoader;
import com.peldevo.pad.util.IntentUtils;
import com.peldevo.pad.util.PrefsUtils;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.ThemeUtils;

import java.io.File;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

/**
 * 个人主页
 * 
 */
public class PersonalHomePageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	RelativeLayout titleBar;
	ListView listView;
	SectionListAdapter adapter;
	PullToRefreshListView refreshListView;

	ImageView avatarView;
	/**
	 * Hides the themeManager field inherited from BaseActivity; this one is set in the
	 * constructor.
	 */
	private ThemeManager themeManager;
	private GestureDetector gestureDetector;
	private int photoOptionsRes;
	/**
	 * Target of the camera capture; set by takePhoto and cleared by onActivityResult for request
	 * code 1.
	 */
	Uri photoUri;
	byte[] imageData;

	private SlidingMenu slidingMenu;

	public PersonalHomePageActivity() {
		themeManager = ThemeManager.getInstance();
		photoOptionsRes = R.array.change_personal_photo_options_res;
		photoUri = null;
		imageData = null;
		// Both callbacks have empty bodies, so this listener does no work when the list is pulled.
		refreshListener = new OnRefreshListener() {
			public final void a(PullToRefreshBase pulltorefreshbase) {
			}

			public final void b(PullToRefreshBase pulltorefreshbase) {
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On phones a translucent, title-less theme is set; it has to come before setContentView
		// for the inflated views to use it.
		if (!DeviceUtils2.isTablet()) {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		}

		setContentView(R.layout.sectioncenter_personal_homepage_activity);
		ThemeUtils.initTheme(this);

		// slidingMenu stays null on tablets; onBackPressed relies on that to choose between
		// toggling the menu and finishing.
		if (!DeviceUtils2.isTablet()) {
			slidingMenu = attachSlidingMenu();
		}

		titleBar = (RelativeLayout) findViewById(R.id.app_title_bar);

		TextView textTitle = (TextView) titleBar.findViewById(R.id.app_title);
		textTitle.setText(R.string.menu_personal_homepage); // 设置主标题

		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setPullToRefreshEnabled(true);

		refreshListView.setOnRefreshListener(refreshListener);

		listView = (ListView) refreshListView.getRefreshableView();
		// 添加headerview
		ListView localListView = listView;
		View headView = LayoutInflater.from(this).inflate(
				R.layout.sectioncenter_personal_homepage_view, null);

		// 头像的处理
		avatarView = (ImageView) headView.findViewById(R.id.peldevo_avatar);
		ImageLoader.displayImage(DeviceUtils.getAvatarUrl(), avatarView);
		avatarView.setOnClickListener(this);

		TextView nicknameView = (TextView) headView
				.findViewById(R.id.peldevo_nickname);
		nicknameView.setText(DeviceUtils.getNickname());

		TextView ratingView = (TextView) headView
				.findViewById(R.id.peldevo_rating);
		ratingView.setText("积分：" + DeviceUtils.getPoints());

		TextView crowncounts = (TextView) headView
				.findViewById(R.id.peldevo_crown);
		// The coin count comes from the "peldevo_coin" preference, so only the label prefix is
		// shown when it is unset.
		crowncounts.setText("贝壳：" + PrefsUtils.getString("peldevo_coin", "", App.getInstance()));

		// 点击事件
		RelativeLayout levelframe = (RelativeLayout) headView
				.findViewById(R.id.peldevo_level_frame);
		levelframe.setOnClickListener(this);

		themeManager.applyImageSource(this, R.id.personal_default_avatar, R.drawable.ic_missing_avatar);
		themeManager.applyTextColor(nicknameView, R.color.personal_subject_title);
		themeManager.applyTextColor(ratingView, R.color.personal_subject_title);
		themeManager.applyTextColor(crowncounts, R.color.personal_subject_title);
		themeManager.applyDrawable(levelframe, R.drawable.sectioncenter_personal_homepage_level_selector);

		// Added with isSelectable false so the header does not act as a list item; list positions
		// still count it, which onItemClick corrects.
		localListView.addHeaderView(headView, null, false);
		listView.setOnItemClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("个人主页");

		ImageView btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setImageResource(R.drawable.ic_navi_back_paper);
		btnBack.setOnClickListener(this);

		ImageView sw = (ImageView) findViewById(R.id.switch_theme);
		sw.setVisibility(View.VISIBLE);
		sw.setImageResource(R.drawable.ic_navi_sw_paper);
		sw.setOnClickListener(this);

		// 任务处理
		DialogUtils.execute(new LoadPersonalInfoTask(this), new String[0]);

		// 注册OnScrollListener接口
		final ImageCacheManager mImageCacheManager = ImageCacheManager.getInstance();
		// Only the idle state is handled: when scrolling stops the image cache resumes loading;
		// other states change nothing.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public final void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			public final void onScrollStateChanged(AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mImageCacheManager.resumeLoading();
					break;
				}
			}
		});
		// Same fling thresholds as the other screens: vertical drift over 250 px cancels, then 100
		// px and |velocityX| over 200 are required. A left fling opens host 1001 on tablets or
		// swaps OtherFragment into navigation_frame on phones; a right fling finishes with
		// slide-right animations.
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null) {
							return false;
						}
						if (Math.abs(e1.getY() - e2.getY()) > 250) {
							return false;
						}
						if (e1.getX() - e2.getX() > 100
								&& Math.abs(velocityX) > 200) {
							if (DeviceUtils2.isTablet()) {
								Intent i = new Intent(
										"com.peldevo.pad.SetHostAction");
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.putExtra("host", 1001);
								startActivity(i);
							} else {
								OtherFragment f = new OtherFragment();
								getSupportFragmentManager().beginTransaction()
										.replace(R.id.navigation_frame, f).commit();
							}
						} else if (e2.getX() - e1.getX() > 100
								&& Math.abs(velocityX) > 200) {
							finish();
							overridePendingTransition(
									R.anim.fd_push_right_in,
									R.anim.fd_push_right_out);
						}
						return false;
					}

				});
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		// List positions include the header view, so position 1 with one header maps to item 0,
		// the index passed to openDetail.
		int sectioncount = position - listView.getHeaderViewsCount();
		Section section = new Section();
		SectionData sectiondata = new SectionData();
		section.setTitle("个人主页");
		section.setSectionType(SectionType.PELDEVO);
		// Publishes a PELDEVO section titled "个人主页" and the adapter's items on App before opening
		// the detail at that index.
		sectiondata.setItems(((SectionListAdapter) adapter).getItems());
		App.getInstance().setSection(section);
		App.getInstance().setSectionData(sectiondata);
		IntentUtils.openDetail(this, sectioncount);	
	}

	// 拍照，照片保存到缓存目录下
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no app can handle image capture; a toast is shown
		// instead of starting the intent.
		if (intent.resolveActivity(getPackageManager()) == null) {
			IntentUtils.showToast(2131165537, this);
		} else {
			// Named by the current time in millis plus .png in the cache directory; the Uri is
			// kept in photoUri because the camera writes to EXTRA_OUTPUT and the result is read
			// back from that field.
			String path = FileUtils.getCacheDirPath(this)
					+ System.currentTimeMillis() + ".png";
			photoUri = Uri.fromFile(new File(path));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		}
	}

	// 从相册选择图片
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 2 routes the picked image to the second case of onActivityResult.
		startActivityForResult(Intent.createChooser(intent, null), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		Uri uriTemp;
		switch (requestCode) {
		case 1:
			// photoUri is cleared before resultCode is checked, so a cancelled capture leaves no
			// stale Uri for the next attempt.
			uriTemp = photoUri;
			photoUri = null;
			if (resultCode != RESULT_OK) {
				break;
			}
			DialogUtils.execute(new UploadAvatarTask(this), new Uri[] { uriTemp });
			break;
		case 2:
			// Only a null Intent is filtered here; the picked Uri comes from getData() and goes
			// straight to UploadAvatarTask.
			if (imageReturnedIntent == null) {
				break;
			}
			uriTemp = imageReturnedIntent.getData();
			DialogUtils.execute(new UploadAvatarTask(this), new Uri[] { uriTemp });
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			onBackPressed();
			break;
		} 
		case R.id.switch_theme: {
			DeviceUtils.switchTheme(this);
			break;
		}
		case R.id.peldevo_level_frame: {
			IntentUtils.openWebPage(this, "http://3g.newsreader.example/levelrules", "NewsReader用户积分介绍");
			break;
		}
		case R.id.peldevo_avatar: {
			// Option 0 runs takePhoto and option 1 pickPhoto; any other index only dismisses the
			// dialog.
			DialogUtils.createBuilder(this).setTitle(R.string.upload_prompt)
					.setItems(photoOptionsRes, new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						takePhoto();
						break;
					case 1:
						pickPhoto();
						break;
					}
					dialog.dismiss();
					}
					}).show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// On phones back toggles the sliding menu; on tablets it finishes the activity.
		if (slidingMenu != null) {
			slidingMenu.toggle();
		} else {
			finishActivity();
		}
	}

	@Override
	public final void finishActivity() {
		finish();
		// The slide-right animation plays only on tablets.
		if (DeviceUtils2.isTablet()) {
			overridePendingTransition(R.anim.fd_push_right_in, 
					R.anim.fd_push_right_out);
		}
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		themeManager.applyBackground(this, R.id.pull_to_refresh_header, R.drawable.common_listview_head_bkg);
		themeManager.applyBackground(this, R.id.app_title_bar, R.drawable.common_listview_head_bkg);
		themeManager.applyBackground(this, 2131361808, 2130838482);
		themeManager.applyImage(this, R.id.switch_theme, R.drawable.ic_navi_sw_paper);
		themeManager.applyImage(this, R.id.back, R.drawable.ic_navi_back_paper);
		
		// Both footer layouts may be null, so each is checked before its pull_to_load_image arrow
		// is re-themed.
		LoadingLayout ll = refreshListView.getFooterLayout();
		if (ll != null) {
			ImageView imageview = (ImageView) ll.findViewById(R.id.pull_to_load_image);
			themeManager.applyDrawable(imageview, R.drawable.pulltorefresh_arrow);
		}
		ll = refreshListView.getFooterLoadingView();
		if (ll != null) {
			ImageView imageview = (ImageView) ll.findViewById(R.id.pull_to_load_image);
			themeManager.applyDrawable(imageview, R.drawable.pulltorefresh_arrow);
		}
	}
	 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first so views receive the event normally; the detector then sees every
		// event, even ones children consumed, and its result is returned.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	private OnRefreshListener refreshListener;
}
