/*
 * Searches for subscriptions by keyword, with the title, hint and url chosen by the SectionType
 * value in the "value" extra. Enter or the search button calls search, which resets paging and
 * starts SearchTask with the keyword. The list footer starts another SearchTask with the same
 * keyword and no reset. Tapping a result stores its SectionGroup on App and opens the subscription
 * preview with source "search". Every touch is also fed to a GestureDetector, where a fast right
 * fling acts as back.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ApiUrls;
import com.peldevo.pad.util.DialogUtils;
import com.peldevo.pad.util.IntentUtils;
import com.peldevo.pad.util.ThemeManager;

import java.util.List;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public class SubscriptionSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private String title;
	private String searchHint;
	
	ImageView clearButton;
	private EditText searchInput;
	
	ListView resultList;
	SearchResultAdapter adapter;
	View footerView;
	ProgressBar progressBar;
	
	private ThemeManager skinManager = ThemeManager.getInstance();

	GestureDetector gestureDetector;
	
	private SlidingMenu slidingMenu;
	
	private String keyword;
	/**
	 * search clears results and page before each new keyword, while the footer path keeps them so
	 * more results follow the current page.
	 */
	List results;
	int page = 0;
	String url;
	/**
	 * Read from the "value" extra, defaulting to -1 when absent, which falls into the generic
	 * search branch.
	 */
	int sectionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.TestEntranceTheme);

		Intent intent = getIntent();
		this.sectionType = intent.getIntExtra("value", -1);
		// Only the Sina and QQ branches set url, and both use the same hint string. QQ zone and
		// the generic case leave url null.
		if(this.sectionType == SectionType.SINA.value){
			title = "新浪微博";
			searchHint = getResources().getString(R.string.umeng_event_label_subscribe_weibo_sina);
			url = ApiUrls.getSinaUrl();
		}else if(this.sectionType == SectionType.QQ.value) {
			title = "腾讯微博";
			searchHint = getResources().getString(R.string.umeng_event_label_subscribe_weibo_sina);
			url = ApiUrls.getQqUrl();
		} else if (this.sectionType == SectionType.QQ_DEFINED.value) {
			title = "QQ空间";
			searchHint = getResources().getString(R.string.umeng_event_label_subscribe_qzone);
		}else{
			title="搜索";
			searchHint = getResources().getString(R.string.hint_input_keyword);
		}
		
		setContentView(R.layout.subscription_search_activity);
		
		slidingMenu = attachSlidingMenu();
		
		clearButton = (ImageView) findViewById(R.id.ic_clear);
		clearButton.setOnClickListener(this);
		
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setHint(searchHint);
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter searches, so one press runs one search.
				// Returning true consumes it.
				if(keyCode==KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN){
					search();
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable edit) {
				// The clear button is visible only while the input holds text.
				if(edit.length()>0){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		TextView titleTxt = (TextView)findViewById(R.id.title_text);
		titleTxt.setText(title);
		ImageView search = (ImageView) findViewById(R.id.search_button);
		search.setOnClickListener(this);
		
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setImageResource(R.drawable.bar_back_normal_holo);
		backButton.setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.search_result_list);
		resultList.setDividerHeight(0);
		resultList.setOnItemClickListener(this);
		
		// The footer row offers "load more" with a progress bar, and its clicks go to onClick.
		footerView = LayoutInflater.from(this).inflate(R.layout.common_listview_footer, null);
		TextView footerText = (TextView) footerView.findViewById(R.id.footer_text);
		footerText.setText(R.string.load_more);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		footerView.setOnClickListener(this);
		resultList.addFooterView(footerView);
		
		skinManager.setBackgroundById(this,R.id.search_container, R.drawable.bg_channel_card);
		skinManager.setImage(search, R.drawable.ic_search);
		skinManager.setBackground(search, R.drawable.btn_search_selector);
		skinManager.setBackground(findViewById(R.id.search_title_bar), R.drawable.title_bar_bg);
		skinManager.setTextColor(searchInput, R.color.search_input_text_color);
		skinManager.setBackground(findViewById(R.id.search_bar), R.drawable.search_bar_bg);
		skinManager.setBackground(findViewById(R.id.search_bar_icon), R.drawable.btn_ic_clear_input);
		
		if(gestureDetector==null)
			gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				
				@Override
				public void onShowPress(MotionEvent e) {}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
						float distanceY) {
					return false;
				}
				
				@Override
				public void onLongPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						float velocityY) {
					// A rightward fling faster than 5000 acts as back. Returning false leaves the
					// event to normal handling.
					if(velocityX>5000){
						onBackPressed();
					}
					return false;
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.search_button:
			search();
			break;
		case R.id.footer_container:
			// Repeats the search with the stored keyword without resetting results or page, unlike
			// search.
			DialogUtils.execute(new SearchTask(this), new String[]{keyword});
			break;
		case R.id.ic_clear:
			// Clearing the input also hides the results and asks the keyboard to show for the
			// input again.
			searchInput.setText("");
			resultList.setVisibility(View.GONE);
			InputMethodManager manager = (InputMethodManager) searchInput
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(searchInput, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int position, long id) {
		SectionGroup sectionGroup = (SectionGroup) adapter.getItem(position);
		// The preview reads this group from the app in its onCreate. Because the section id is
		// null here, its subscribe report takes the search branch.
		App.getInstance().setSectionGroup(sectionGroup);
		IntentUtils.openSubscriptionPreview(this, "search", null);
	}
	
	final void search(){
		results = null;
		page = 0;
		
		keyword = searchInput.getText().toString();
		// 8 is View.GONE. An empty keyword hides the results and shows a prompt built from the
		// hint instead of searching.
		if(keyword == null || keyword.equals(""))
		{
			resultList.setVisibility(8);
			IntentUtils.showToastText(getResources().getString(R.string.please_input) + searchHint, this);
		}
		else
		{
			DialogUtils.execute(new SearchTask(this), new String[]{keyword});
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Views get the event first, then the detector, and the detector's result is what gets
		// returned.
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (this.slidingMenu != null) {
			this.slidingMenu.toggle();
		} else {
			finishActivity();
		}
	}
	
	@Override
	public final void finishActivity() {
		finish();
	
		// The slide-in animation is used only when no sliding menu was attached.
		if (slidingMenu == null) {
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.none);
		}
	}

}
