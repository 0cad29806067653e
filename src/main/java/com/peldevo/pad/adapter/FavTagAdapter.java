/*
 * Lists FavTag entries in one of two looks. Edit mode shows each tag's name and count, and draws
 * entries whose id is the string "null" as plain header text. The default mode shows checkable
 * rows. Edit mode is off at first; enableEditMode only ever sets it to true. Each getView call
 * builds a new view and ignores convertView, so no row is recycled.
 */
package com.peldevo.pad.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.model.FavTag;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public final class FavTagAdapter extends BaseAdapter {
	
	boolean editMode = false;

	@Override
	public Object getItem(int position) {
		return getTag(position);
	}

	LayoutInflater inflater;
	Context context;
	ArrayList tags;
	ThemeManager themeHelper;
	
	public FavTagAdapter(Context context, ArrayList tags) {
		super();
		this.context = context;
		this.tags = tags;
		inflater = LayoutInflater.from(context);
		themeHelper = ThemeManager.getInstance();
	}
	
	public void enableEditMode() {
		editMode = true;
	}
	
	@Override
	public int getCount() {
		// A null tags list is reported as zero rows, so the list asks for no views.
		return null == tags ? 0 : tags.size();
	}

	public FavTag getTag(int position) {
		return (FavTag) tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// entries with the tag id "null" are section headers
		FavTag tag = (FavTag) tags.get(position);
		if(tag.getTagId().equals("null")) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		FavTag tag = getTag(position);
		if(editMode) {
			// Header rows are a bare 16sp TextView with day or night colors. In night mode the
			// colors are fixed literals, not theme resources.
			if(tag.getTagId().equals("null")) {
				TextView tv = new TextView(context);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				if(themeHelper.isDayMode()) {
					tv.setBackgroundColor(Color.LTGRAY);
					tv.setTextColor(Color.DKGRAY);
				} else {
					tv.setBackgroundColor(0xff424242);
					tv.setTextColor(0xff5e5e5e);
				}
				tv.setPadding(30, 0, 0, 0);
				tv.setText(tag.getTagName());
				return tv;
			}
			vi = inflater.inflate(R.layout.favtag_list_item, parent, false);
			TextView title = (TextView) vi.findViewById(R.id.FavTag_Name);
			TextView num = (TextView) vi.findViewById(R.id.FavTag_Num);
			title.setText(tag.getTagName());
			num.setText(tag.getFavNumInTag());
		} else {
			vi = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
			CheckedTextView ctv = (CheckedTextView) vi.findViewById(android.R.id.text1);
			ctv.setText(tag.getTagName());
			Resources rc = context.getResources();
			ctv.setTextColor(rc.getColor(R.color.default_textcolor));
			ctv.setBackgroundResource(R.drawable.theme0_slider_handle);
			// Row height is 42 scaled by ScreenUtil.getDensity; a value of 2.0 gives 84 pixels.
			ctv.getLayoutParams().height = (int) (42 * ScreenUtil.getDensity(context));
			ctv.setCheckMarkDrawable(R.drawable.theme_night_item_checkbox);
			ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// This second color call overrides the resource color set above, so rows end up with
			// this fixed text color.
			ctv.setTextColor(0xff616161);
		}
		return vi;
	}
	
}
