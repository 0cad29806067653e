/*
 * Runs the section search screen: a text box with autocomplete suggestions, a clear button, and a
 * result list with a footer row. onCreateView starts the tag and suggestion background tasks, then
 * inflates and themes the views. onActivityCreated binds the result adapter to the shared sections
 * list, so clearList and search rely on that step having run. search empties the list, resets
 * pageIndex, stores the keyword and hands it to LoadSectionsTask. Tapping a result copies it into
 * a SubscriptionCenter, parks it on the App singleton and opens the preview screen.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SuggestionAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class SectionSearchFragment extends SectionBaseFragment implements
    View.OnClickListener, AdapterView.OnItemClickListener
{
	AutoCompleteTextView searchInput;
	ImageView clearButton;
	ProgressBar loadingProgress;
	private ListView resultList;
	private LinearLayout emptyView;
	/**
	 * Reset to 0 by every new search; nothing in this class advances it.
	 */
	int pageIndex = 0;
	SuggestionAdapter suggestionAdapter;
	/**
	 * Backing list shared with resultAdapter; it is cleared in place so the adapter keeps pointing
	 * at the same list.
	 */
	List sections = new ArrayList();
	SectionGroupAdapter2 resultAdapter;
	SubscriptionCenterActivity activity;
	/**
	 * Last submitted query; the more_section click reuses it, so later loads follow the submitted
	 * search, not text edited since.
	 */
	private String keyword;
	View footerView;
	View rootView;
	ThemeManager uiHelper;
	/**
	 * Read once in onCreateView; used both as the input hint and as the tail of the empty-query
	 * toast.
	 */
	private String hintText;

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException under any other host activity; the field is nulled in
		// onDetach, which SectionSuggestTask checks before touching views.
		this.activity = (SubscriptionCenterActivity)activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Needs the activity set in onAttach, which runs before onCreateView.
		uiHelper = activity.getThemeManager();
		new TagLoadTask(this).execute(new String[0]);
		rootView = inflater.inflate(R.layout.section_search_fragment, container, false);
		hintText = getResources().getString(R.string.hint_suggest);
		// The task holds this fragment weakly and wires up the dropdown only if the fragment is
		// still attached when the titles arrive.
		new SectionSuggestTask(this).execute(new Void[0]);
		rootView.findViewById(R.id.search_filter_bar).setVisibility(View.GONE);

		emptyView = (LinearLayout)rootView.findViewById(R.id.empty_view);

		ImageView searchButton = (ImageView)rootView.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		clearButton = (ImageView)rootView.findViewById(R.id.btn_clear_text);
		clearButton.setOnClickListener(this);
		searchInput = (AutoCompleteTextView)rootView.findViewById(R.id.et_search_content);
		searchInput.setHint(hintText);
		searchInput.addTextChangedListener(new TextWatcher(){

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear button is shown only while the box has text, so setText("") elsewhere
				// hides it too.
				if (s.length() > 0)
				{
					clearButton.setVisibility(View.VISIBLE);
				}
				else
				{
					clearButton.setVisibility(View.GONE);
				}
			}

			public void afterTextChanged(Editable s)
			{
			}

		});
		searchInput.setOnKeyListener(new View.OnKeyListener()
		{

			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Checking only ACTION_UP keeps one Enter press from searching twice, once on
				// key-down and once on key-up.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
				{
					search();
				}

				// Any key that leaves the box empty, such as deleting the last character, also
				// empties the results.
				if ("".equals(searchInput.getText().toString()))
				{
					clearList();
				}

				// Returning false lets the text view still handle the key itself.
				return false;
			}

		});
		RelativeLayout inputLayout = (RelativeLayout)rootView.findViewById(R.id.search_input_layout);
		ImageView emptyImage = (ImageView)emptyView.findViewById(R.id.icon);
		resultList = (ListView)rootView.findViewById(R.id.search_result);
		resultList.setOnItemClickListener(this);
		footerView = LayoutInflater.from(activity).inflate(R.layout.more_item_layout, null);
		((TextView)footerView.findViewById(R.id.footer_content)).setText(R.string.more);
		loadingProgress = (ProgressBar)footerView.findViewById(R.id.footer_loading);
		footerView.setOnClickListener(this);
		footerView.setVisibility(View.GONE);
		// On older Android versions addFooterView must be called before setAdapter, which happens
		// later in onActivityCreated.
		resultList.addFooterView(footerView);
		resultList.setEmptyView(emptyView);
		uiHelper.applyTheme(searchInput, R.color.search_input_text);
		uiHelper.applyBackgroundById(activity, R.id.search_layout, R.drawable.item_bg);
		uiHelper.applyBackgroundById(activity, R.id.search_filter_bar, R.drawable.item_bg);
		uiHelper.applyTextColorById(activity, R.id.et_search_content, R.color.search_input_text);
		uiHelper.applyTheme((TextView)footerView.findViewById(R.id.footer_content), R.color.more_item_text);
		uiHelper.applyTheme(inputLayout, R.drawable.edge_top);
		uiHelper.applyTheme((View)resultList, R.drawable.item_bg);
		uiHelper.applyTheme(emptyView, R.drawable.item_bg);
		uiHelper.applyTheme((View)emptyImage, R.drawable.ic_pull_to_refresh_arrow);
		uiHelper.applyTheme(resultList, R.drawable.sec_divider);
		uiHelper.applyTextColorById(activity, R.id.empty_text, R.color.empty_text);
		return rootView;
	}

	/**
	 * Empties the shared list in place and refreshes the view; resultAdapter exists only after
	 * onActivityCreated.
	 */
	protected final void clearList()
	{
		sections.clear();
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		resultAdapter = new SectionGroupAdapter2(activity, sections, true);
		resultList.setAdapter(resultAdapter);
	}

	@Override
	public final void onDetach()
	{
		super.onDetach();
		// Nulling the reference lets running tasks see that the fragment is detached.
		activity = null;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		SectionGroup section = (SectionGroup)resultAdapter.getItem(position);
		SubscriptionCenter sectionGroup = new SubscriptionCenter();
		sectionGroup.setSectionId(section.getSectionId());
		sectionGroup.setSectionType(section.getSectionType());
		sectionGroup.setTitle(section.getTitle());
		sectionGroup.setAvatar(section.getAvatar());
		sectionGroup.setDescription(section.getDescription());
		sectionGroup.setScore(section.getScore());
		sectionGroup.setFansnum(section.getFansnum());
		sectionGroup.setDoingsnum(section.getDoingsnum());
		// The preview screen gets the section through the App singleton, since the launcher call
		// passes only the activity.
		App.getInstance().setCurrentSectionGroup(sectionGroup);
		IntentLauncher.openSubscriptionPreview(activity);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.more_section:
				new LoadSectionsTask(this).execute(new String[] { keyword });
				break;
			case R.id.btn_search:
				search();
				break;
			case R.id.btn_clear_text:
			{
				// Clearing the text also fires the TextWatcher, which hides the clear button.
				searchInput.setText("");
				clearList();
				InputMethodManager imm = (InputMethodManager)searchInput.getContext().getSystemService(
					"input_method");
				// Showing the keyboard lets the user type a new query straight away.
				imm.showSoftInput(searchInput, 0);
				break;
			}
		}
	}

	@Override
	protected final void onInit()
	{
	}

	final void search()
	{
		sections.clear();
		resultAdapter.notifyDataSetChanged();
		pageIndex = 0;
		keyword = searchInput.getText().toString();
		if ((!keyword.equals("")) && (keyword != null))
		{
			searchInput.clearFocus();
			new LoadSectionsTask(this).execute(new String[] { keyword });
		}
		else
		{
			resultList.setVisibility(View.GONE);
			// The toast text is the cannot_be_empty string with hintText appended.
			activity.showToastText((new StringBuilder(String.valueOf(getResources().getString(R.string.cannot_be_empty)))).append(hintText).toString());
		}
	}
}
