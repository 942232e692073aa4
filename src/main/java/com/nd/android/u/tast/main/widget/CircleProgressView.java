/*
 * Draws a circular progress gauge made of a background bitmap, a "finished" bitmap revealed as a
 * clockwise sector that starts at the bottom, a percentage with a "%" sign, a label under it, and
 * pointer bitmaps at the ends of the arc. setProgress, or a progress attribute, records a target
 * and turns the animation flag on. Each onDraw then moves the shown value one step toward that
 * target and schedules the next frame, so the count-up is driven by redraws alone. All bitmaps are
 * scaled once, on the first draw, to the view's width.
 */
package com.nd.android.u.tast.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.common.android.utils.ImageUtils;
import com.nd.android.u.tasklib.R;

public class CircleProgressView extends View {

	private final int DEFAULT_TEXT_SIZE = 20;
	
	private final int DEFAULT_MAX = 100;

	private final int LOWEST_PROGRSS_OFFSET = 20;
	private final int SECOND_VALUE = 1000;
	private final int ANGLE_360 = 360;

	private final int BEIGIN_ANGLE = 90;

	private final int DEFAULT_OFFSET = 50;

	private final int DRAW_DURATION = 20;

	private final int FIVE = 5;

	private final int SIX = 6;

	private final float OFFSET_MULTI = 1.5f;

	/**
	 * -1 means there is no value yet; the gauge then shows a placeholder instead of a number and
	 * reveals no sector.
	 */
	private int mProgress = -1;
	private float mPointWidth;
	private int mMax;
	private int textColor;
	private float mTextSize;
	private float textSmallSize;
	private String mContent;

	/**
	 * Target value that each animation frame moves mProgress toward.
	 */
	private int mProgressUpdateTo;
	private boolean isAnimationRun = false;

	private Paint paint;

	private Bitmap mPointBitmap;

	private Bitmap mBeginPointBitmap;
	private Bitmap mBgBitmap;
	private Bitmap mFinishBitmap;

	/**
	 * Milliseconds between animation frames; 0 makes onDraw post the next frame at once.
	 */
	private int delayOffset = 30;

