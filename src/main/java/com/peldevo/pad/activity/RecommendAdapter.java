/*
 * Lists the CustomRecommendActivity's sectionGroups. String entries are group headers, and every
 * other entry is a RecommendSection array shown as a row of four titled image buttons. Headers use
 * view type 0 and are disabled, while rows use type 1. Tapping a button flips that section's
 * defaultSelected flag, and bindButton swaps its icon between the selected and plain avatar.
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.model.RecommendSection;

final class RecommendAdapter extends BaseAdapter
{
	/**
	 * The adapter keeps no copy: every count, item and view type is read from
	 * activity.sectionGroups at call time.
	 */
	final CustomRecommendActivity	activity;
	private LayoutInflater			inflater;

	/**
	 * The inflater comes from the given context, not from the activity.
	 */
	public RecommendAdapter(CustomRecommendActivity activity, Context context)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		return activity.sectionGroups.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return activity.sectionGroups.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final boolean isEnabled(int position)
	{
		// Header strings are disabled, so they cannot be clicked or selected.
		return !(activity.sectionGroups.get(position) instanceof String);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		View result = null;
		// The passed-in view is never reused. Each call inflates a fresh layout, so the click
		// listeners always belong to the current row's sections.
		if (getItemViewType(position) == 0)
		{
			TextView headerView = (TextView) inflater.inflate(R.layout.list_item_recommend_group, parent, false);
			result = headerView;
			headerView.setText((String) getItem(position));
		}
		else
		{
			View rowView = inflater.inflate(R.layout.list_item_recommend_section_group, parent, false);
			final ImageButton imageButton1 = (ImageButton) rowView.findViewById(R.id.recommend_image_2);
			final ImageButton imageButton2 = (ImageButton) rowView.findViewById(R.id.recommend_image_4);
			final ImageButton imageButton3 = (ImageButton) rowView.findViewById(R.id.recommend_image_6);
			final ImageButton imageButton4 = (ImageButton) rowView.findViewById(R.id.recommend_image_8);
			TextView textView1 = (TextView) rowView.findViewById(R.id.recommend_group_1);
			TextView textView2 = (TextView) rowView.findViewById(R.id.recommend_group_2);
			TextView textView3 = (TextView) rowView.findViewById(R.id.recommend_group_3);
			TextView textView4 = (TextView) rowView.findViewById(R.id.recommend_group_4);
			// Non-header entries must be RecommendSection arrays with at least four elements, or
			// the cast or the indexing below throws.
			final RecommendSection[] rowSections = (RecommendSection[]) getItem(position);
			textView1.setText(rowSections[0].getTitle());
			textView2.setText(rowSections[1].getTitle());
			textView3.setText(rowSections[2].getTitle());
			textView4.setText(rowSections[3].getTitle());
			// For a selected section, bindButton below replaces the plain avatar set here with the
			// selected icon.
			imageButton1.setImageResource(rowSections[0].getAvatar());
			imageButton2.setImageResource(rowSections[1].getAvatar());
			imageButton3.setImageResource(rowSections[2].getAvatar());
			imageButton4.setImageResource(rowSections[3].getAvatar());
			bindButton(imageButton1, rowSections[0]);
			bindButton(imageButton2, rowSections[1]);
			bindButton(imageButton3, rowSections[2]);
			bindButton(imageButton4, rowSections[3]);
			// The flag lives on the section object inside sectionGroups, so the choice survives
			// when the row is inflated again.
			imageButton1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public final void onClick(View v)
				{
					rowSections[0].setDefaultSelected(!rowSections[0].isDefaultSelected());
					bindButton(imageButton1, rowSections[0]);
				}
			});
			imageButton2.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public final void onClick(View v)
				{
					rowSections[1].setDefaultSelected(!rowSections[1].isDefaultSelected());
					bindButton(imageButton2, rowSections[1]);
				}
			});
			imageButton3.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public final void onClick(View v)
				{
					rowSections[2].setDefaultSelected(!rowSections[2].isDefaultSelected());
					bindButton(imageButton3, rowSections[2]);
				}
			});
			imageButton4.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public final void onClick(View v)
				{
					rowSections[3].setDefaultSelected(!rowSections[3].isDefaultSelected());
					bindButton(imageButton4, rowSections[3]);
				}
			});
			result = rowView;
		}
		return result;
	}

	/**
	 * Selected sections show getSelectedAvatarRes and others show getAvatar. A click on an
	 * unselected section sets its flag, and this then shows the selected icon.
	 */
	static void bindButton(ImageButton button, RecommendSection section)
	{
		if (section.isDefaultSelected())
		{
			button.setImageResource(section.getSelectedAvatarRes());
		}
		else
		{
			button.setImageResource(section.getAvatar());
		}
	}

	@Override
	public final int getItemViewType(int position)
	{
		// Must agree with getView's branch: 0 builds a header and 1 builds a four-button row.
		return activity.sectionGroups.get(position) instanceof String ? 0 : 1;
	}
}
