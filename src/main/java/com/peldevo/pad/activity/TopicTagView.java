/*
 * Builds the topic tag list for an ItemsActivity's current section and reloads the activity when a
 * tag is picked. The constructor copies the tag names and ids from the section, inflates the list,
 * and wires TopicTagAdapter and itself as the click listener. It also themes the background and
 * the divider according to night mode. Position 0 reloads the plain section, and any other
 * position wraps the section in a ComplexSection carrying that tag's id and name.
 */
package com.peldevo.pad.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.model.ComplexSection;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.ThemeManager;

public final class TopicTagView implements AdapterView.OnItemClickListener {
	
	private View rootView;
	private Section section;
	/**
	 * Read by TopicTagAdapter for the row labels and row count.
	 */
	String[] topicTagNames;
	String[] topicTagIds;
	private ItemsActivity activity;
	LayoutInflater inflater;
	ThemeManager theme;

	public TopicTagView(final ItemsActivity activity) {
		section = activity.getSection();
		topicTagNames = section.getTopicTagNames();
		topicTagIds = section.getTopicTagIds();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// This inflated root is what getView hands to the hosting activity.
		rootView = View.inflate(activity, R.layout.topic_list, null);
		theme = activity.getThemeManager();
		
		ListView listView = (ListView) rootView.findViewById(R.id.topicListView);
		listView.setAdapter(new TopicTagAdapter(this));
		listView.setOnItemClickListener(this);
		theme.apply(rootView, R.drawable.news_item_bg);
		if (theme.isNightMode()) {
			theme.apply(listView, R.drawable.list_divider_black);
		} else {
			theme.apply(listView, R.drawable.list_divider);
			// The divider height is set only for the day divider; night mode keeps the list's
			// default height.
			listView.setDividerHeight(2);
		}
	}
	
	public final View getView() {
		return rootView;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The arrays are read again from the section at click time instead of from the fields.
		String[] topicTagIds = section.getTopicTagIds();
		String[] topicTagNames = section.getTopicTagNames();
		
		if (position == 0) {
			// the first entry loads the underlying section without a tag
			Section sec  = section;
			// Unwraps an already tagged section, so entry 0 drops the tag rather than reloading
			// the tagged section.
			if (section instanceof ComplexSection) {
				sec = ((ComplexSection)section).getSection();
			}
			activity.loadSection(sec);
		} else {
			// Example: tapping position 3 loads a wrapper with ids[3] and names[3]. The wrapped
			// section may itself be a ComplexSection.
			ComplexSection sec = new ComplexSection(section);
			sec.setTagId(topicTagIds[position]);
			sec.setTagName(topicTagNames[position]);
			activity.loadSection(sec);
		}
	}

}
