/*
 * Shows a row of long-press menu items in a popup next to an anchor view, above it when there is
 * room and below it otherwise. Each show() call has a LongClickView build one item per menu entry.
 * It then either dismisses a popup that is already visible, or positions and opens it. hide() and
 * a click on any item both dismiss the popup through the same isShowing check.
 */
package com.nd.android.u.ui.longClickMenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IChatListLongClickOperation;

import java.util.List;

public class LongClickTopWindow implements IChatListLongClickOperation {
	private PopupWindow mPopupWindow;
	private LongClickView mLongClickView;
	
	private Activity mContext;
	private View mAnchorView;
	/**
	 * When true, the popup and its arrow are aligned to the right; otherwise to the left.
	 */
	private boolean mFromSelf;
	
	public LongClickTopWindow(Activity context, View anchor, boolean fromSelf) {	
		mContext = context;
		mAnchorView = anchor;
		mFromSelf = fromSelf;
		init();
	}
	
	
	private void init() {
		mLongClickView = new LongClickView(mContext);
		// Item clicks end in LongClickCallBack, which closes this popup.
		mLongClickView.setLongClickCallBack(new LongClickCallBack());
		mPopupWindow = new PopupWindow(mLongClickView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup starts non-focusable; focus is only switched on after it has been shown.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		// A fully transparent background, so only the menu's own drawables are visible.
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	@Override
	public void show(List<IChatListLongClickMenu> itemList) {
		// A null or empty list builds and shows nothing.
		if(itemList == null || itemList.size() == 0) return ;
		for(IChatListLongClickMenu itemMenu : itemList) {
			// Items are appended to the same LongClickView that earlier calls used.
			mLongClickView.createItem(itemMenu, itemList);
		}
		
		// A second show() while the popup is open closes it instead of reopening it.
		if(mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			/*
			 * 通过判断弹出窗口距顶部的距离，以确定窗口位置
			 * 是在视图的顶部显示，还是底部显示
			 */
			int[] pos = new int[2];
			mAnchorView.getLocationOnScreen(pos);
			// Worked example: with the anchor at y=150 and 60dp equal to 120 px, offsetY is 30,
			// which is below 100, so the popup goes under the anchor with an up arrow.
			int offsetY = pos[1] - DisplayUtil.dip2px(mContext, 60);
			mLongClickView.isFormSelf(mFromSelf);
			int gravity = Gravity.LEFT | Gravity.TOP;
			if(mFromSelf)
				gravity = Gravity.RIGHT | Gravity.TOP;
			
			if(offsetY < 100) {
				offsetY = pos[1] + mAnchorView.getHeight();
				mLongClickView.isTopArrows(true);
			} else {
				mLongClickView.isTopArrows(false);
			}
			
			// The x offset of 40dp is measured from the left edge, or from the right edge when the
			// gravity is RIGHT.
			mPopupWindow.showAtLocation(mAnchorView, gravity, DisplayUtil.dip2px(mContext, 40), offsetY);
			mPopupWindow.setFocusable(true);
		}
	}

	@Override
	public void hide() {
		if(mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}
	
	/** ******内部类************************** */
	/**
	 * 长按LongClickView回调接口
	 * 
	 */
	private class LongClickCallBack implements ILongClickCallBack {
		@Override
		public void callback() {
			if(mPopupWindow != null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
		}
	}

}
