/*
 * Fetches tag keywords in the background and adds each one as a tappable tag view to the search
 * fragment's wrap layout. Tapping a tag copies it into the search box, moves the cursor to its end
 * and runs the search. An API failure is only printed and gives a null result.
 */
package com.peldevo.pad.sectioncenter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.widgets.WrapLineLayout;

import java.util.List;

final class TagLoadTask extends AsyncTask<Object, Void, List<String>> {

	final SectionSearchFragment owner;
	TagLoadTask(SectionSearchFragment f) {owner = f;}

	@Override
	protected List<String> doInBackground(Object... params) {
		return loadSections();
	}
	
	@Override
	protected void onPostExecute(List<String> result) {
		List<String> sections = result;
		// Returns before any inflation, which uses owner.activity as its context, when there are
		// no tags or the fragment has lost its activity.
		if(sections==null||sections.size()==0||owner.activity==null){
			return;
		}
		WrapLineLayout layout = (WrapLineLayout)owner.rootView.findViewById(R.id.wrap_container_sectionsearch);
		for (int i = 0; i < sections.size(); i++) {
			// Copied into a final local so each click listener keeps its own tag text.
			final String s = sections.get(i);
			LinearLayout content = (LinearLayout)LayoutInflater.from(owner.activity).inflate(R.layout.widget_tag_layout, null);
			TextView tagTextView = ((TextView)content.findViewById(R.id.section_search_tag));
			
			owner.uiHelper.applyTheme((View) tagTextView, R.drawable.tag_bg);
			owner.uiHelper.applyTheme(tagTextView, R.color.xiu_text_color_b);
			
			tagTextView.setText(s);
			tagTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		        	owner.searchInput.setText(s);
		        	owner.searchInput.setSelection(s.length());
					owner.search();
				}
			});
			layout.addView(content);
		}
	}

	private static List<String> loadSections() {
		List<String> result = null;
		try {
			result = SectionCenter.fetchTagKeywords();
		} catch (ApiException2 e) {
			e.printStackTrace();
		}
		return result;
	}
}
