/*
 * Popup anchored to a view that lets the user choose between their own tweet list and the public
 * list. onCreate inflates the two options and wires their clicks, and setCurrentType highlights
 * the chosen one. A click updates the type if it changed, reports it to the listener and dismisses
 * the popup.
 */
package com.android.u.weibo.weibo.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.ui.dialog.BetterPopupWindow;

public class CycleSelectionView extends BetterPopupWindow implements View.OnClickListener {

	public static final int TWEET_LIST_TYPE_MINE = 0;
	public static final int TWEET_LIST_TYPE_PUBLIC = 1;
	private TextView mTxtMyTweetSelection;
	private TextView mTxtPublicTweetSelection;
	private OnCycleItemClickListener mOnCycleItemClickListener;
	/**
	 * Holds one of the two TWEET_LIST_TYPE values and starts at 0, the "mine" type.
	 */
	private int mCurrentType;

	public interface OnCycleItemClickListener {
		/**
		 * 
		 * @param type
		 *            the selected tweet list type
		 */
		void onCycleItemClick(int type);
	}

	public void setOnCycleItemClickListener(
			OnCycleItemClickListener onCycleItemClickListener) {
		mOnCycleItemClickListener = onCycleItemClickListener;
	}

	public CycleSelectionView(View anchor) {
		super(anchor);
	}

	public int getCurrentType() {
		return mCurrentType;
	}

	/**
	 * Touches both option views, so it must run only after onCreate has created them. Any value
	 * other than the "mine" type highlights the public option.
	 */
	public void setCurrentType(int type) {
		this.mCurrentType = type;
		// Padding is reapplied on every call because setting a background can replace a view's
		// padding with the drawable's own.
		mTxtMyTweetSelection.setPadding(70, 5, 70, 5);
		mTxtPublicTweetSelection.setPadding(70, 5, 70, 5);
		if (mCurrentType == TWEET_LIST_TYPE_MINE) {
			mTxtMyTweetSelection
					.setBackgroundResource(R.drawable.cycle_selection_listview_selected);
			mTxtPublicTweetSelection.setBackgroundResource(0);
		} else {
			mTxtPublicTweetSelection
					.setBackgroundResource(R.drawable.cycle_selection_listview_selected);
			mTxtMyTweetSelection.setBackgroundResource(0);
		}
	}

	protected void onCreate() {
		super.onCreate();
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.cycle_selection_popup_view,
				null);
		mTxtMyTweetSelection = (TextView) parent
				.findViewById(R.id.my_tweet_selection);
		mTxtPublicTweetSelection = (TextView) parent.findViewById(R.id.public_tweet_selection);
		mTxtMyTweetSelection.setOnClickListener(this);
		mTxtPublicTweetSelection.setOnClickListener(this);
		setContentView(parent);

	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.my_tweet_selection) {
			if(mCurrentType != TWEET_LIST_TYPE_MINE){
				mCurrentType = TWEET_LIST_TYPE_MINE;
				setCurrentType(mCurrentType);
			}
		} else if (viewId == R.id.public_tweet_selection) {
			if(mCurrentType != TWEET_LIST_TYPE_PUBLIC){
				mCurrentType = TWEET_LIST_TYPE_PUBLIC;
				setCurrentType(mCurrentType);
			}
		}
		// The listener fires even when the tapped option was already selected, and the popup
		// closes either way.
		if (mOnCycleItemClickListener != null) {
			mOnCycleItemClickListener.onCycleItemClick(mCurrentType);
		}
		dismiss();
	}

}
