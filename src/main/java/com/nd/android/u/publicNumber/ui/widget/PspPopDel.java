/*
 * Small square popup that shows a delete icon beside a grid cell. The window is built on the first
 * show and reused afterwards. Its click listener is the one setDelClickListener stored before that
 * first show.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.chat.R;

public class PspPopDel {
	
	private int mHeight = 0;
	/**
	 * Size of the square icon, and the base of the horizontal offset in show.
	 */
	private static final int ITEM_MEASURE = 20; // dip
	private View.OnClickListener mDelListener;
	private PopupWindow mWindow;
	private Context mContext;
	
	public PspPopDel(Context context) {
		mContext = context;
	}
	
	public int getHeight() {
		// Zero means not yet converted; the pixel value is cached after the first call.
		if (mHeight == 0) {
			mHeight = DisplayUtil.dip2px(mContext, ITEM_MEASURE);
		}
		
		return mHeight;
	}
	
	public void show(PspItemView anchor) {
		if (mWindow == null) {
			createWindow();
		}
		try {
			// x moves right by the icon size plus 7 px. y = -anchorHeight + 6 lifts the popup from
			// below the anchor. Example: an anchor 100 px high gives y = -94, so the popup's top
			// sits 6 px below the anchor's top.
			mWindow.showAsDropDown(anchor, getHeight()+7, -anchor.getHeight()+6);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createWindow() {
		TextView tv = new TextView(mContext);
		
		tv.setBackgroundResource(R.drawable.chat_psp_del_icon);
		// The listener is captured when the window is built, so later setDelClickListener calls do
		// not reach an existing window.
		tv.setOnClickListener(mDelListener);
		int measure = DisplayUtil.dip2px(mContext, ITEM_MEASURE);
		mWindow = new PopupWindow(tv, measure, measure);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}
	
	public void dismiss() {
		if (mWindow != null) {
			try {
				mWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setDelClickListener(View.OnClickListener listener) {
		mDelListener = listener;
	}

}
