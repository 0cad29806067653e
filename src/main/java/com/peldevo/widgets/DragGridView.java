package com.peldevo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.peldevo.pad.adapter.MobileSectionAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;

/**
 * Home grid whose cells can be rearranged. A long press on a section followed by a move of the
 * finger puts the home screen in edit mode and picks the cell up; it follows the finger, the other
 * cells make room as it passes over them, and lifting the finger keeps the new order. A long press
 * released without moving goes to the long-click listener set from outside (the section options).
 * While home edit mode is on, a long press picks the cell up at once. The trailing placeholder
 * cell never moves.
 */
public class DragGridView extends GridView {

	/**
	 * Within this distance of the top or bottom edge a dragged cell scrolls the grid.
	 */
	private static final int SCROLL_ZONE_DP = 48;
	private static final int SCROLL_STEP_DP = 12;

	private AdapterView.OnItemLongClickListener itemLongClickListener;

	private boolean dragging = false;
	/** A finger is on the grid, between its down and up events. */
	private boolean touching = false;
	/** A long press is held on a cell; moving the finger starts the drag, lifting it does not. */
	private boolean pressPending = false;
	private View pressedView;
	private long pressedId;
	private int touchSlop;
	private boolean moved = false;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	/** Offset of the touch point inside the picked-up cell. */
	private int offsetX;
	private int offsetY;
	private int touchX;
	private int touchY;
	private int pressX;
	private int pressY;
	private int scrollZone;
	private int scrollStep;

	public DragGridView(Context context) {
		super(context);
		init(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		scrollZone = (int) (SCROLL_ZONE_DP * density);
		scrollStep = (int) (SCROLL_STEP_DP * density);
		touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(180);
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long click without a finger on the grid (one performed from code) is passed on.
				if (touching && isSectionCell(position)) {
					if (App.getInstance().isHomeEdit()) {
						return startDrag(view, position);
					}
					pressPending = true;
					pressedView = view;
					dragPosition = position;
					pressedId = id;
					pressX = touchX;
					pressY = touchY;
					return true;
				}
				return itemLongClickListener != null
						&& itemLongClickListener.onItemLongClick(parent, view, position, id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}

	private MobileSectionAdapter sectionAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof MobileSectionAdapter ? (MobileSectionAdapter) adapter : null;
	}

	private boolean isSectionCell(int position) {
		MobileSectionAdapter adapter = sectionAdapter();
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		Section section = (Section) adapter.getItem(position);
		return section.getSectionType() != SectionType.NULL;
	}

	private boolean startDrag(View cell, int position) {
		MobileSectionAdapter adapter = sectionAdapter();
		if (cell == null || cell.getWidth() <= 0 || cell.getHeight() <= 0) {
			return false;
		}
		pressX = touchX;
		pressY = touchY;
		if (!App.getInstance().isHomeEdit()) {
			App.getInstance().setHomeEdit(true);
			// Redraws the cells with their unfollow buttons before the adapter stops reloading.
			adapter.notifyDataSetChanged();
		}
		dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(dragBitmap));
		offsetX = pressX - cell.getLeft();
		offsetY = pressY - cell.getTop();
		dragPosition = position;
		dragging = true;
		moved = false;
		adapter.setEditMode(true);
		adapter.setHoverPosition(position);
		adapter.setDragVisible(false);
		invalidateViews();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (pressPending) {
			return onPressHeld(ev);
		}
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragOver(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * After a long press: a move starts the drag, a release shows the long-click listener's
	 * options.
	 */
	private boolean onPressHeld(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(touchX - pressX) > touchSlop || Math.abs(touchY - pressY) > touchSlop) {
				pressPending = false;
				int x = touchX;
				int y = touchY;
				touchX = pressX;
				touchY = pressY;
				if (startDrag(pressedView, dragPosition)) {
					touchX = x;
					touchY = y;
					dragOver(x, y);
				}
				pressedView = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			pressPending = false;
			if (itemLongClickListener != null) {
				itemLongClickListener.onItemLongClick(this, pressedView, dragPosition, pressedId);
			}
			pressedView = null;
			dragPosition = AdapterView.INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressPending = false;
			pressedView = null;
			dragPosition = AdapterView.INVALID_POSITION;
			break;
		default:
			break;
		}
		return true;
	}

	private void dragOver(int x, int y) {
		MobileSectionAdapter adapter = sectionAdapter();
		int target = pointToPosition(x, y);
		if (target != AdapterView.INVALID_POSITION && target != dragPosition && isSectionCell(target)) {
			// moveSection reloads the cells and leaves drag mode, which is entered again at once.
			adapter.moveSection(dragPosition, target);
			adapter.setEditMode(true);
			dragPosition = target;
			moved = true;
		}
		if (y < scrollZone) {
			smoothScrollBy(-scrollStep, 0);
		} else if (y > getHeight() - scrollZone) {
			smoothScrollBy(scrollStep, 0);
		}
		invalidate();
	}

	private void stopDrag() {
		MobileSectionAdapter adapter = sectionAdapter();
		dragging = false;
		dragPosition = AdapterView.INVALID_POSITION;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		if (adapter != null) {
			adapter.setHoverPosition(-1);
			adapter.setDragVisible(true);
			adapter.setEditMode(false);
			adapter.notifyDataSetChanged();
		}
		if (moved) {
			SectionManager.getInstance().saveSections();
			ConfigPrefs.putBoolean("section_to_sync", true, getContext());
			moved = false;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}
