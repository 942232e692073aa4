/*
 * Wraps a PopupWindow tied to an anchor view. The window is configured once in the constructor,
 * while its content comes from the subclass's onCreate each time the menu is shown. Width and the
 * dismiss listener pass straight through to the window.
 */
package com.nd.android.u.contact.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 依附于某个控件的弹出菜单。子类在 onCreate 里 setContentView，
 * showLikePopDownMenu 时才创建内容并显示在 anchor 下方；点外面即关闭。
 */
public abstract class BetterPopupWindow {
	protected final View anchor;
	private final PopupWindow window;
	private View root;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background drawable is needed for outside touches and back to dismiss the focusable
		// window; color 0 is fully transparent, so the content keeps its own look.
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 创建菜单内容，须调用 setContentView
	 */
	protected abstract void onCreate();

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void setWidth(int width) {
		window.setWidth(width);
	}

	/**
	 * 显示在 anchor 正下方
	 */
	public void showLikePopDownMenu() {
		// onCreate runs on every show, so the content is rebuilt each time.
		onCreate();
		// root persists across shows, so this check only catches a first show that set no content.
		if (root == null) {
			throw new IllegalStateException("setContentView was not called in onCreate");
		}
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
