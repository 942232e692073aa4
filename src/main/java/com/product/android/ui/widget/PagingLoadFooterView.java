/*
 * A LinearLayout that inflates a given layout and centres it horizontally as its only child.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class PagingLoadFooterView extends LinearLayout{

    /**
     * Private, so every instance must be built with a layout id.
     */
    private PagingLoadFooterView(Context context) {
        super(context);
    }

    public PagingLoadFooterView(Context context, int layoutId) {
        this(context);
        LayoutInflater mInflater = LayoutInflater.from(context);

        // With a null parent the XML root's layout params are dropped, which is why wrap_content
        // params are set explicitly when adding.
        View view = mInflater.inflate(layoutId, null);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
