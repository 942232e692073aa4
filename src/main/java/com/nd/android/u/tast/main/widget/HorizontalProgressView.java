/*
 * Draws a horizontal progress bar by revealing a "finished" bitmap over a "begin" bitmap in
 * proportion to progress over max, with optional "progress/max" text centred on it. setProgress
 * and setValue change the value at once. upToProgress animates instead: it runs a MyTimerTask on a
 * Timer thread that sends each step to MyHandler, which applies it with setProgress. When the
 * target maximum is higher, the task first fills the current level to its maximum, then switches
 * mMax, notifies the OnLevelUpdateListener and counts up from 0 in the new level. cellAdd, the
 * step per tick, is one hundredth of the maximum but at least 1, so a level takes about 100 steps.
 */
package com.nd.android.u.tast.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.common.android.utils.ImageUtils;
import com.nd.android.u.tasklib.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class HorizontalProgressView extends View {
    private final int DEFAULT_MAX = 100;
    private final int DEFAULT_TEXT_SIZE = 20;
    private final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private final int DEFAULT_PROGRESS = 0;
    private final int SECOND_VALUE = 1000;
    /**
     * Step counts above this shorten the timer period below DEFAULT_PERIOD.
     */
    private final int MAX_ADD_COUNT = 5;

    private int mMax;
    private float mTextSize;
    private int mTextColor;
    private int mProgress = 0;
    private boolean mIsShowProgressText = false;

    private MyHandler handler;
    private Timer timer;
    private MyTimerTask task;
    /**
     * These travel in Message.arg1 as the message kind; for progress updates Message.what carries
     * the new value.
     */
    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_UPDATE_LEVEL = 1;
    private Paint mPaint = new Paint();
    private Rect contentRect = new Rect();
    private Bitmap mBeginBitmap;
    private Bitmap mFinishBitmap;
    /**
     * Timer period in milliseconds for short animations.
     */
    private static final int DEFAULT_PERIOD = 50;
    private int cellAdd = 1;
    private int width = -1;
    private int height = -1;
    private OnLevelUpdateListener mCallback;

    /**
     * SRC_IN keeps the source only where the layer already has pixels; onDraw uses it to mask the
     * finished image with its own shifted copy.
     */
    private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgressAttr, defStyle, 0);

        mTextColor = mTypedArray.getInt(R.styleable.HorizontalProgressAttr_android_textColor,
                DEFAULT_TEXT_COLOR);
        mTextSize = mTypedArray.getDimension(R.styleable.HorizontalProgressAttr_android_textSize,
                DEFAULT_TEXT_SIZE);

        // setMax also derives cellAdd from the maximum.
        setMax(mTypedArray.getInt(R.styleable.HorizontalProgressAttr_android_max, DEFAULT_MAX));
        mProgress = mTypedArray.getInt(R.styleable.HorizontalProgressAttr_android_progress,
                DEFAULT_PROGRESS);

        // Defaults to true when the attribute is absent, unlike the field's initial value.
        mIsShowProgressText = mTypedArray.getBoolean(
                R.styleable.HorizontalProgressAttr_isShowProgressText, true);

        Drawable mBeginDrawable = mTypedArray
                .getDrawable(R.styleable.HorizontalProgressAttr_backgroundDrawable);
        if (null != mBeginDrawable) {
            mBeginBitmap = ImageUtils.drawableToBitmap(mBeginDrawable);
        } else {
            mBeginBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress_0_horizal);
        }
        Drawable mFinishDrawable = mTypedArray
                .getDrawable(R.styleable.HorizontalProgressAttr_finishDrawable);
        if (null != mFinishDrawable) {
            mFinishBitmap = ImageUtils.drawableToBitmap(mFinishDrawable);
        } else {
            mFinishBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress_100_horizal);
        }
        mTypedArray.recycle();
        handler = new MyHandler(this);
    }

    public void setOnLevelUpdateListener(OnLevelUpdateListener callback) {
        this.mCallback = callback;
    }

    public interface OnLevelUpdateListener {
        void onLevelUpdate();
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly, so pending messages do not keep a discarded view reachable; messages for a
         * collected view are dropped.
         */
        private WeakReference<HorizontalProgressView> mHorizontalProgressView;

        public  MyHandler(HorizontalProgressView view){
            mHorizontalProgressView = new WeakReference<HorizontalProgressView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            HorizontalProgressView mView = mHorizontalProgressView.get();
            if (null != mView) {
                switch (msg.arg1) {
                    case MSG_UPDATE_PROGRESS:
                        mView.setProgress(msg.what);
                        break;
                    case MSG_UPDATE_LEVEL:
                        if (null != mView.mCallback) {
                            mView.mCallback.onLevelUpdate();
                        }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both axes are scaled independently to the view's size, and only once; later size changes
        // don't rescale.
        if (width == -1) {
            width = getWidth();
            height = getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) width) / mBeginBitmap.getWidth();
            float scaleHeight = ((float) height) / mBeginBitmap.getHeight();
            matrix.postScale(scaleWidth, scaleHeight);
            mBeginBitmap = ImageUtils.zoomImage(mBeginBitmap, matrix);
            mFinishBitmap = ImageUtils.zoomImage(mFinishBitmap, matrix);
        }
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(mTextSize);
        canvas.drawBitmap(mBeginBitmap, 0, 0, mPaint);

        float section = 0;
        if (mMax == 0) {
            section = 0;
        } else {
            section = (float) mProgress /(float) mMax;
        }

        // Shift the finished image left so only the reached part overlaps the view
        float cell = (float) width / 100;
        // cell * 100 equals the width, so this is section * width - width. With width 300 and 30
        // of 100, the copy starts at -210 and covers only x 0 to 90.
        float beginX = section * cell * 100 - (float)width;
        // The layer lets the SRC_IN pass below combine only with this shifted copy, not with the
        // begin image.
        int sc = canvas.saveLayer(0, 0, width, height, null,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mFinishBitmap, beginX, 0, mPaint);
        mPaint.setXfermode(mMode);
        // Redraws the finished image unshifted, kept only where the shifted copy left pixels, so
        // the covered span shows the image's own left part cut to the copy's shape.
        canvas.drawBitmap(mFinishBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);

        canvas.restoreToCount(sc);
        if (mIsShowProgressText) {
            String content = mProgress + "/" + mMax;
            mPaint.setColor(mTextColor);
            mPaint.getTextBounds(content, 0, content.length(), contentRect);
            // Centred horizontally, with the baseline half the text height below the middle, minus
            // 1.
            canvas.drawText(content, width / 2 - contentRect.width() / 2, height / 2
                    + contentRect.height() / 2 - 1, mPaint);
        }

    }

    /**
     * Runs on the Timer thread. It reads and writes the view's fields directly, while progress
     * values reach the view through the handler.
     */
    private class MyTimerTask extends TimerTask {
        private int mToProgress;
        private int mToMax;
        private boolean mNeedToZero = false;

        public MyTimerTask(int progress, int max) {
            // The target can't exceed its own maximum.
            this.mToProgress = Math.min(progress, max);
            this.mToMax = max;
        }

        @Override
        public void run() {
            Message message = new Message();
            // Example: at 80 of 100 with cellAdd 1, a target of 50 of 200 makes the ticks send 81
            // to 100. The next tick switches mMax to 200 with cellAdd 2 and sends 0, then the
            // ticks send 2, 4, ... 50 and cancel.
            if (mToMax != mMax) {
                // Fill up the current level first, then switch to the new maximum
                int nowProgress = 0;
                // Once the old level is full, the new maximum takes effect, cellAdd is recomputed
                // for it, the listener is notified and 0 is sent. The flag makes the next tick
                // start from 0.
                if (mProgress == mMax) {
                    mMax = mToMax;
                    cellAdd = Math.max(mToMax / 100, 1);
                    mNeedToZero = true;
                    Message msg = new Message();
                    msg.arg1 = MSG_UPDATE_LEVEL;
                    handler.sendMessage(msg);
                } else {
                    // Keeps filling toward the old maximum.
                    nowProgress = Math.min(mProgress + cellAdd, mMax);
                }
                message.arg1 = MSG_UPDATE_PROGRESS;
                message.what = nowProgress;
                handler.sendMessage(message);
            } else {
                if (mNeedToZero) {
                    // Set directly so the first step of the new level is counted from 0.
                    mProgress = 0;
                    mNeedToZero = false;
                }

                int nowProgress = Math.min(mProgress + cellAdd, mToProgress);
                message.arg1 = MSG_UPDATE_PROGRESS;
                message.what = nowProgress;
                handler.sendMessage(message);
                if (nowProgress >= mToProgress) {
                    // Cancelling the Timer ends this task; upToProgress builds a new Timer each
                    // time, since a cancelled one can't schedule again.
                    timer.cancel();
                }
            }
        }

    }

    /**
     * Any running animation is stopped first, even when this call is then ignored. A lower
     * maximum, or the same maximum without a higher progress, returns without animating.
     */
    public synchronized void upToProgress(int progress, int max) {
        if (null != timer) {
            timer.cancel();
        }

        if ((max < mMax) || (max == mMax && progress <= mProgress)) {
            return;
        }

        task = new MyTimerTask(progress, max);
        timer = new Timer();
        int addCount = 0;
        // Estimates the tick count. The new level needs about progress * 100 / max steps, since
        // cellAdd there is max / 100; to that are added the steps left in the current level. From
        // 80 of 100 to 50 of 200 this gives 25 + 20 = 45 ticks, so the period is 1000 / 45 = 22
        // ms. From 10 to 13 of 100 it gives 3 ticks and the 50 ms default.
        if (max > mMax) {
            addCount = progress * 100 / max;
            addCount += (mMax - mProgress) / cellAdd;
        } else {
            addCount += (progress - mProgress) / cellAdd;
        }

        long period = DEFAULT_PERIOD;
        if (addCount > MAX_ADD_COUNT) {
            period = SECOND_VALUE / addCount;
        }

        // The first tick runs at once.
        timer.schedule(task, 0, period);
    }

    /**
     * Animates within the current maximum.
     */
    public synchronized void upToProgress(int progress) {
        upToProgress(progress, mMax);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("mProgress not less than 0");
        }

        // Values above the maximum are clamped; postInvalidate lets the handler or any other
        // thread call this.
        mProgress = progress > mMax ? mMax : progress;
        postInvalidate();
    }

    /**
     * Sets both values at once without animation, after rejecting negatives and a progress above
     * max.
     */
    public synchronized void setValue(int progress, int max) {
        if (progress < 0) {
            throw new IllegalArgumentException("mProgress not less than 0");
        }
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        if (max < progress) {
            throw new IllegalArgumentException("max not less than progress");
        }

        mProgress = progress;
        setMax(max);
        postInvalidate();
    }

    public synchronized void setMax(int mMax) {
        this.mMax = mMax;
        // One hundredth of the maximum, at least 1: 250 gives 2 and 50 gives 1. The value is not
        // checked and no redraw is requested.
        this.cellAdd = this.mMax / 100;
        if (this.cellAdd < 1) {
            this.cellAdd = 1;
        }
    }
}
