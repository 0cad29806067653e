/*
 * Narrows SuggestionAdapter's suggestions to those containing the typed text, ignoring case.
 * performFiltering builds the result off the UI thread from a saved snapshot, and publishResults
 * swaps the adapter's items on the UI thread.
 */
package com.peldevo.pad.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

final class SuggestionFilter extends Filter {
	
	final SuggestionAdapter adapter;
	
	SuggestionFilter(SuggestionAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();
		// The first run copies the current items into originalItems, and every later run filters
		// that copy, so a shorter prefix widens the list again.
		if (adapter.originalItems == null) {
			adapter.originalItems = new ArrayList(adapter.items);
		}
		if (prefix == null || prefix.length() == 0) {
			ArrayList list = new ArrayList(
					adapter.originalItems);
			results.values = list;
			results.count = list.size();
		} else {
			// Matching is a substring test in English-locale lowercase, not a true prefix test:
			// 'ba' keeps 'Foo Bar' because 'foo bar' contains it.
			String prefixString = prefix.toString().toLowerCase(Locale.ENGLISH);
			ArrayList items = new ArrayList(
					adapter.originalItems);
			final int count = items.size();
			final ArrayList newItems = new ArrayList();

			for (int i = 0; i < count; i++) {
				final String str = (String) items.get(i);
				if (str != null) {
					final String value = str.toString().toLowerCase(Locale.ENGLISH);
					if (value.contains(prefixString)) {
						newItems.add(str);
					} else {
						final String[] words = value.split(" ");
						final int wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							if (words[k].contains(prefixString)) {
								newItems.add(str);
							}
						}
					}
				}
			}

			results.values = newItems;
			results.count = newItems.size();
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		adapter.items = (ArrayList) results.values;
		// An empty result invalidates the data set instead of only signalling a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

}
