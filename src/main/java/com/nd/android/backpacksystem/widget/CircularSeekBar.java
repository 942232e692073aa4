/*
 * Draws a ring arc that starts at the top and grows clockwise in proportion to progress over max.
 * Each setter stores its value and calls invalidate, so the next onDraw shows it.
 */
package com.nd.android.backpacksystem.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（录音时长）
 */
public class CircularSeekBar extends View {
    private int mMax = 100;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is in pixels, and onDraw insets the oval by half of it.
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.GREEN);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When max is zero or less, nothing is drawn, and the division below is never reached.
        if (mMax <= 0) {
            return;
        }
        float half = mPaint.getStrokeWidth() / 2;
        // The stroke is centred on the oval's edge, so insetting by half the width keeps the whole
        // ring inside the view.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // Progress above max is clamped to a full circle. For example, progress 25 of max 100
        // sweeps 360*25/100 = 90 degrees, starting at -90, the top.
        canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
    }
}
