/*
 * Plays a drop-and-cross animation with two bitmaps decoded in the constructor. On the first draw,
 * both bitmaps are scaled by one factor that brings the first image's height to the view's width.
 * While the animation runs, each frame shifts both images and redraws itself after 60 ms.
 * startAnimation resets the positions and starts the loop. stopAnimation only clears the flag, so
 * the next frame draws nothing and schedules no more.
 */
package com.nd.android.u.tast.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.common.android.utils.ImageUtils;
import com.nd.android.u.tasklib.R;

public class TranslateAnimView extends View {
    /**
     * -1 means the view has not been sized yet; the first onDraw reads the real width and scales
     * the images once.
     */
    private int width = -1;
    private int huaHeight = -1;

    private boolean isRunning = false;

    private Paint paint = new Paint();

    private int lastX1;
    private int lastX2;
    private int lastY;

    private Bitmap hua1;
    private Bitmap hua2;

    private final int ANIM_OFFSET = 60;

    /**
     * Each frame moves the images by width / 40 pixels, so a 400 px wide view steps 10 px per
     * frame.
     */
    private final int WIDTH_SPLIT = 40;

    private int offset;

    public TranslateAnimView(Context context) {
        this(context, null);
    }

    public TranslateAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hua1 = BitmapFactory.decodeResource(getResources(), R.drawable.hua1);
        hua2 = BitmapFactory.decodeResource(getResources(), R.drawable.hua2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == -1) {
            width = this.getWidth();
            offset = width / WIDTH_SPLIT;
            huaHeight = hua1.getHeight();

            float scar = ((float) width) / huaHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(scar, scar);

            hua1 = ImageUtils.zoomImage(hua1, matrix);
            hua2 = ImageUtils.zoomImage(hua2, matrix);

            // Re-read after zooming because the turn point and the start height depend on the
            // scaled size.
            huaHeight = hua1.getHeight();

            initPostion();
        }

        if (isRunning) {
            // The images close in until lastY reaches width - huaHeight, then separate. With width
            // 400 (step 10) and scaled height 400, they meet at x 0 after 40 frames. After 40 more
            // frames the first image is back at -400 and the loop ends.
            if (lastY < width - huaHeight) {
                lastX1 += offset;
                lastX2 -= offset;
            } else {
                lastX1 -= offset;
                lastX2 += offset;
            }
            lastY += offset;

            if (lastX1 <= -width && lastY >= 0) {
                isRunning = false;
            }

            canvas.drawBitmap(hua1, lastX1, lastY, paint);
            canvas.drawBitmap(hua2, lastX2, lastY, paint);
            postInvalidateDelayed(ANIM_OFFSET);
        }
    }

    private void initPostion() {
        lastX1 = -width;
        lastX2 = width;
        lastY = -huaHeight;
    }

    public void startAnimation() {
        isRunning = true;
        initPostion();
        postInvalidateDelayed(ANIM_OFFSET);
    }

    public void stopAnimation() {
        isRunning = false;
    }
}
