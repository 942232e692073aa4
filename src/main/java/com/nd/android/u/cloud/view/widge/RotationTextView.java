/*
 * Draws the normal TextView content on a canvas turned by a fixed angle about the view's centre,
 * so the text appears slanted.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn at a slant about its centre, like the words of a stamp.
 */
public class RotationTextView extends TextView {
	/**
	 * The angle is negative, and Canvas treats positive angles as clockwise, so the text rises
	 * toward the right.
	 */
	private static final float DEGREES = -30;

	public RotationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore bracket the rotation, so any drawing that follows on the same canvas is
		// not left turned.
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
