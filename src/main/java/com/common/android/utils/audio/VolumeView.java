/*
 * setVolume maps an amplitude to a count of lit bars and redraws only when that count changes.
 * onDraw paints all seven bars every time, dimming the ones above the level.
 */
package com.common.android.utils.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording level meter: a column of bars, lit from the bottom up in proportion to the recorder's
 * amplitude (0..32767).
 */
public class VolumeView extends View {
	private static final int MAX_AMPLITUDE = 32767;
	private static final int BAR_COUNT = 7;
	private static final int ON_COLOR = 0xFFFFFFFF;
	private static final int OFF_COLOR = 0x44FFFFFF;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mLevel = 0;

	public VolumeView(Context context) {
		super(context);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVolume(int volume) {
		int v = Math.max(0, Math.min(volume, MAX_AMPLITUDE));
		// Rounding up lights at least one bar for any sound above zero: volume 1 gives 1 bar, 5000
		// gives ceil(1.07) = 2 bars, and 32767 gives all 7.
		int level = (int) Math.ceil((double) v * BAR_COUNT / MAX_AMPLITUDE);
		if (level != mLevel) {
			mLevel = level;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = (float) getHeight() / BAR_COUNT;
		// Each bar fills 60% of its slot, leaving a gap above it. At a height of 70, a slot is 10
		// tall and bar 0 spans 64 to 70.
		float barHeight = slot * 0.6f;
		for (int i = 0; i < BAR_COUNT; i++) {
			// bar i from the bottom is wider the higher it sits
			float width = getWidth() * (i + 1) / (float) BAR_COUNT;
			float bottom = getHeight() - i * slot;
			mPaint.setColor(i < mLevel ? ON_COLOR : OFF_COLOR);
			canvas.drawRect(0, bottom - barHeight, width, bottom, mPaint);
		}
	}
}
