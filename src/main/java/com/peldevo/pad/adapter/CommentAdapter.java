/*
 * Binds a list of Comment objects to comment_list_item rows, each showing the author, the text, a
 * formatted creation time and an avatar, styled through the activity's ThemeManager. addComment
 * puts a new comment at the top and addComments appends a batch, and both refresh the list.
 * Tapping an avatar opens a section for that comment's author, built from the Item given at
 * construction.
 */
package com.peldevo.pad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CommentActivity;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Comment;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list of Comment objects; it may be null when passed in, and in that case the add methods
	 * create it.
	 */
	private List comments;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only has
	 * meaning within that call.
	 */
	private FeedViewHolder holder;
	CommentActivity activity;
	private int avatarPlaceholder;
	private ThemeManager theme;
	Item item;

	public CommentAdapter(Item item, CommentActivity activity, List comments) {
		inflater = LayoutInflater.from(activity);
		this.item = item;
		this.comments = comments;
		this.activity = activity;
		this.theme = activity.getThemeManager();
		avatarPlaceholder = R.drawable.stat_default_avatar;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addComment(Comment comment) {
		if (comments == null) {
			comments = new ArrayList();
		}
		// Index 0 puts the newest comment first, while addComments appends, so a batch of older
		// comments lands at the bottom.
		comments.add(0, comment);
		notifyDataSetChanged();
	}
	
	public void addComments(ArrayList comments) {
		if (this.comments == null) {
			this.comments = new ArrayList();
		}
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder = new FeedViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.item_icon);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.comment_author);
			holder.countView = (TextView) convertView.findViewById(R.id.item_count);
			// Alpha and theme colors are applied only when a row is first inflated, so a recycled
			// row keeps the day or night look it was created with; in night mode the avatar is
			// dimmed to 150 of 255.
			if (!theme.isDayMode()) {
				DialogUtil.setAlpha(holder.iconView, 150);
			} else {
				DialogUtil.setAlpha(holder.iconView, 255);
			}
			View orientation = convertView.findViewById(R.id.item_orientation);
			theme.setBackground(orientation, R.drawable.orientation);
			theme.setTextColor(holder.subtitleView, R.color.list_subtitle_color);
			theme.setTextColor(holder.titleView, R.color.list_title_color);
			theme.setTextColor(holder.countView, R.color.list_pubdate_color);
			convertView.setTag(holder);
		} else {
			holder = (FeedViewHolder) convertView.getTag();
		}

        final Comment comment = (Comment) comments.get(position);
		String userName = comment.getAuthorName();
		String commentText = comment.getContent();
		String createTime = DateUtils.formatTime(comment.getCreateTime());
        holder.subtitleView.setText(userName);
		holder.titleView.setText(commentText);
		holder.countView.setText(createTime);
		// avatarPlaceholder is passed as the default drawable for the avatar.
		BitmapUtil.loadImageOrDefault(comment.getAuthorAvatarPath(),
				holder.iconView, avatarPlaceholder);
        // A new listener is set on each bind, so a recycled avatar opens the author of the comment
        // now in that row rather than the one it first showed.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionTask.openSectionWithTitle(item.getFirstSectionId(), item
                        .getSectionType(), comment.getAuthorId(), comment
                        .getAuthorName(), true, activity);
            }
        });
		return convertView;
	}

}
