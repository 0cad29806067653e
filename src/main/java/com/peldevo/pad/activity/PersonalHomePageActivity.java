/*
 * Shows the signed-in user's profile card as the header of a pull-to-refresh list: avatar, name,
 * and two highlighted counters read from ConfigPrefs. LoadHomePageTask fills the list at start,
 * and a pull loads more through LoadTimelineTask, passing the id of the last item already shown.
 * Tapping a row publishes the adapter's items as the app's current section and opens the detail
 * view at that index. The back button and a rightward fling close the screen, and the logout
 * button asks to log out. Image loading pauses while the list scrolls.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

public class PersonalHomePageActivity
    extends BaseActivity
    implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{

    ItemAdapter adapter;
    LinearLayout userInfoLayout;
    private final com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {

        // 下拉刷新时从当前最后一条之后继续加载
        @Override
        public final void a()
        {
            String lastItemId = null;
            // With no adapter or no rows yet, null is passed as the last id.
            if(adapter != null && adapter.getCount() > 0)
                lastItemId = ((Item)adapter.getItem(adapter.getCount() - 1)).getItemId();
            (new LoadTimelineTask(PersonalHomePageActivity.this, lastItemId)).execute(new String[0]);
        }
    };
    PullToRefreshListView refreshListView;
    private final ThemeManager skinManager = ThemeManager.getInstance();
    private GestureDetector gestureDetector;
    ListView listView;

    public PersonalHomePageActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.personal_homepage);
        ScreenLayoutUtil.setRightDialogLayout(this);
        userInfoLayout = (LinearLayout)findViewById(R.id.loading_layout);
        refreshListView = (PullToRefreshListView)findViewById(R.id.homepage_list);
        refreshListView.setPullToRefreshEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
        listView = (ListView)refreshListView.getRefreshableView();
        // The header row is built once and added above the items, so list positions are shifted by
        // the header count.
        View view = LayoutInflater.from(this).inflate(R.layout.personal_info_row, null);
        skinManager.applyBackground(view.findViewById(R.id.item_layout_view), R.drawable.homepage_personal_info_background);
        skinManager.applyBackground(view.findViewById(R.id.personal_avatar_frame), R.drawable.homepage_personal_info_avatar_foreground);
        ImageView imageview = (ImageView)view.findViewById(R.id.personal_avatar);
        BitmapUtil.loadImageWithPlaceholder(UserSession.getAvatar(), imageview, R.drawable.default_avatar);
        ((TextView)view.findViewById(R.id.personal_name)).setText(UserSession.getScreenName());
        TextView expView = (TextView)view.findViewById(R.id.personal_exp);
        String expText;
        // The stored value, empty by default, is followed by a two-character suffix.
        expText = (new StringBuilder(String.valueOf(ConfigPrefs.getStringOrDefault("peldevo_exp", "", App.getInstance())))).append("\u79EF\u5206").toString();
        SpannableStringBuilder expSpan = new SpannableStringBuilder(expText);
        // The highlight covers all but the last two characters, that is the number without the
        // suffix. "120" plus the suffix has length 5 and gets span 0 to 3; with no stored value
        // the span is empty.
        expSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subscription_highlight_color)), 0, expText.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        expView.setText(expSpan);
        TextView coinView = (TextView)view.findViewById(R.id.personal_coin);
        // If no value is stored, the default "0" is shown before the suffix.
        String coinText = (new StringBuilder(String.valueOf(ConfigPrefs.getStringOrDefault("peldevo_coin", "0", App.getInstance())))).append("\u8D1D\u58F3").toString();
        SpannableStringBuilder coinSpan = new SpannableStringBuilder(coinText);
        coinSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subscription_highlight_color)), 0, coinText.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        coinView.setText(coinSpan);
        skinManager.applyTextColor(view.findViewById(R.id.personal_name), R.color.text_color_primary);
        skinManager.applyTextColor(expView, R.color.text_primary_dead);
        skinManager.applyTextColor(coinView, R.color.text_primary_dead);
        listView.addHeaderView(view);
        listView.setOnItemClickListener(this);
        ((ImageView)findViewById(R.id.section_title_seperate_line)).setImageBitmap(BitmapUtil.createDashedLineBitmap(this, 0xffffffff));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        (new LoadHomePageTask(this)).execute(new String[0]);
        final ImageLoader imageloader = ImageLoader.getInstance();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

        @Override
        public final void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }

        // 滚动时暂停加载图片, 停止滚动后恢复
        @Override
        public final void onScrollStateChanged(AbsListView abslistview, int scrollState)
        {
            switch(scrollState)
            {
            default:
                return;

            case SCROLL_STATE_IDLE:
                imageloader.resume();
                return;

            case SCROLL_STATE_TOUCH_SCROLL:
                imageloader.pause();
                return;

            case SCROLL_STATE_FLING:
                imageloader.pause();
                return;
            }
        }
        }
);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            // 向右滑动时返回
            @Override
            public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
            {
                if(start == null || end == null)
                    return false;
                // Distances are in pixels; dy is unsigned, while dx keeps its sign so that only
                // left-to-right swipes count.
                int dy = (int)Math.abs(start.getY() - end.getY());
                int dx = (int)(end.getX() - start.getX());
                int absDx = Math.abs(dx);
                // Needs more than 150 px to the right and a horizontal distance over twice the
                // vertical: dx 200 with dy 80 closes the screen, but dx 200 with dy 120 does not.
                if(dx > 150 && absDx > dy * 2)
                {
                    onBackPressed();
                    return true;
                } else
                {
                    return false;
                }
            }
        }
);
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // Header taps map to -1 and are ignored: with one header, position 0 gives -1 and position
        // 1 is item 0.
        int index = position - listView.getHeaderViewsCount();
        if(index != -1)
        {
            Section section = new Section();
            SectionData sectiondata = new SectionData();
            section.setTitle("\u4E2A\u4EBA\u4E3B\u9875");
            section.setSectionType(SectionType.PELDEVO);
            sectiondata.setItems(adapter.getItems());
            // The section and its data are placed on the App instance before the detail screen is
            // launched with the item index.
            App.getInstance().setCurrentSection(section);
            App.getInstance().setCurrentSectionData(sectiondata);
            IntentLauncher.openFavoriteItemDetail(this, index, true);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.back: 
            onBackPressed();
            return;

        case R.id.logout: 
            UserSession.confirmLogout(this);
            return;
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Closes with a fast push-right exit animation.
        overridePendingTransition(R.anim.stay, R.anim.push_right_out_highspeed);
    }

    @Override
    public final void onThemeChanged()
    {
        super.onThemeChanged();
        // Reapplies the page background, title bar colour and logout button drawable from the
        // current theme.
        skinManager.applyBackground(findViewById(R.id.personal_homepage), R.drawable.common_background);
        skinManager.applyBackgroundColor(this, R.id.personal_homepage_title, R.color.subscription_center_title_color);
        skinManager.applyDrawable(this, R.id.logout, R.drawable.btn_logout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        // Every event first goes through normal dispatch so the list and buttons still get it; the
        // value returned comes from the gesture detector, not from the views.
        super.dispatchTouchEvent(motionevent);
        return gestureDetector.onTouchEvent(motionevent);
    }
}
