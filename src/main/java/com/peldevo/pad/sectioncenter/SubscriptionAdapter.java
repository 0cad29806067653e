/*
 * Lists the centers whose type equals a given code, one row per center with title, avatar and an
 * add or remove button. The button's mode is read from SectionManager each time a row is bound:
 * subscribed centers get remove, others get add, which first checks the network. Both actions call
 * notifyDataSetChanged, so rows rebind and the button flips. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.peldevo.pad.sectioncenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class SubscriptionAdapter extends BaseAdapter {
	private ArrayList centers;
	private LayoutInflater inflater;
	SubscriptionCenterActivity activity;
	SectionManager subscriptionService;

	private ThemeManager themeHelper;

	/**
	 * Copies matching entries into a new list once, so later changes to the passed list are not
	 * seen. For example, type 3 keeps only the type-3 centers.
	 */
	public SubscriptionAdapter(SubscriptionCenterActivity activity, ArrayList list, int type) {
		this.activity = activity;
		centers = new ArrayList();
		subscriptionService = SectionManager.getInstance();
		inflater = LayoutInflater.from(App.getInstance());
		themeHelper = ThemeManager.getInstance();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			SubscriptionCenter center = (SubscriptionCenter) iterator.next();
			if (center.getType() == type) {
				centers.add(center);
			}
		}
	}

	public final int getCount() {
		return centers.size();
	}

	public final Object getItem(int index) {

		return centers.get(index);
	}

	public final long getItemId(int position) {

		// Ids are just positions, so they change if the list order changes.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		final SubscriptionCenter item = (SubscriptionCenter) getItem(position);
		ViewHolder holder = null;
		// Inflates and looks up child views only when no recycled view is given; a recycled view
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.longtap_center_item, null);
			holder = new ViewHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.center_avatar_view);
			holder.titleView = (TextView) convertView.findViewById(R.id.center_title_view);
			holder.actionView = (ImageView) convertView.findViewById(R.id.center_action_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(item.getTitle());
		BitmapUtil.loadImageWithPlaceholder(item.getAvatar(), holder.avatarView, R.drawable.dicon);
		if (subscriptionService.containsSection(item.getSectionId(), item.getSectionType())) {
			themeHelper.applyTheme(holder.actionView, R.drawable.subscription_center_delete_btn);
			// Listeners are replaced at every bind, so a recycled row never keeps the previous
			// item's action.
			holder.actionView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					subscriptionService.removeSectionById(item.getSectionId());
					notifyDataSetChanged();
				}
			});
		} else {
			themeHelper.applyTheme(holder.actionView, R.drawable.subscription_center_add_btn);
			holder.actionView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// When offline it only shows a toast; nothing is subscribed and the row is not
					// refreshed.
					if (!SystemUtil.isNetworkConnected(activity)) {
						activity.showToast(R.string.alert_offline);
						return;
					}

					subscriptionService.addSubscription(item);
					notifyDataSetChanged();
				}
			});
		}

		// The theme is applied on every bind, so recycled rows pick up the current theme.
		themeHelper.applyTheme((View) holder.avatarView, R.drawable.bg_avatar);
		themeHelper.applyTheme(holder.titleView, R.color.list_text_color);
		themeHelper.applyTheme(convertView, R.drawable.list_selector);
		return convertView;
	}
}
