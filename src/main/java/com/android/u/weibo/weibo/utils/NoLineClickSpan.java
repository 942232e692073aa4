/*
 * Abstract clickable span: subclasses supply onClick, while updateDrawState lets the superclass
 * style the text as a link, then turns the underline off.
 */
package com.android.u.weibo.weibo.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 不带下划线的可点击文字
 */
public abstract class NoLineClickSpan extends ClickableSpan {
    private final String text;

    public NoLineClickSpan(String text) {
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
