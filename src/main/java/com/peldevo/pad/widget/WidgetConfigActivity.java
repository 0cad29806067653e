/*
 * Configuration screen shown when a widget is placed. It lists the visible sections; a tap stores
 * the chosen section's id and type under the widget id in the widgetSave preferences. It then
 * broadcasts an update control intent so WidgetProvider loads the section, and finishes with
 * RESULT_OK. Leaving the screen any other way keeps RESULT_CANCELED.
 */
package com.peldevo.pad.widget;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.DialogUtil;

import java.util.ArrayList;

public class WidgetConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private int appWidgetId;
	private WidgetSectionAdapter adapter;
	ArrayList sections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_config);
		// Set before anything else, so backing out or finishing early reports a cancel, which
		// makes the host drop the widget.
		setResult(RESULT_CANCELED);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// appWidgetId defaults to 0, which equals INVALID_APPWIDGET_ID, so a missing extra also
		// leads to finish.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		sections = SectionManager.getInstance().getVisibleSections();

		// With no sections, the user can either jump to the cover page to add some or cancel; both
		// choices finish this screen.
		if (sections == null || sections.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("没有频道可供选择，点击确定进入首页添加频道");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(WidgetConfigActivity.this, CoverPageActivity.class));
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		}

		adapter = new WidgetSectionAdapter(this, sections);
		listView = (ListView) findViewById(R.id.section_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onBackPressed() {
	    // Finishing here leaves the result as RESULT_CANCELED.
	    this.finish();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		FlurryTracker.logEvent(R.string.S_Widget_Choose_Section);

		// position indexes the same list that was given to the adapter, so it maps directly to the
		// tapped row.
		Section section = (Section) sections.get(position);

		// 保存SectionId,SectionType到设置，以appWidgetId作为key
		SharedPreferences.Editor editor = getSharedPreferences("widgetSave", 0).edit();
		// Keys are the widget id plus _SectionId and _SectionType. WidgetData,
		// WidgetCache.clearWidget and WidgetProvider's media-mounted scan all rely on these exact
		// suffixes.
		editor.putString(appWidgetId + "_SectionId", section.getId());
		editor.putInt(appWidgetId + "_SectionType", section.getSectionType().value);
        DialogUtil.applyEditor(editor);

		Intent widgetUpdateIntent = WidgetProvider.buildControlIntent(this, appWidgetId, "update");
		this.sendBroadcast(widgetUpdateIntent);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();

	}
}
