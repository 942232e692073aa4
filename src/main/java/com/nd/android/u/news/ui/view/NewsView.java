/*
 * Extends AbstractNewsView so that a tap on iv, detected through PhotoViewAttacher, asks the
 * hosting activity to toggle its content and footer visibility.
 */
package com.nd.android.u.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.u.news.ui.activity.base.PhotoBaseActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NewsView extends AbstractNewsView {
    public NewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsView(Context context) {
        super(context);
    }

    @Override
    public void setViewOnClick() {
        // mContext must be a PhotoBaseActivity, or both casts throw ClassCastException on the
        // first tap; the two calls run in this order on every tap.
        iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((PhotoBaseActivity) mContext).setContentVisibility();
                ((PhotoBaseActivity) mContext).setFootViewVisibility();
            }
        });
    }
}
