package com.peldevo.pad.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SectionAdapter2;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.home.ThemedFragment;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * Channel management: lists the subscribed sections in home order. Each row's action button
 * unfollows its section; dragging a row by its rank handle moves the section, and the new order is
 * saved when the finger lifts.
 */
public final class SectionManageFragment extends ThemedFragment implements View.OnTouchListener {

	private BaseActivity activity;
	private SectionManager sectionManager;
	private ListView listView;
	private SectionAdapter2 adapter;
	private ArrayList<Section> sections;

	/** Row where the dragged section started, and where it is now; -1 while nothing is dragged. */
	private int dragFrom = -1;
	private int dragTo = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sectionManager = SectionManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(activity);
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setOnTouchListener(this);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadSections();
		onThemeChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sections may have been added or removed elsewhere meanwhile.
		reloadSections();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	private void reloadSections() {
		if (listView == null) {
			return;
		}
		sections = sectionManager.getSections();
		adapter = new SectionAdapter2(activity, sections);
		listView.setAdapter(adapter);
	}

	/**
	 * A press on a row's rank handle starts a drag; the row then follows the finger through the
	 * list.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int position = listView.pointToPosition(x, y);
			if (position != AdapterView.INVALID_POSITION && isOnHandle(position, x, y)) {
				dragFrom = dragTo = position;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragFrom == -1) {
				return false;
			}
			int target = listView.pointToPosition(x, y);
			if (target != AdapterView.INVALID_POSITION && target != dragTo) {
				Section section = (Section) adapter.getItem(dragTo);
				adapter.setNotifyOnChange(false);
				adapter.remove(section);
				adapter.insert(section, target);
				adapter.notifyDataSetChanged();
				dragTo = target;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragFrom == -1) {
				return false;
			}
			if (dragTo != dragFrom) {
				sectionManager.moveSectionIndex(dragFrom, dragTo);
			}
			dragFrom = dragTo = -1;
			return true;
		default:
			return dragFrom != -1;
		}
	}

	private boolean isOnHandle(int position, int x, int y) {
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View handle = row.findViewById(R.id.image_status_icon);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		handle.getHitRect(rect);
		// The hit rect is relative to the handle's parent; shift it into list coordinates.
		View parent = (View) handle.getParent();
		while (parent != null && parent != row) {
			rect.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		rect.offset(row.getLeft(), row.getTop());
		return rect.contains(x, y);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		if (listView == null) {
			return;
		}
		ThemeManager theme = ThemeManager.getInstance();
		theme.applyBackground(listView, R.drawable.setting_bg);
		theme.applyListDivider(listView, R.drawable.list_divider);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
