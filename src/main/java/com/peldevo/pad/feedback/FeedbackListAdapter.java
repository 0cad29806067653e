/*
 * Maps a list of FeedbackEntry objects onto an ExpandableListView: each entry is a group and its
 * replies are the children. Group rows and child rows inflate the same row layout and cache their
 * views in a holder stored as the tag, but they differ in background, text color and where the
 * avatar comes from. Ids are just positions, and appendGroups grows the list in place and then
 * refreshes the view.
 */
package com.peldevo.pad.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

public final class FeedbackListAdapter extends BaseExpandableListAdapter{
	private Context context;
    /**
     * This is a raw list whose elements are cast to FeedbackEntry. It is the activity's own items
     * list, not a copy.
     */
    private ArrayList groups;
    private LayoutInflater inflater;
    private ThemeManager theme;
    
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	public FeedbackListAdapter(Context context, ArrayList groups) {
		this.context = context;
    	this.groups = groups;
    	inflater = LayoutInflater.from(context);
    	theme = ThemeManager.getInstance();
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		FeedbackEntry group = (FeedbackEntry)groups.get(groupPosition);
        // An entry whose replies field is null counts as having zero children.
        return group.replies != null?group.replies.size(): 0;
	}
	
	public final FeedbackEntry getGroupItem(int groupPosition)
    {
      return (FeedbackEntry)groups.get(groupPosition);
    }
	
	private FeedbackEntry getChildItem(int groupPosition, int childPosition)
    {
		ArrayList<FeedbackEntry> group = getGroupItem(groupPosition).replies;
        // Returns null when the replies are null or empty. An out-of-range childPosition on a
        // non-empty list still throws from get.
        if (group != null && group.size() > 0) {
        	return group.get(childPosition);
        }
        return null;
    }

	@Override
	public final long getGroupId(int groupPosition) {
		// Positions serve as ids, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  	{
		FeedbackEntry group = getGroupItem(groupPosition);
		GroupViewHolder holder = null;
		
     	// ExpandableListView recycles group rows and child rows separately, so a recycled view
     	// here carries a GroupViewHolder.
     	if (convertView == null) {
          convertView = inflater.inflate(R.layout.feedback_row, null);
          holder = new GroupViewHolder();
          holder.avatar = ((ImageView)convertView.findViewById(R.id.fb_item_avatar));
          holder.name = ((TextView)convertView.findViewById(R.id.fb_item_name));
          holder.time = ((TextView)convertView.findViewById(R.id.fb_item_time));
          holder.content = ((TextView)convertView.findViewById(R.id.fb_item_content));
          convertView.setTag(holder);
         } else {
        	 holder = (GroupViewHolder) convertView.getTag();
         }
     	
     	// The theme is applied on every bind, not only on inflate, so recycled rows also pick up a
     	// theme change.
     	theme.applyBackground(convertView, R.drawable.bg_content);
     	theme.applyBackground((FrameLayout)convertView.findViewById(R.id.fb_item_container), R.drawable.list_item_avatar_background);
     	
     	// Top-level entries are the user's own feedback, so prefer the session avatar
     	String avatarUrl = null;
     	if(UserSession.isLoggedIn()) {
     		avatarUrl = UserSession.getAvatarUrl();
     		// An empty or missing session avatar falls back to the avatar of the entry itself.
     		if(avatarUrl == null || avatarUrl.equals("")) {
     			avatarUrl = group.avatar;
     		}
     	} else {
     		avatarUrl = group.avatar;
     	}
     	// The placeholder is set first so that a recycled row does not show the previous avatar
     	// while the new image loads.
     	holder.avatar.setImageResource(R.drawable.base_avatar);
     	ImageLoader2.display(avatarUrl, holder.avatar);
 		holder.name.setText(group.userName);
 		// A null or non-numeric time, for example "abc", makes parseLong throw, so 0 is passed to
 		// formatTime.
 		long time = 0;
 		try{
 			time = Long.parseLong(group.time);
 		}catch(NumberFormatException e) {}
 		holder.time.setText(DateUtils.formatTime(time));
  		holder.content.setText(group.content);
  		holder.content.setTextColor(context.getResources().getColor(R.color.feedback_group_item_text));
     	
     	return convertView;
  	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
		FeedbackEntry child = getChildItem(groupPosition, childPosition);
		ChildViewHolder holder = null;
		
		// A null child skips all binding and returns convertView unchanged.
		if(child != null) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.feedback_row, null);
				holder = new ChildViewHolder();
				holder.container = (FrameLayout)convertView.findViewById(R.id.fb_item_container);
				holder.avatar = (ImageView)convertView.findViewById(R.id.fb_item_avatar);
				holder.name = (TextView)convertView.findViewById(R.id.fb_item_name);
				holder.time = (TextView)convertView.findViewById(R.id.fb_item_time);
				holder.content = (TextView)convertView.findViewById(R.id.fb_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			theme.applyBackground(convertView, R.drawable.bg_front_page_section_reply_item);
			holder.avatar.setImageResource(R.drawable.base_avatar);
			ImageLoader2.display(child.avatar, holder.avatar);
			holder.name.setText(child.userName);
			long time = 0;
	 		try{
	 			time = Long.parseLong(child.time);
	 		}catch(NumberFormatException e) {}
	     	holder.time.setText(DateUtils.formatTime(time));
			holder.content.setText(child.content);
			holder.content.setTextColor(context.getResources().getColor(R.color.feedback_reply_item_text));
			// Replies get their own foreground frame over the avatar container, while groups only
			// get a background.
			holder.container.setForeground(context.getResources().getDrawable(R.drawable.list_item_avatar_background_reply));
		}
      
      return convertView;
    }

  	public final void appendGroups(ArrayList news)
    {
      // Because groups is the activity's items list, adding here grows that list too. Expanding
      // the new groups is left to the caller.
      groups.addAll(news);
      notifyDataSetChanged();
    }

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
