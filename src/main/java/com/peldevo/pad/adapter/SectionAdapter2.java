/*
 * Shows followed sections as rows, each with an action button for removing that section. For
 * Weibo-defined types the row shows the section's screen name in place of its title. Tapping the
 * button opens an informational dialog for GROUP sections and a confirmation dialog for all
 * others. Confirming removes the section from this adapter and from the shared SectionManager,
 * then redraws the list. editMode starts true and nothing in this class changes it, so the option
 * area and button are always visible.
 */
package com.peldevo.pad.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.List;

public final class SectionAdapter2 extends ArrayAdapter {
	
	private LayoutInflater inflater;
	
	SectionManager sectionManager;
	BaseActivity activity;
	private boolean editMode = true;
	private ThemeManager themeHelper;
	
	public SectionAdapter2(BaseActivity activity, List objects) {
		super(activity, R.layout.section_item2, R.id.section_title, objects);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		sectionManager = SectionManager.getInstance();
		themeHelper = ThemeManager.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view  = convertView;
		final SectionViewHolder2 holder;
		// Rows are recycled: a row is inflated and its holder stored in the view tag only when
		// convertView is null; otherwise the stored holder is reused.
		if (view == null) {
			view = inflater.inflate(R.layout.section_item2, parent, false);
			holder = new SectionViewHolder2();
			holder.title = (TextView)view.findViewById(R.id.section_title);
			holder.actionButton = (ImageView)view.findViewById(R.id.image_action_button);
			holder.statusIcon = (ImageView)view.findViewById(R.id.image_status_icon);
			view.setTag(holder);
		} else {
			holder = (SectionViewHolder2) view.getTag();
		}
		if(editMode) {
			((RelativeLayout) view.findViewById(R.id.option)).setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) view.findViewById(R.id.option)).setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
		}
		
		// Theme color and images are applied on every bind, not only at inflation, so a recycled
		// row follows the theme in force when it is bound.
		themeHelper.applyTextColor(holder.title, R.color.section_title_textcolor);
		themeHelper.applyImage(holder.actionButton, R.drawable.action_identified);
		themeHelper.applyImage(holder.statusIcon, R.drawable.more_rank);
		
		
		final Section item = (Section) this.getItem(position);
		String displayName = item.getTitle();
		if(item.getSectionType().isWeiboDefined() && item.getScreenName() != null) {
			displayName = item.getScreenName();
		}
		holder.title.setText(displayName);
		// A new listener is set on each bind so the button acts on the section now shown in this
		// row, not the one the row was first inflated for.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// follow groups cannot be removed, only single sections
				if(item.getSectionType() == SectionType.GROUP) {
					showCannotDeleteDialog();
				} else {
					showUnfollowDialog(item);
				}
			}
		});
		return view;
	}
	
	protected final void showCannotDeleteDialog() {
		// Only a continue button is offered, and it has no action attached.
		DialogUtil.createDialogBuilder(activity).setTitle("删除关注分组").setMessage("关注分组暂时无法删除!").setPositiveButton(R.string._continue, null).show();
	}

	protected final void showUnfollowDialog(final Section section) {
		DialogUtil.createDialogBuilder(activity).setMessage("确认取消关注？").setPositiveButton(R.string._continue, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// The section is removed from the adapter's own list and from SectionManager
				// separately; skipping either would leave the two out of step.
				remove(section);
				sectionManager.removeSection(section);
				notifyDataSetChanged();
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}
	
}
