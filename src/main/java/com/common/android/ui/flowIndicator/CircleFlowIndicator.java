/*
 * Draws one inactive dot per ViewFlow page, plus one active dot on top whose position follows the
 * pager's horizontal scroll. ViewFlow.setFlowIndicator calls setViewFlow, and ViewFlow calls
 * onScrolled on every scroll change. The pager width read at those calls converts a scroll in
 * pixels into a fraction of the dot spacing.
 */
package com.common.android.ui.flowIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow: one per page, the current page's dot filled and following the
 * scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int ACTIVE_COLOR = 0xFF4A90E2;
	private static final int INACTIVE_COLOR = 0xFFCCCCCC;
	private static final float RADIUS_DP = 4;

	private final float mRadius;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentScroll = 0;
	private int mFlowWidth = 0;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is in pixels: at density 2 the 4 dp radius becomes 8 px.
		mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		mPaintActive.setColor(ACTIVE_COLOR);
		mPaintInactive.setColor(INACTIVE_COLOR);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mFlowWidth = view.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		mFlowWidth = mViewFlow != null ? mViewFlow.getWidth() : 0;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewFlow != null ? mViewFlow.getViewsCount() : 0;
		// Each dot gets a slot of 4 radii, its diameter plus an equal gap, so three pages at an 8
		// px radius need 96 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mViewFlow != null ? mViewFlow.getViewsCount() : 0;
		if (count == 0) {
			return;
		}
		float step = 4 * mRadius;
		// This is the centre of the first slot when the row is centred: a width of 200 and three
		// 32 px slots give 68, so the dots sit at 68, 100 and 132.
		float left = (getWidth() - count * step) / 2 + step / 2;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintInactive);
		}
		// A scroll of one pager width moves the active dot by one slot. While the width is 0,
		// before layout, the dot stays on the first slot.
		float offset = mFlowWidth > 0 ? (float) mCurrentScroll * step / mFlowWidth : 0;
		canvas.drawCircle(left + offset, cy, mRadius, mPaintActive);
	}
}
