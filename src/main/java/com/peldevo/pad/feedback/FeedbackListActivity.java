/*
 * Shows feedback as an expandable list in which each entry is a group and its replies are the
 * children. Pages are loaded through FeedbackListTask, which directly reads and updates this
 * activity's package-visible views and adapter. The first page loads in onCreate when a network is
 * available; each later page loads from a footer click. Group and child clicks are consumed, so
 * the expansion the task applies stays as it is.
 */
package com.peldevo.pad.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class FeedbackListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These fields are package-private because FeedbackListTask, in the same package, updates them
	 * directly.
	 */
	ProgressBar emptyProgress, footerProgress;
    TextView emptyText,footerText;
    ExpandableListView listView;
    View footerView;
    FeedbackListAdapter adapter;
    /**
     * The adapter receives this same list object, so appendGroups adds into it.
     */
    private ArrayList<FeedbackEntry> items;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_list);
		listView = (ExpandableListView)findViewById(R.id.elist);
		findViewById(R.id.fbWriteBtn).setOnClickListener(this);
		showBackButton();
		setActionBarTitle();
		footerView = LayoutInflater.from(this).inflate(R.layout.load_more_list_footer, null);
        footerText = (TextView)footerView.findViewById(R.id.footer_text);
        footerText.setText(R.string.msg_more);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.footer_progress);
        footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The footer is disabled while a load runs. The task turns it back on only after a
				// page that has entries, so two loads cannot request the same page at once.
				footerView.setEnabled(false);
				new FeedbackListTask(FeedbackListActivity.this).execute();
			}
        });
        // The footer is added before setAdapter is called below, an order that older ListView
        // versions require.
        listView.addFooterView(footerView);
        View empty = findViewById(R.id.empty_id_list);
        // The empty view is shown while the adapter has no groups. Its text starts as the loading
        // message and is later replaced by the task or by the no-network tip.
        listView.setEmptyView(empty);
        emptyProgress = (ProgressBar)empty.findViewById(R.id.empty_progress);
        emptyText = (TextView)empty.findViewById(R.id.empty_text);
        emptyText.setText("加载中...");
        listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the tap, so tapping a group does not collapse it.
				return true;
			}
        });
		items = new ArrayList<FeedbackEntry>();
		adapter = new FeedbackListAdapter(FeedbackListActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return true;
			}
        });
		if (SystemUtil.isNetworkConnected(this)) {
        	new FeedbackListTask(this).execute();
        } else {
        	emptyText.setText(R.string.no_network_tip);
        	emptyProgress.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fbWriteBtn:
				Intent intent = new Intent(this, SendFeedbackActivity.class);
				startActivity(intent);
				// The list closes when the compose screen opens, using a slide-up transition.
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				break;
		}
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		ThemeManager theme = ThemeManager.getInstance();
		theme.applyBackgroundById(this, R.id.main, R.drawable.bg_content);
		theme.applyBackgroundById(this, R.id.fbHeader, R.drawable.btn_feedback_add);
		theme.applyTextColorById(this, R.id.fbInput, R.color.feedback_list_text);
		listView.setDivider(theme.getDrawable(R.drawable.bg_front_page_section_divider));
		listView.setChildDivider(theme.getDrawable(R.drawable.bg_front_page_section_divider));
		// setDivider takes the drawable's own height, so the one-pixel height has to be set after
		// it.
		listView.setDividerHeight(1);
		theme.applyBackgroundById(this, R.id.action_bar_bg, R.drawable.bg_content);
		theme.applyImageById(this, R.id.action_bar_app_logo, R.drawable.ic_app_logo);
		theme.applyTextColorById(this, R.id.action_bar_title, R.color.action_bar_text);
	}
	
	@Override
	public void onBackPressed() {
		// Closes with a slide-down animation, matching the slide-up used when opening the compose
		// screen.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
	}
}
