/*
 * Base for article detail screens: it restores the current section from the launch extras, reads
 * search, tag and page state from the app, and turns flings, taps, volume keys and back presses
 * into paging, commenting or leaving. Subclasses supply the detail view and decide what
 * onNextArticle, onPreviousArticle and onLeaveRequested do. The two view factories wire each view
 * back to this activity as its gesture source and article-change listener. When the list runs out,
 * loadMore fetches more items by query or by next page, and the load listener advances once the
 * list has grown. A tag popup favourites the item if needed and submits the chosen tags as one
 * comma-joined string.
 */
package com.peldevo.pad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.FavTagAdapter;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.PopupHelper;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailActivity extends BaseActivity implements ArticleChangeListener {

	protected Section section = null;
	protected SectionData sectionData = null;
	protected List<Item> items;
	protected GestureDetector gestureDetector;
	protected PopupWindow tagPopup;
	protected CommentCountTask detailCallback;
	protected Item currentItem;
	protected ImageView imageView;
	private FavTagLoadTask tagsTask;
	protected int currentIndex;
	protected DetailView detailView;
	protected TextView titleView;
	protected String readingKey;
	protected String readingKeyAlt;
	/**
	 * True when either a search keyword or a tag id is set; loadMore then queries by that key
	 * instead of loading the next plain page.
	 */
	protected boolean hasReadingKey;
	/**
	 * Stays -1 until onCreate copies the app's page index.
	 */
	protected int readingPage;
	/**
	 * Once true, loadMore stops starting next-page fetches when there is no reading key.
	 */
	boolean loadingDone;
	
	protected abstract void addFavorite();
	
	
	public DetailActivity() {
		super();
		
		loadingDone = false;
		tagsTask = null;
		hasReadingKey = false;
		readingPage = -1;
	}

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Both the section and its data are pushed into the app, so later code reads the current
		// section from the app and not from the intent.
		if (getIntent().hasExtra("currentSectionData")) {
			app.setCurrentSection((Section) getIntent().getSerializableExtra("currentSection"));
			app.setCurrentSectionData((SectionData) getIntent().getSerializableExtra("currentSectionData"));
		}
		
		// Each view built by createArticleView or createPagedView receives this detector, so
		// super.onCreate must run before those factories; a null detector makes the view ignore
		// gestures.
		gestureDetector = new GestureDetector(this, this.gestureListener);
		
		readingKey = app.getSearchKeywords();
		readingPage = app.getPageIndex();
		readingKeyAlt =app.getTagId();
		
		// For example, an empty keyword with tag id "12" still sets hasReadingKey, and loadMore
		// takes the tag branch.
		if (TextUtils.isEmpty(readingKey) && TextUtils.isEmpty(readingKeyAlt)) {
			hasReadingKey = false;
		} else {
			hasReadingKey = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FlurryAgent.onPageView();
		// Viewing time is restarted for the current item on every resume and closed in onPause, so
		// begin and end calls stay paired across the lifecycle.
		if (currentItem != null) {
			CollectionCache.beginArticleView(
					currentItem.getItemId(), 
					String.valueOf(currentItem.getSectionType().getValue()), 
					currentItem.getSectionId());
		}
	}

	@Override
	protected void onPause() {
		CollectionCache.endArticleView();
		
		// Section data is saved in the background on each pause, before the activity can be
		// stopped.
		SectionDataLoader.saveSectionDataAsync(sectionData);
		
		super.onPause();
	}
	
	/**
	 * A null item or a null section type gives false.
	 */
	public final boolean applyOrientation() {
		return (currentItem != null && currentItem.getSectionType() != null && currentItem.getSectionType().isAllowTagItem());
	}

	protected final void loadMore() {
		if (hasReadingKey) {
			ItemLoadTask readingTask = null;
			// The tag query is chosen whenever readingKeyAlt is non-null; only a null tag id falls
			// back to keyword search at readingPage.
			if (readingKeyAlt != null) {
				readingTask = new ItemLoadTask(this, section, sectionData, readingKeyAlt, itemsLoadListener);
			} else {
				readingTask = new ItemLoadTask(this, section, sectionData, readingKey, readingPage, itemsLoadListener);
			}
			readingTask.execute();
		} else if (!loadingDone) {
			final NextPageTask nextPageTask = new NextPageTask(this);
			nextPageTask.execute();
		}
	}
	
	public final boolean isTweet() {
		if (currentItem != null && currentItem.getItemType() == ItemType.TWEET_TEXT) {
			return true;
		}
		return false;
	}

/*****************************************************************************************
 *   ChangeArticle
 ******************************************************************************************/
	 @Override
	 public boolean onNextArticle() {
		 return true;
	 }

	 @Override
	 public boolean onPreviousArticle() {
		 return true;
	 }
	 
	 /**
	  * The view returns true only when it is at its edge; otherwise it scrolls one page itself and
	  * returns false, so callers change article only at the edge.
	  */
	 protected boolean canPageUp() {
		 return detailView != null ? detailView.goNext() : false;
	 }
	 
	 protected boolean canPageDown() {
		 return detailView != null ? detailView.goPrevious() : false;
	 }
	 
	 protected void onLeaveRequested() {
		 
	 }
	 /*****************************************************************************************
	  *   GestureListener
	  *******************************************************************************************/

	 private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		 // 滑动处理
		 @Override
		 public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
				 final float velocityY) {

			 // A fling can be reported without a start event, so such events go to the default
			 // handling.
			 if (e1 == null || e2 == null) {
				 return super.onFling(e1, e2, velocityX, velocityY);
			 }
			 // hDistance is signed: start x minus end x, so a negative value means the finger
			 // moved right.
			 final int vDistance = (int) Math.abs(e1.getY() - e2.getY());
			 final int hDistance = (int) (e1.getX() - e2.getX());
			 final int lAbs = Math.abs(hDistance);

			 // A rightward swipe must travel more than 150 px and over four times its vertical
			 // travel. Example: x from 100 to 300 gives -200, and a 40 px vertical move gives 200
			 // > 160, so the screen is left.
			 if (hDistance < -150 && lAbs > vDistance * 4) {
				 FlurryTracker.logEventWithResParam(R.string.event_detail_back_way, R.string.event_detail_back, R.string.event_detail_back_byfling);
				 
				 onLeaveRequested();
				 return true;
			 } else if (hDistance > 100 && lAbs > vDistance * 4) {
				 FlurryTracker.logEventWithResParam(R.string.event_detail_group, R.string.event_detail_item, R.string.event_detail_fling_comment);
				 
				 shareItem();
				 return true;
			 }

			 return super.onFling(e1, e2, velocityX, velocityY);
		 }
		 
		 @Override
		 public boolean onSingleTapConfirmed(MotionEvent e) {
			 final String value = ConfigPrefs.getString("paging_method", DetailActivity.this);
			 // Tap paging is on when the stored paging preference contains "2".
			 final boolean zero = value != null && value.contains("2");
			 if (zero && e.getAction() == MotionEvent.ACTION_DOWN) {
				 // On an 800 px view, taps below y 600 go back a page and taps above y 200 go
				 // forward; the middle half does nothing.
				 if (e.getY() > detailView.getHeight() * 0.75) {
					 if (canPageDown()) {
						 DetailActivity.this.onPreviousArticle();
					 }
				 } else if (e.getY() < detailView.getHeight() * 0.25) {
					 if (canPageUp()) {
						 DetailActivity.this.onNextArticle();
					 }
				 }
			 }
			 return super.onSingleTapConfirmed(e);
		 }
		 
		 @Override
		 public boolean onDoubleTap(MotionEvent e) {
			 boolean consumed = false;
			 // The double tap is consumed only when the double_click_back preference is on,
			 // otherwise default handling continues.
			 if (ConfigPrefs.getBoolean("double_click_back", DetailActivity.this)) {
				 FlurryTracker.logEventWithResParam(R.string.event_detail_back_way, R.string.event_detail_back, R.string.event_detail_back_doubleclick);
				 
				onLeaveRequested();
				consumed = true;
			 }
			 return consumed;
		 }
	 };
	 
	 

