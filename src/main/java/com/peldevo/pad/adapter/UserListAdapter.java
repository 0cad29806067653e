/*
 * Shows a growing list of users as rows with a screen name and an avatar. addUsers appends to the
 * existing list and notifies, so batches of users pile up and nothing is removed or deduplicated.
 * A row with an avatar URL shows the framed avatar area, with the default icon set before
 * ImageLoader2 is asked for the image. A row without one hides that area entirely.
 */
package com.peldevo.pad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.model.UserInfo;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class UserListAdapter extends BaseAdapter {

	/**
	 * The list starts empty, so getCount is zero until the first addUsers call.
	 */
	private List users = new ArrayList();
	private LayoutInflater inflater;
	private BaseActivity activity;
	private ThemeManager themeHelper;
	
	public UserListAdapter(BaseActivity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.themeHelper = activity.getThemeManager();
	}

	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addUsers(List list) {
		users.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * This field is reassigned on every getView call, so it only holds the row of the current
	 * call.
	 */
	private UserViewHolder holder;
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View conView = convertView;

		if (conView == null) {
			conView = inflater.inflate(R.layout.avatar_shadow_item, null);
			holder = new UserViewHolder();
			holder.nameView = (TextView) conView.findViewById(R.id.section_title);
			holder.avatarView = (ImageView) conView.findViewById(R.id.section_avatar);
			conView.setTag(holder);
		} else {
			holder = (UserViewHolder) conView.getTag();
		}
		themeHelper.applyTextColor(holder.nameView, R.color.section_title_textcolor);
		UserInfo info = (UserInfo) users.get(position);
		holder.nameView.setText(info.getScreenName());
		String headImgUrl = info.getAvatar();
		// Only null counts as missing; an empty string still takes the image path.
		if(headImgUrl != null) {
			conView.findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
			activity.getThemeManager().applyForeground((FrameLayout) conView.findViewById(R.id.frame_container), R.drawable.avatar_holder);
			// The default icon is applied first so a recycled row does not keep the previous
			// user's picture while the new one is requested.
			activity.getThemeManager().applyImage(holder.avatarView, R.drawable.default_user_icon);
			ImageLoader2.displayImage(info.getAvatar(), holder.avatarView);
		} else {
			conView.findViewById(R.id.frame_container).setVisibility(View.GONE);
			activity.getThemeManager().applyImage(holder.avatarView, R.drawable.default_user_icon);
		}
		return conView;
	} 
	
}
