/*
 * Wraps a PopupWindow that drops down below an anchor view. showLikePopDownMenu first calls the
 * onCreate hook so that a subclass sets its content, then sizes the window to its content, makes
 * it touchable and focusable, and shows it under the anchor until dismiss.
 */
package com.android.u.weibo.weibo.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 依附于 anchor 的弹出菜单; 子类在 onCreate 中调用 setContentView 设置内容, 点击外部时关闭
 */
public class BetterPopupWindow {
    protected final View anchor;
    private final PopupWindow window;

    public BetterPopupWindow(View anchor) {
        this.anchor = anchor;
        // The window is built with the anchor's context.
        this.window = new PopupWindow(anchor.getContext());
    }

    /**
     * 在显示前调用, 子类在此设置内容
     */
    protected void onCreate() {
    }

    public void setContentView(View root) {
        window.setContentView(root);
    }

    /**
     * 在 anchor 下方显示
     */
    public void showLikePopDownMenu() {
        onCreate();
        // A background drawable together with setOutsideTouchable lets a touch outside close the
        // window; focusable lets it take key events such as back.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