/*******************************************************************************
 *	KeyEvent handler
 *******************************************************************************/

	 // When enabled, the volume keys page through the article instead of changing the volume
	 @Override
	 public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		 boolean consumed = false;
		 // Volume keys are consumed even when no page turn happens, so at an edge the volume still
		 // does not change.
		 if (ConfigPrefs.isPagingMethodZero(this)) {
			 if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				 if (canPageDown()) {
					 onPreviousArticle();
				 }
				 consumed = true;
			 } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				 if (canPageUp()) {
					 onNextArticle();
				 }
				 consumed = true;
			 }
		 }
		 if (!consumed) {
			 consumed = super.onKeyDown(keyCode, event);
		 }
		 return consumed;
	 }

	 @Override
	 public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		 // Releases are swallowed as well, so the system sees neither half of a volume key press
		 // used for paging.
		 if (ConfigPrefs.isPagingMethodZero(this) 
				 && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			 return true;
		 }
		 return super.onKeyUp(keyCode, event);
	 }

	 @Override
	 public void onBackPressed() {
		 // super is not called; whether the screen closes is left to onLeaveRequested, which does
		 // nothing in this class.
		 FlurryTracker.logEventWithResParam(R.string.event_detail_back_way, R.string.event_detail_back, R.string.event_detail_back_bykey);
		 onLeaveRequested();
	 }

	 /**
	  * Returns null when there is no previous item, and an empty string when the item has no
	  * title; articles use their title, other types their author name.
	  */
	 private String getPreviousTitle() {

		 int prePosition = currentIndex - 1;
		 String title = null;
		 if (prePosition >= 0) {
			 final Item item = (Item) items.get(prePosition);
			 if (item.getItemType() == ItemType.ARTICLE) {
				 title = item.getArticleTitle();
			 } else {
			     title = item.getAuthorName();
			 }
			 if (title == null) {
				 title = "";
			 }
		 }

		 return title;
	 }

	 private String getNextTitle() {

	    	  // Returns null past the end of items, which DetailArticleView turns into its
	    	  // fallback footer text.
	    	  int nextPosition = currentIndex+1;
	 		  String title = null;
	 		  if(nextPosition < items.size()){
	 			 final Item item = (Item) items.get(nextPosition);
	 			 if (item.getItemType() == ItemType.ARTICLE) {
	 				title = item.getArticleTitle();
	 			 } else {
	 				 title = item.getAuthorName();
	 			 }
	 			 if (title == null) {
	 				 title = "";
	 			 }
	 		  }

	 		  return title;
	     }

	 /*****************************************************************************************
	  *   share  to  somebody
	  ******************************************************************************************/

	 protected final void shareItem() {
		 // currentItem must be non-null; novel sections skip the comment screen, so the leftward
		 // fling does nothing for them.
		 if(currentItem.getSectionType() != SectionType.NOVEL){
			 FlurryTracker.logEventWithResParam(R.string.event_comment_way, R.string.event_comment, R.string.event_read_comment);
			 IntentLauncher.openComment(this, currentItem);
		 }
	 }
	 
	 /**
	  * Neighbour titles come from currentIndex and items, so both must be set before either
	  * factory is called.
	  */
	 protected final DetailView createArticleView(final Item item) {
		 DetailArticleView detailView = new DetailArticleView(this);
		 detailView.bindItem(item);
		 detailView.setGestureDetector(gestureDetector);
		 detailView.setOnChangeArticleListener(this);
		 detailView.setPreviousTitle(getPreviousTitle());
		 detailView.setNextTitle(getNextTitle());
		 return detailView;
	 }
	 
	 protected final DetailView createPagedView(final Item item) {
		 // The paged view receives the item in its constructor and then binds its content, while
		 // the article view binds the item after construction.
		 ArticleDetailView detailView = new ArticleDetailView(this, item);
		 detailView.bindContent();
		 detailView.setGestureDetector(gestureDetector);
		 detailView.setOnChangeArticleListener(this);
		 detailView.setPreviousTitle(getPreviousTitle());
		 detailView.setNextTitle(getNextTitle());
		 return detailView;
	 }
	 
	 private FavoritesResultListener itemsLoadListener  = new FavoritesResultListener() {
		 
		 @Override
		 public void onFavoritesLoaded(final boolean success) {
			 if (success) {
				 // items is reloaded from sectionData; the article advances only if an entry now
				 // exists past currentIndex.
				 items = DetailActivity.this.sectionData.getItems();
				 if (DetailActivity.this.currentIndex + 1 < DetailActivity.this.items.size()) {
					 // The page counter moves only for keyword search, where readingKeyAlt is
					 // null, and is stored in the app so the next loadMore asks for the following
					 // page.
					 if (readingKeyAlt == null) {
						 readingPage++;
						 app.setPageIndex(readingPage);
					 }
						onPreviousArticle();
				 } else {
					showToast(R.string.no_more_content);
				 }
			 } else {
				 // A failed load shows fixed text, while a successful load without new items shows
				 // the resource message.
				 showToastText("没有更多内容了");
			 }
		 }
	 };
	 
	 

