/*
 * A list preference where several entries can be checked, stored as one string of entry values
 * joined by a separator. Each time the dialog opens, its check array is rebuilt from that string
 * and the click listener edits it. A positive close joins the checked values back into a string.
 * An optional default value works as a select-all entry and is never saved itself.
 */
package com.peldevo.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.stats.FlurryTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ListPreferenceMultiSelect extends ListPreference {

	/**
	 * One flag per entry, shared with the dialog as its checked state; setEntries reallocates it
	 * to the new length.
	 */
	boolean[] mClickedDialogEntryIndices;
	String defaultValue = null;
	private String separator;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.listPreferenceMultiSelectAttrs);
		// Styleable index 0 holds the select-all value and index 1 the separator; with no
		// separator given, the built-in one is used.
		defaultValue = mTypedArray.getString(0);
		String mSeparator = mTypedArray.getString(1);
		mTypedArray.recycle();

		if (mSeparator != null) {
			separator = mSeparator;
		} else {
			separator = "OV=I=XseparatorX=I=VO";
		}

		mClickedDialogEntryIndices = new boolean[getEntries() == null ? 0 : getEntries().length];
	}

	/**
	 * @see android.preference.ListPreference#setEntries(java.lang.CharSequence[])
	 */
	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		mClickedDialogEntryIndices = new boolean[entries.length];
	}

	public ListPreferenceMultiSelect(Context context) {
		this(context, null);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

		// Both arrays must exist with equal length, because a checked row's index is also used to
		// read its value.
		if (entries == null || entryValues == null
				|| entries.length != entryValues.length) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		restoreCheckedItems();
		// The array itself is passed, so the dialog starts from the restored checks and the
		// listener updates that same array.
		builder.setMultiChoiceItems(entries, mClickedDialogEntryIndices,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean val) {
						CharSequence[] vals = getEntryValues();
						if (defaultValue != null) {
							// Toggling the select-all value gives every row and flag the same
							// state.
							if (vals[which].equals(defaultValue)) {
								final ListView listView = ((AlertDialog) dialog)
										.getListView();
								final int listCount = listView.getCount();
								for (int i = 0; i < listCount; i++) {
									listView.setItemChecked(i, val);
									mClickedDialogEntryIndices[i] = val;
								}
							}

						}
						mClickedDialogEntryIndices[which] = val;
					}
				});
	}

	/**
	 * Clears every flag, then checks each entry whose value appears in the stored string; stored
	 * "a" + separator + "c" with values a, b, c gives true, false, true. Null or empty leaves all
	 * unchecked.
	 */
	private void restoreCheckedItems() {
		CharSequence[] vals = getEntryValues();

		Arrays.fill(mClickedDialogEntryIndices, false);
		String mPreferenceValue = getValue();

		String[] currentVals = null;
		if ("".equals(mPreferenceValue) || mPreferenceValue == null) {
			currentVals = null;
		} else {
			// split reads the separator as a regular expression, so it must match itself literally
			// to round-trip with join.
			currentVals = mPreferenceValue.split(separator);
		}
		if (currentVals != null) {
			List<String> curVals = Arrays.asList(currentVals);
			for (int i = 0; i < vals.length; i++) {
				CharSequence v = vals[i];
				if (curVals.contains(v))
					mClickedDialogEntryIndices[i] = true;
			}
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		ArrayList<String> values = new ArrayList<String>();
		CharSequence[] vals = getEntryValues();

		if (positiveResult && vals != null) {
			for (int i = 0; i < vals.length; i++) {
				if (mClickedDialogEntryIndices[i] == true) {
					String val = (String) vals[i];

					// The select-all value is left out; checked entries at positions 0, 1 and 2
					// also log their own analytics event.
					if (defaultValue == null || !val.equals(defaultValue)) {
						values.add(val);
						if (i == 0) {
							FlurryTracker
									.logEventWithResParam(
											R.string.news_frag,
											R.string.a_expl_news_frag_homepage_source,
											R.string.e_pl_news_frag_homepage_source_attr);
						} else if (i == 1) {
							FlurryTracker
									.logEventWithResParam(
											R.string.news_frag,
											R.string.a_expl_news_frag_homepage_source,
											R.string.e_pl_news_frag_homepage_source_followers);
						} else if (i == 2) {
							FlurryTracker
									.logEventWithResParam(
											R.string.news_frag,
											R.string.a_expl_news_frag_homepage_source,
											R.string.e_pl_news_frag_homepage_source_favs);
						}
					}
				}
			}
			// The listener receives the list, not the joined string; returning false keeps the old
			// value.
			if (callChangeListener(values)) {
				setValue(join(values, separator));
			}
		}
	}

	/**
	 * Returns "" for null or empty input, otherwise the elements with the separator between them,
	 * e.g. ["a", "c"] gives "a" + separator + "c".
	 */
	private static String join(Iterable<String> pColl, String separator) {
		Iterator<String> oIter;
		if (pColl == null || (!(oIter = pColl.iterator()).hasNext()))
			return "";
		StringBuilder oBuilder = new StringBuilder(String.valueOf(oIter.next()));
		while (oIter.hasNext())
			oBuilder.append(separator).append(oIter.next());
		return oBuilder.toString();
	}
}
