/*
 * Shows sections as avatar rows with a title, an optional screen name and the verify badge. The
 * badge is shown when ConfigPrefs holds true under the section's id. A row without an avatar URL
 * shows the fixed icon for its section type on a default background. A row with a URL gets a
 * framed, cropped image area with the type icon, then a display request to ImageLoader2. The
 * holder is kept in a field, so setSectionIcon acts on whichever row getView bound last and must
 * be called from getView after the holder is set.
 */
package com.peldevo.pad.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.ThemeManager;

import java.util.List;

public final class TweetSectionAdapter extends BaseAdapter {
	
	private List sections;
	private LayoutInflater inflater;
	private TweetActivity activity;
	private ThemeManager themeHelper;
	
	public TweetSectionAdapter(TweetActivity activity, List list) {
		this.inflater = LayoutInflater.from(activity);
		this.sections = list;
		this.activity = activity;
		this.themeHelper = activity.getThemeManager();
	}

	public int getCount() {
		return sections.size();
	}

	public Object getItem(int position) {
		return sections.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * This field is shared across calls: each getView overwrites it before setSectionIcon reads
	 * it.
	 */
	private AvatarViewHolder holder;
	
	public View getView(int position, View convertView, ViewGroup parent) {

		Section section = (Section) sections.get(position);
		String headImgUrl = section.getAvatar();
		
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.avatar_item, null);
			holder = new AvatarViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.section_avatar);
			holder.titleView = (TextView) view.findViewById(R.id.section_title);
			holder.screenNameView = (TextView) view.findViewById(R.id.section_screenName);
			holder.badgeView = (ImageView) view.findViewById(R.id.image_avtar_badge);
			view.setTag(holder);
		} else {
			holder = (AvatarViewHolder) view.getTag();
		}
		themeHelper.applyTextColor(holder.titleView, R.color.section_title_textcolor);
		holder.titleView.setText(section.getTitle());
		
		// A null screen name hides the view with GONE so the row collapses rather than leaving an
		// empty line; an empty string stays visible.
		if(section.getScreenName() != null) {
			holder.screenNameView.setText(section.getScreenName());
			holder.screenNameView.setVisibility(View.VISIBLE);
		} else {
			holder.screenNameView.setVisibility(View.GONE);
		}
		if(ConfigPrefs.getBoolean(section.getId(), App.getInstance())) {
			holder.badgeView.setImageResource(R.drawable.verify);
			holder.badgeView.setVisibility(View.VISIBLE);
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
		FrameLayout container = (FrameLayout)view.findViewById(R.id.frame_container);
		// TextUtils.isEmpty treats null and the empty string alike, so both take the default-icon
		// path.
		if(TextUtils.isEmpty(headImgUrl)) {
			// The foreground is cleared because a recycled row may still carry the avatar frame
			// from an earlier section.
			container.setForeground(null);
			holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			themeHelper.applyBackground(holder.avatarView, R.drawable.section_default_icon);
			setSectionIcon(section.getSectionType());
		} else {
			themeHelper.applyForeground(container, R.drawable.avatar_holder);
			themeHelper.applyBackground(holder.avatarView, R.drawable.avatar_item_img_bg);
			holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The row gets the type icon before ImageLoader2.displayImage is asked to show the
			// avatar in the same view.
			setSectionIcon(section.getSectionType());
			ImageLoader2.displayImage(headImgUrl, holder.avatarView);
		}
		return view;
	}
	
	/**
	 * Only SINA, QQ, RENREN and PELDEVO set an image here; other types clear the image.
	 */
	private void setSectionIcon(SectionType type) {
		holder.avatarView.setTag(null);
		if (type == SectionType.SINA) {
			holder.avatarView.setImageResource(R.drawable.icon_sina);
		} else if (type == SectionType.QQ) {
			holder.avatarView.setImageResource(R.drawable.icon_tencent);
		} else if (type == SectionType.RENREN) {
			holder.avatarView.setImageResource(R.drawable.icon_renren);
		} else if(type == SectionType.PELDEVO) {
			holder.avatarView.setImageResource(R.drawable.icon_peldevo);
		} else {
			holder.avatarView.setImageDrawable(null);
		}
	}
	
}
