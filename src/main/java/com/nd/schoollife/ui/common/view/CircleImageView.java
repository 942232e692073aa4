/*
 * Clips the normal ImageView drawing to a circle recomputed from the view's current size on every
 * draw.
 */
package com.nd.schoollife.ui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture inside a circle (avatars).
 */
public class CircleImageView extends ImageView {

    /**
     * Reused across draws so onDraw allocates no Path; it is reset before each use.
     */
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mClip.reset();
        // Centred circle whose radius is half the shorter side, e.g. a 100x60 view gets centre
        // (50, 30) and radius 30.
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it affects only the image drawing, not what the
        // canvas draws afterwards.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
