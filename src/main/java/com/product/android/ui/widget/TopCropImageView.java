/*
 * ImageView that sets its own image matrix each time its frame is set: the picture is scaled to
 * cover the padded area, centered horizontally and pinned to the top.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills its width and crops the picture from the top, so a head stays in view.
 */
public class TopCropImageView extends ImageView {
	public TopCropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public TopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable d = getDrawable();
		// Drawables without an intrinsic size cannot be scaled to a ratio, so they keep the
		// existing matrix.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int viewWidth = r - l - getPaddingLeft() - getPaddingRight();
			int viewHeight = b - t - getPaddingTop() - getPaddingBottom();
			// The larger ratio makes the picture cover both sides. A 600×900 picture in a 300×300
			// area scales by 0.5 to 300×450, dx is 0, and the bottom 150 px are cut off.
			float scale = Math.max((float) viewWidth / d.getIntrinsicWidth(),
					(float) viewHeight / d.getIntrinsicHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate((viewWidth - d.getIntrinsicWidth() * scale) / 2, 0);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
