/*
 * Draws a circular progress gauge: two wave bitmaps clipped to a circle, a ring bitmap over them,
 * and either the percent or "progress/max" as text. Each onDraw recomputes the percent, picks one
 * of three bands (up to 50, 51 to 99, 100 or more) and reloads and rescales the band's bitmaps
 * only when the band changes. Above 30 percent the two wave layers swing sideways in opposite
 * directions on each draw. When updateProgress sets a target above the current progress, onDraw
 * raises mProgress by one and schedules another draw after a delay until the target is reached;
 * setValue and setProgress clear the target, which stops that stepping.
 */
package com.nd.android.u.tast.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.common.android.utils.CanvasUtils;
import com.common.android.utils.ImageUtils;
import com.nd.android.u.tasklib.R;

/**
 * 带有波动效果的圆形进度条
 *
 */
public class CircleLiquidProgressView extends View {
    private final int DEFAULT_MAX = 100;// 进度条默认最大值
    private final int ROTATE_ANGLE = -20;// 文字旋转角度
    private final int DEFAULT_TEXT_SIZE = 15;// 默认文字大小

    /**
     * Each wave step moves a layer by a quarter of the view width, for example 50 px in a 200 px
     * view.
     */
    private final int WIDTH_SPLIT = 4;// 整个控件被分割成4格
    // 显示类型
    public final int TYPE_PERCENT = 0;// 百分比
    public final int TYPE_PROGRESS = 1;// 进度值

    private final int PROGRESS_UNSET = -1;// 进度条还没初始化
    private final int PROGRESS_0_50 = 0;// 不大于50时的进度
    private final int PROGRESS_50_99 = 1;// 大于50&&小于100的进度
    private final int PROGRESS_100 = 2;// 满进度

    /**
     * Starts unset so the first draw always loads bitmaps; afterwards it holds the band whose
     * bitmaps are currently loaded.
     */
    private int mLastProgressInterval = PROGRESS_UNSET;

    private Paint paint;
    private boolean isOpposite;// 控制两层波浪的左右移动方向
    /**
     * Stays -1 until the first onDraw reads the real width; the view is drawn as a square of this
     * width.
     */
    private int mWidth = -1;
    private Context mContext;

    private final int HALF = 50;// 开始变化颜色与文字的进度 半
    /**
     * At or below 30 percent the wave is drawn at a fixed 30 percent height and does not move.
     */
    private final int LOWEST_PROGRESS = 30;// 从0开始时，显示的最低进度
    private final int ANIMAL_OFFSET = 80;// 动画刷新间隔(毫秒)

    private int mProgress = 0;// 当前进度
    private int mMax = DEFAULT_MAX;// 进度条的最大值
    /**
     * Set only in getProgressInterval with integer division, for example 7 of 20 gives 35.
     */
    private int mPercent;// 显示的百分比

    private int mShowType = TYPE_PERCENT;// 默认显示百分比

    private float textSize;
    private int textColor;// 进度文字颜色

    private Bitmap progressBit, progressBit2, circleBit;// 图片
    /**
     * Horizontal offsets of the two wave layers; 0 is taken to mean the layers have not been
     * placed yet.
     */
    private float lastPro1X, lastPro2X;

    /**
     * Built once on the first bitmap load from the width at that time, then reused to scale the
     * bitmaps of every later band.
     */
    private Matrix matrix;

    /**
     * Animation target in the same units as mProgress; 0 means no stepping is pending.
     */
    private int mUpToPercent = 0;

    /**
     * 设置进度条静止时的进度
     *
     * @param pro
     */
    public void setProgress(int pro) {
        this.mProgress = pro;
        mUpToPercent = 0;
        postInvalidate();
    }

    /**
     * 设置显示类型(0:百分比,1:进度)
     *
     * @param showType
     */
    public void setShowType(int showType) {
        mShowType = showType;
    }

    /**
     * 设置进度条的当前进度和最大值
     *
     * @param pro
     * @param max
     */
    public void setValue(int pro, int max) {
        this.mProgress = pro;
        this.mMax = max;
        mUpToPercent = 0;
        postInvalidate();
    }

