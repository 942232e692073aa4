/*
 * Adds tap and drag-to-reorder handling to an existing ListView. The caller sets a listener and
 * then calls manageList, which installs the three handlers. A long press records the start row.
 * The touch handler then swallows moves and, on release, reports the start and drop rows, both
 * counted without header views. The list's data is never changed here; the listener must reorder
 * it.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lets the rows of a list be reordered by long-pressing one and dragging it to another place; a
 * plain tap reports a click.
 */
public class DragListViewController {

	public interface onEventListener {
		/** The row at form was dropped on the row at to. */
		void onSwitch(int form, int to);

		void onClick(int position);
	}

	private ListView mListView;
	private onEventListener mListener;
	/**
	 * A raw list position, counted with headers. It holds INVALID_POSITION whenever no drag is in
	 * progress.
	 */
	private int mDragPosition = AdapterView.INVALID_POSITION;

	public DragListViewController(Activity activity, ListView listView) {
		mListView = listView;
	}

	public void setOnEventListener(onEventListener listener) {
		mListener = listener;
	}

	/** Hooks the click, long-press and touch handling onto the list. */
	public void manageList() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// Headers are subtracted so the listener gets an index into its own data.
					mListener.onClick(position - mListView.getHeaderViewsCount());
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				mDragPosition = position;
				return true;
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no drag active, every event passes through to the list's normal scrolling
				// and clicking.
				if (mDragPosition == AdapterView.INVALID_POSITION) {
					return false;
				}
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// Outside any row, pointToPosition gives INVALID_POSITION (-1), which stays
					// negative after header subtraction and is rejected below. Example: with 1
					// header, a press on raw row 3 and a release on raw row 1 report onSwitch(2,
					// 0).
					int to = mListView.pointToPosition((int) event.getX(), (int) event.getY());
					int from = mDragPosition;
					mDragPosition = AdapterView.INVALID_POSITION;
					int headers = mListView.getHeaderViewsCount();
					int count = mListView.getCount() - headers - mListView.getFooterViewsCount();
					to -= headers;
					from -= headers;
					if (mListener != null && to >= 0 && to < count && from >= 0 && from < count) {
						mListener.onSwitch(from, to);
					}
					return true;
				} else if (action == MotionEvent.ACTION_CANCEL) {
					mDragPosition = AdapterView.INVALID_POSITION;
				}
				// Move events are consumed while dragging so the list does not scroll. Down events
				// still return false.
				return action == MotionEvent.ACTION_MOVE;
			}
		});
	}
}
