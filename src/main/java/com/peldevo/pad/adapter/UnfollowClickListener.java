/*
 * Shows a confirmation dialog before unfollowing a section in MobileSectionAdapter. The positive
 * button removes the section through adapter.removeSection, then through
 * SectionManager.removeSection, and then notifies the adapter. Cancel just closes the dialog.
 */
package com.peldevo.pad.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.model.Section;

final class UnfollowClickListener implements View.OnClickListener {

	final MobileSectionAdapter adapter;
	Section section;

	public UnfollowClickListener(MobileSectionAdapter adapter, Section section) {
		this.adapter = adapter;
		this.section = section;
	}

	@Override
	public final void onClick(View view) {
		new AlertDialog.Builder(adapter.activity)
				.setMessage("确认取消关注？")
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							public final void onClick(
									DialogInterface dialog,
									int which) {
								UnfollowClickListener.this.adapter.removeSection(section);
								UnfollowClickListener.this.adapter.sectionManager
										.removeSection(section);
								// This notification is dropped while the adapter's editMode is
								// true.
								UnfollowClickListener.this.adapter
										.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}
}