	/**
	 * Step added to mProgress per frame. setDelayOffset can only grow it or keep it, never reset
	 * it to 1, so a large earlier jump keeps later animations coarse.
	 */
	private int mDeltaAdd = 1;
	private PorterDuffXfermode mMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);
	private RectF clipRectF = new RectF();
	private Rect boundsRect = new Rect();
	private Path mCircleProgressPath = new Path();
	private PathMeasure pathMeasure = new PathMeasure();
	private RectF ovalRectF = new RectF();

	/**
	 * Stays -1 until the first draw, which reads the view width and scales the bitmaps once; later
	 * size changes are not picked up.
	 */
	private int width = -1;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressAttr, defStyle, 0);
		textColor = mTypedArray.getInt(
				R.styleable.CircleProgressAttr_android_textColor, 0xff00ff00);
		mTextSize = mTypedArray.getDimension(
				R.styleable.CircleProgressAttr_android_textSize,
				DEFAULT_TEXT_SIZE);
		mContent = mTypedArray
				.getString(R.styleable.CircleProgressAttr_android_text);
		if (mContent == null) {
			mContent = "今日进度";
		}

		mMax = mTypedArray.getInt(R.styleable.CircleProgressAttr_android_max,
				DEFAULT_MAX);
		mProgressUpdateTo = mTypedArray
				.getInt(R.styleable.CircleProgressAttr_android_progress, 0);
		// Only an explicit progress attribute starts an animation from 0; without it mProgress
		// stays -1 and the placeholder is shown.
		if (mTypedArray.hasValue(R.styleable.CircleProgressAttr_android_progress)) {
			mProgress = 0;
			isAnimationRun = true;
		}
		// Needs mProgressUpdateTo and mProgress to be set above.
		setDelayOffset();
		textSmallSize = mTypedArray.getDimension(
				R.styleable.CircleProgressAttr_textSmallSize, DEFAULT_TEXT_SIZE);

		Drawable mPointDrawable = mTypedArray
				.getDrawable(R.styleable.CircleProgressAttr_pointDrawable);

		if (null != mPointDrawable) {
			mPointBitmap = ImageUtils.drawableToBitmap(mPointDrawable);
		} else {
			mPointBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.point);
		}

		Drawable mBeginPointDrawable = mTypedArray
				.getDrawable(R.styleable.CircleProgressAttr_beginPointDrawable);
		if (null != mBeginPointDrawable) {
			mBeginPointBitmap = ImageUtils.drawableToBitmap(mBeginPointDrawable);
		} else {
			mBeginPointBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.begin_point);
		}

		Drawable mBgDrawable = mTypedArray
				.getDrawable(R.styleable.CircleProgressAttr_backgroundDrawable);
		if (null != mBgDrawable) {
			mBgBitmap = ImageUtils.drawableToBitmap(mBgDrawable);
		} else {
			mBgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.pro_0);
		}
		Drawable mFinishDrawable = mTypedArray
				.getDrawable(R.styleable.CircleProgressAttr_finishDrawable);
		if (null != mFinishDrawable) {
			mFinishBitmap = ImageUtils.drawableToBitmap(mFinishDrawable);
		} else {
			mFinishBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.pro_100);
		}

		mTypedArray.recycle();

		paint = new Paint();
	}

	// Picks step size and frame delay so the animation finishes in about a second
	private void setDelayOffset() {
		// A zero target needs no pacing, so the current step and delay stay.
		if (mProgressUpdateTo == 0) {
			return;
		}

		int addProgress = mProgressUpdateTo - mProgress;
		// Example from 0 to 100 with a step of 1: 100 / 1 = 100 steps exceed 20, so the step
		// becomes ceil(100 / 20) = 5, giving 20 frames and a delay of 1000 / 20 - 20 = 30 ms. From
		// 0 to 45: step ceil(2.25) = 3, 15 frames, delay 66 - 20 = 46 ms.
		if (addProgress / mDeltaAdd > DRAW_DURATION) {
			float factor = (float) addProgress / (float) DRAW_DURATION;
			mDeltaAdd = (int) Math.ceil(factor);
			int addCount = addProgress / mDeltaAdd;

			delayOffset = (SECOND_VALUE / addCount) - DRAW_DURATION;
			if (delayOffset < 0) {
				delayOffset = 0;
			}
		} else {
			// Twenty or fewer frames use a fixed 30 ms delay and keep the current step.
			delayOffset = 30;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The scale factor is width over background width and is applied to both axes, so the
		// images are sized for a square view. The oval is inset by half the scaled pointer width
		// so the pointer's centre stays inside the view.
		if (width == -1) {
			width = getWidth();
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) width) / mBgBitmap.getWidth();
			matrix.postScale(scaleWidth, scaleWidth);
			mPointWidth = mPointBitmap.getWidth() * scaleWidth;
			mBgBitmap = ImageUtils.zoomImage(mBgBitmap, matrix);
			mPointBitmap = ImageUtils.zoomImage(mPointBitmap, matrix);
			mFinishBitmap = ImageUtils.zoomImage(mFinishBitmap, matrix);
			mBeginPointBitmap = ImageUtils.zoomImage(mBeginPointBitmap, matrix);
			ovalRectF.set(mPointWidth / 2, mPointWidth / 2, width - mPointWidth
					/ 2, width - mPointWidth / 2);
		}
		paint.setAntiAlias(true);
		canvas.drawBitmap(mBgBitmap, 0, 0, paint);
		// The finished image goes into an offscreen layer so the DST_OUT wedge below erases only
		// that image, not the background drawn before it.
		int sc = canvas.saveLayer(0, 0, width, width, null,
				Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mFinishBitmap, 0, 0, paint);
		// The arithmetic is integer before the conversion, so 1 of 7 gives 360 / 7 = 51 degrees.
		// With mProgress -1 and max 100 the angle is -3, so the erased wedge starts at 87 and
		// sweeps 363 degrees, hiding the whole finished image.
		float angle = mProgress * ANGLE_360 / mMax;
		// Erase the not yet reached part of the finished image
		paint.setXfermode(mMode);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The wedge's bounds reach a fifth of the width past every edge, so its sector also covers
		// the view's corners; width 200 gives -40 to 240.
		clipRectF.set(-width / FIVE, -width / FIVE, width * SIX / FIVE, width
				* SIX / FIVE);
		// Android measures angles clockwise from three o'clock, so 90 is the bottom. At 25 of 100
		// the angle is 90, and the erased wedge runs from 180 for 270 degrees, leaving the
		// bottom-left quarter of the finished image.
		canvas.drawArc(clipRectF, (BEIGIN_ANGLE + angle) % ANGLE_360, ANGLE_360
						- angle
				, true, paint);
		paint.setXfermode(null);

		canvas.restoreToCount(sc);
		paint.setStrokeWidth(0.0f);
		paint.setColor(textColor);
		paint.setTextSize(mTextSize);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		int centre = width / 2;
		int radius = (int) (centre - mPointWidth / 2);
		// Truncated, so 2 of 3 shows 66.
		int percent = (int) (((float) mProgress / (float) mMax) * 100);
		String text = "" + percent;
		if (mProgress == -1) {
			paint.setTextSize(textSmallSize);
			text = "__  __";
		}

		paint.getTextBounds(text, 0, text.length(), boundsRect);
		int textHeight = boundsRect.height();
		int textWidth = (int) paint.measureText(text);
		// The number's baseline sits on the centre line, so the digits appear just above the
		// centre.
		canvas.drawText(text, centre - textWidth / 2, centre, paint);

		paint.setTextSize(textSmallSize);

		text = "%";
		paint.getTextBounds(text, 0, 1, boundsRect);
		textHeight = boundsRect.height();
		// The "%" is drawn in the small size, 5 px right of the number, and raised by 1.5 times
		// its own height minus 5.
		int textDeltaHeight = (int) (textHeight * OFFSET_MULTI);
		canvas.drawText(text, centre + textWidth / 2 + 5, centre
				- textDeltaHeight + 5, paint);

		paint.getTextBounds(mContent, 0, mContent.length(), boundsRect);
		textWidth = boundsRect.width();
		textHeight = boundsRect.height();
		// The label's baseline sits halfway from the centre to the ring, pushed down by half the
		// label's height.
		canvas.drawText(mContent, centre - textWidth / 2, (textHeight + radius)
				/ 2 + centre, paint);
		// The end pointer and the start marker appear only when progress is strictly between 0 and
		// the maximum.
		if (mProgress != mMax && mProgress > 0) {
			mCircleProgressPath.reset();
			mCircleProgressPath.addArc(ovalRectF, BEIGIN_ANGLE, angle);
			pathMeasure.setPath(mCircleProgressPath, false);
			float[] mPointerPositionXY = new float[2];
			// The point at the full path length is the arc's end, where the progress has reached.
			boolean returnValue = pathMeasure.getPosTan(pathMeasure.getLength(),
					mPointerPositionXY, null);
			if (returnValue) {
				canvas.drawBitmap(mPointBitmap, mPointerPositionXY[0]
						- mPointBitmap.getWidth() / 2, mPointerPositionXY[1]
						- mPointBitmap.getHeight() / 2, null);
			}

			if (mProgress != 0) {
				// The start marker is centred horizontally at the bottom, lifted by half the
				// pointer height so it sits on the ring's track.
				canvas.drawBitmap(mBeginPointBitmap, centre
						- mBeginPointBitmap.getWidth() / 2 - 1, centre * 2
						- mPointBitmap.getHeight() / 2
						- mBeginPointBitmap.getHeight() / 2 - 1, null);
			}
		}
		// Each draw advances by one step, clamps at the target and schedules the next frame; the
		// draw that finds the target reached clears the flag. Counting here only goes upward, and
		// setProgress restarts from 0 when the target is lower.
		if (isAnimationRun) {
			if (mProgress < mProgressUpdateTo) {
				mProgress += mDeltaAdd;
				if (mProgress > mProgressUpdateTo) {
					mProgress = mProgressUpdateTo;
				}
				if (delayOffset != 0) {
					postInvalidateDelayed(delayOffset);
				} else {
					postInvalidate();
				}
			} else {
				isAnimationRun = false;
			}
		}

	}

	public synchronized int getMax() {
		return mMax;
	}

	/**
	 * Rejects zero and negatives, because onDraw divides by this value in integer arithmetic. No
	 * redraw is requested.
	 */
	public synchronized void setMax(int max) {
		if (max <= 0) {
			throw new IllegalArgumentException("max must be greater than 0");
		}
		this.mMax = max;
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	/**
	 * Values above the maximum are clamped, and an equal value does nothing. A target below the
	 * current value, or a current value of -1, restarts the animation from 0: at 80,
	 * setProgress(50) counts from 0 up to 50.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("mProgress not less than 0");
		}

		if (progress > mMax) {
			progress = mMax;
		}

		if (this.mProgress != progress) {
			mProgressUpdateTo = progress;
			if (mProgress < 0 || mProgress > progress) {
				mProgress = 0;
			}
			setDelayOffset();
			isAnimationRun = true;
			postInvalidate();
		}
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Takes effect at the next draw; no redraw is requested here.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return mTextSize;
	}

	/**
	 * Also applied only on the next draw.
	 */
	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
	}
}