/**********************************************************************************
 *  TagSelectMenu 
 ***********************************************************************************/
	 
	 private final class ActionListener implements View.OnClickListener {
		 
			/**
			 * Both views belong to the popup built in showSelectTags and are read only when OK is
			 * clicked.
			 */
			private EditText tagInput;
			private ListView tagList;

			public ActionListener(final EditText tagInput, final ListView tagList) {
				this.tagInput = tagInput;
				this.tagList  = tagList;
			}
			
			@Override
			public void onClick(final View v) {
				if (SystemUtil.isNetworkConnected(app)) {
					
					String newTag = tagInput.getText().toString();
					// The typed tag, if any, comes first, followed by each checked existing tag in
					// list order.
					List<String> tags = new ArrayList<String>(8);
					if(!TextUtils.isEmpty(newTag)) {
						tags.add(newTag);
					}

					FavTagAdapter adapter = (FavTagAdapter)tagList.getAdapter();
					// Without an adapter, as before the tag load finishes, only the typed tag is
					// sent.
					int count = adapter != null ? adapter.getCount() : 0;
					for (int i=0; i<count; i++) {
						if (tagList.isItemChecked(i)) {
							tags.add(adapter.getTag(i).getTagName());
						}
					}
					
					String itemId = DetailActivity.this.currentItem.getItemId();
					DetailActivity activity = DetailActivity.this;
					// Joins the non-empty tag names with commas
					StringBuilder buffer = new StringBuilder();
					int size = tags.size();
					for (int i=0; i<size; i++ ) {
						String tname = (String) tags.get(i);
						if(!TextUtils.isEmpty(tname)) {
							buffer.append(tname);
							// Separators are placed by list position, so ["a","b"] becomes "a,b".
							if(i!=size-1) {
								buffer.append(",");
							}
						}
					}
					String tagName = buffer.toString();
					
			        
					// The tag request is sent only for an item with an id, but the popup is closed
					// in both cases.
					if (!TextUtils.isEmpty(itemId)) {
						ActionResultTask actionTask = new ActionResultTask(activity);
						actionTask.execute(itemId, tagName);
					}
					
					tagPopup.dismiss();
				} else {
					// Without a network connection the popup stays open and a settings message is
					// shown.
					showToast(R.string.wifi_setting);
				}
			}
		}
	 
	public void showSelectTags(View view) {
		final int width = ScreenLayoutUtil.getFullWidth(this);
		// The popup spans the full width; its height comes from the layout helper applied to the
		// anchor view's height.
		final int height = ScreenLayoutUtil.getPanelWidth(this, view.getHeight());
		View tagsView = LayoutInflater.from(this).inflate(R.layout.dialog_detail_tag_list, null);
		tagPopup = PopupHelper.createPopupWindow(this, tagsView, width, height);
		// The tag input may raise the keyboard, which pans the window rather than resizing it.
		tagPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		tagPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		tagPopup.setAnimationStyle(R.style.DetailPopUpAnimation);
		EditText tagInput = (EditText) tagsView.findViewById(R.id.new_tag);
		
		ListView favTagList = (ListView) tagsView.findViewById(R.id.tag_list);
		View v = tagsView.findViewById(R.id.empty_view);
		favTagList.setEmptyView(v);
		favTagList.setSelector(R.drawable.transparent);
		// Multiple choice lets the OK listener read each row's checked state.
		favTagList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		View actionList = tagsView.findViewById(R.id.ok);
		actionList.setOnClickListener(new ActionListener(tagInput, favTagList));
		
		View cancel = tagsView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tagPopup.dismiss();
			}
		});
		
		// Extra-large screens anchor bottom-right above the anchor's height; MX2DetailActivity
		// uses a fixed 96 px offset, and the others centre horizontally above the anchor's height.
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			this.tagPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, view.getHeight());
		} else {
			if (this instanceof MX2DetailActivity) {
				this.tagPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
			} else {
				this.tagPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, view.getHeight());
			}
		}
		
        
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.setViewBackground(tagsView, R.drawable.bg_sharechannel);
        themeManager.setViewBackground(favTagList, R.drawable.common_background);
        themeManager.setViewBackground(tagsView.findViewById(R.id.dialog_divider), R.drawable.detail_taglist_divider);
        themeManager.setListDivider(favTagList, R.drawable.detail_taglist_divider);
        favTagList.setDividerHeight(1);
        themeManager.setViewBackground(v, R.drawable.common_background);
        themeManager.setTextColor((TextView)v.findViewById(R.id.empty_text), R.color.empty_text_color);
        themeManager.setViewBackground(tagInput, R.drawable.bg_fav_tag_input);
        
        if (this.currentItem != null) {
        	// Opening the tag picker favourites the item first when it is not yet a favourite.
        	if (!currentItem.isFav()) {
				addFavorite();
        	} 
        }
        
        if (this.currentItem != null) {
        	// Existing tags load into the list in the background after the popup is shown.
        	tagsTask = new FavTagLoadTask(favTagList);
        	tagsTask.execute(currentItem.getItemId());
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup's size was computed from the old screen, so it is closed when the
		// configuration changes.
		if (tagPopup != null && tagPopup.isShowing()) {
        	tagPopup.dismiss();
        }
	}
}