    /**
     * 更新进度，用于动图
     *
     * @param progress
     */
    public void updateProgress(int progress) {
        // 传入的进度不能比已显示的进度小
        if (progress >= mProgress) {
            // Values at or below 30 jump straight to the target; higher ones advance one step and
            // leave the rest to onDraw. For example, with progress 10 and a call with 60, the
            // target becomes 60, progress becomes 11, and onDraw then steps 12 through 60.
            mUpToPercent = progress;
            if (mUpToPercent <= LOWEST_PROGRESS) {
                mProgress = progress;
            } else {
                mProgress++;
            }
            postInvalidate();
        }
    }

    /**
     * SRC_ATOP keeps wave pixels only where the circle was already painted in the layer, which
     * clips the waves to the circle.
     */
    private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public CircleLiquidProgressView(Context context) {
        this(context, null);
    }

    public CircleLiquidProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLiquidProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        paint = new Paint();

        // Size, max, progress and display type come from XML attributes, falling back to 15, 100,
        // 0 and percent.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.CircleLiquidProgressAttr, defStyle, 0);
        textSize = attrArray.getDimension(R.styleable.CircleLiquidProgressAttr_android_textSize, DEFAULT_TEXT_SIZE);
        mMax = attrArray.getInt(R.styleable.CircleLiquidProgressAttr_android_max, DEFAULT_MAX);
        mProgress = attrArray.getInt(R.styleable.CircleLiquidProgressAttr_android_progress, 0);
        mShowType = attrArray.getInt(R.styleable.CircleLiquidProgressAttr_showType, TYPE_PERCENT);
        attrArray.recycle();
    }

    /**
     * 判断百分比处在哪个区间
     */
    private int getProgressInterval() {
        // A max of 0 counts as complete, which also avoids dividing by zero.
        if (mMax == 0)
            mPercent = 100;
        else
            mPercent = mProgress * 100 / mMax;

        // For example 50 percent falls in the lower band, 51 in the middle band, and 100 or more
        // in the full band.
        return (mPercent <= HALF) ? PROGRESS_0_50 : ((mPercent < 100) ? PROGRESS_50_99 : PROGRESS_100);
    }

    /**
     * 根据当前所处的百分比区间进行初始化以下三个Bitmap及上升文本的颜色值
     *
     * @param progressInterval
     */
    private void createRightBitmap(int progressInterval) {
        // Recorded first so onDraw does not reload the bitmaps until the band changes again.
        mLastProgressInterval = progressInterval;

        if (progressInterval == PROGRESS_0_50) {
            progressBit = BitmapFactory.decodeResource(getResources(), R.drawable.shui_1);
            circleBit = BitmapFactory.decodeResource(getResources(), R.drawable.jin1);
            progressBit2 = BitmapFactory.decodeResource(getResources(), R.drawable.shui2);
            textColor = getResources().getColor(R.color.progress_0_50_text_color);
        } else if (progressInterval == PROGRESS_50_99) {
            progressBit = BitmapFactory.decodeResource(getResources(), R.drawable.green_shui_1);
            circleBit = BitmapFactory.decodeResource(getResources(), R.drawable.green_jin);
            progressBit2 = BitmapFactory.decodeResource(getResources(), R.drawable.gree_shui_2);
            textColor = getResources().getColor(R.color.progress_50_99_text_color);
        } else {
            // The full band draws only the finish bitmap and no text, so the text color keeps its
            // previous value.
            progressBit = null;
            circleBit = BitmapFactory.decodeResource(getResources(), R.drawable.finish);
            progressBit2 = null;
        }

        if (matrix == null) {
            matrix = new Matrix();
            // The scale makes the ring bitmap fill the view's width, for example a 100 px bitmap
            // in a 200 px view gives 2x, applied to all three bitmaps.
            float scaleWidth = mWidth / (float) circleBit.getWidth();
            matrix.postScale(scaleWidth, scaleWidth);
        }

        if (circleBit != null)
            circleBit = ImageUtils.zoomImage(circleBit, matrix);
        if (progressBit != null)
            progressBit = ImageUtils.zoomImage(progressBit, matrix);
        if (progressBit2 != null)
            progressBit2 = ImageUtils.zoomImage(progressBit2, matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = getWidth();

        int nowInterval = getProgressInterval();
        if (mLastProgressInterval == PROGRESS_UNSET || nowInterval != mLastProgressInterval)
            createRightBitmap(nowInterval);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContext.getResources().getColor(android.R.color.white));

        int radius = mWidth / 2;

        if (nowInterval == PROGRESS_100) {
            canvas.drawCircle(radius, radius, radius, paint);
            canvas.drawBitmap(circleBit, 0, 0, paint);
        } else {
            // One cell is 1 percent of the width: in a 200 px view at 45 percent the wave top sits
            // at 200 - 90 = 110.
            float cell = mWidth / 100f;// 分成100格的宽度
            int proWidth = progressBit.getWidth();
            float progressHeight;
            float offsetWidth = mWidth / WIDTH_SPLIT;// 进度变化的范围
            if (mPercent <= LOWEST_PROGRESS) {
                // 从0开始的时候显示最低进度
                progressHeight = LOWEST_PROGRESS * cell;
                // Centers the wider wave bitmap horizontally, for example a 300 px wave in a 200
                // px view starts at -50.
                lastPro1X = -(proWidth - mWidth) / 2;
                lastPro2X = lastPro1X;
            } else {
                progressHeight = mPercent * cell;
                // lastPro1X == 0 是初始化状态
                if (lastPro1X == 0) {
                    lastPro1X = -(proWidth - mWidth) / 2;
                    lastPro2X = lastPro1X;
                }
                // 每次绘制切换方向，使波浪左右来回摆动
                isOpposite = !isOpposite;
                // 两层波浪反向移动，达到交错的效果
                if (isOpposite) {
                    lastPro1X += offsetWidth;
                    lastPro2X -= offsetWidth;
                } else {
                    lastPro1X -= offsetWidth;
                    lastPro2X += offsetWidth;
                }
            }

            // Drawing into an offscreen layer makes the transfer mode combine the waves only with
            // this circle, not with what is already on screen.
            int sc = canvas.saveLayer(0, 0, mWidth, mWidth, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawCircle(radius, radius, (float) radius, paint);
            paint.setXfermode(mMode);
            canvas.drawBitmap(progressBit, lastPro1X, mWidth - progressHeight, paint);
            canvas.drawBitmap(progressBit2, lastPro2X, mWidth - progressHeight, paint);

            paint.setXfermode(null);
            // Restoring merges the clipped waves onto the canvas, and the ring is drawn on top
            // afterwards.
            canvas.restoreToCount(sc);
            canvas.drawBitmap(circleBit, 0, 0, paint);
            paint.setColor(textColor);
            paint.setTextSize(textSize);

            if (mShowType == TYPE_PROGRESS) {// 需要显示当前进度条的值(比如阅读15/15)
                canvas.save();
                // The progress text is drawn tilted 20 degrees counterclockwise around the center.
                canvas.rotate(ROTATE_ANGLE, radius, radius);
                String text = mProgress + "/" + mMax;
                Point location = CanvasUtils.calculateTextBound(text, paint);
                // The text is centered horizontally, with its baseline half the measured text
                // height below the center.
                canvas.drawText(text, (mWidth - location.x) / 2, radius + location
                        .y / 2, paint);
                canvas.restore();
            } else {
                String text = "" + mPercent;
                Point location = CanvasUtils.calculateTextBound(text, paint);
                canvas.drawText(text, (mWidth - location.x) / 2, radius + location
                        .y / 2, paint);
            }


            // Steps one unit per frame with an 80 ms delay, so going from 31 to 60 takes about 29
            // frames.
            if (mUpToPercent > 0 && mProgress < mUpToPercent) {
                mProgress++;
                postInvalidateDelayed(ANIMAL_OFFSET);
            }
        }

    }
}
