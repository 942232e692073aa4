/*
 * A TextView that always reports itself focused, so a marquee keeps scrolling even when the view
 * has no real focus.
 */
package com.android.u.weibo.weibo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获得焦点的 TextView, 使跑马灯效果在不被选中时也能滚动
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
