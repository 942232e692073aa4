/*
 * Custom view that draws a faint full ring, a solid arc over it for the progress, and the centered
 * percentage text. setMainProgress stores the value and invalidates the view, and onDraw derives
 * all geometry from the current size on every draw.
 */
package com.product.android.ui.imageHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with a picture's download percentage, the number in the middle.
 */
public class CircleProgress extends View {
	private static final int RING_BG_COLOR = 0x55FFFFFF;
	private static final int RING_COLOR = 0xFFFFFFFF;
	private static final float RING_WIDTH_DP = 3;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;
	private int mMainProgress = 0;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the ring width to pixels: 3 dp at density 2 gives 6 px.
		mRingWidth = RING_WIDTH_DP * context.getResources().getDisplayMetrics().density;
	}

	/** Percentage 0..100; values outside are held at the ends. */
	public void setMainProgress(int progress) {
		// For example, 130 becomes 100 and -5 becomes 0, so the arc never sweeps past a full
		// circle.
		mMainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// Centers a square on the shorter side and insets it by half the stroke so the ring stays
		// inside the view. A 100×60 view with a 6 px ring gives size 60 and an oval from (23,3) to
		// (77,57).
		float left = (getWidth() - size) / 2 + mRingWidth / 2;
		float top = (getHeight() - size) / 2 + mRingWidth / 2;
		mOval.set(left, top, left + size - mRingWidth, top + size - mRingWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(RING_BG_COLOR);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(RING_COLOR);
		// The arc starts at -90°, the 12 o'clock position; 25% sweeps 90° clockwise.
		canvas.drawArc(mOval, -90, 360f * mMainProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline by half of descent plus ascent centers the text vertically on the
		// view's middle.
		canvas.drawText(mMainProgress + "%", getWidth() / 2f,
				getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
