/*
 * Extends AbstractNewsView for a picture detail screen. A tap on iv, detected through
 * PhotoViewAttacher, closes the hosting activity.
 */
package com.nd.android.u.news.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详情
 */
public final class ShowPicView extends AbstractNewsView{
    public ShowPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShowPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowPicView(Context context) {
        super(context);
    }

	 @Override
	public void setViewOnClick() {
        // mContext must be an Activity, or the cast throws ClassCastException when the user taps;
        // finish then closes that activity.
        iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override public void onViewTap(View view, float x, float y) {
                ((Activity)mContext).finish();
            }
        });	
	}
}
