// Replaces the image loader jar's RoundedBitmapDisplayer: the same rounded-corner display, with the corner radius the app changes through setRoundPixels.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    protected int cornerRadius;
    protected final int margin;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        this(cornerRadiusPixels, 0);
    }

    public RoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
        cornerRadius = cornerRadiusPixels;
        margin = marginPixels;
    }

    public void setRoundPixels(int cornerRadiusPixels) {
        cornerRadius = cornerRadiusPixels;
    }

    /**
     * Any ImageAware is taken and given a new bitmap here, while the library's
     * RoundedBitmapDisplayer throws IllegalArgumentException unless it gets an ImageViewAware, and
     * sets a RoundedDrawable instead.
     */
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int w = bitmap.getWidth() + 2 * margin;
        int h = bitmap.getHeight() + 2 * margin;
        Bitmap rounded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(margin, margin);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(margin, margin, w - margin, h - margin), cornerRadius, cornerRadius, paint);
        imageAware.setImageBitmap(rounded);
    }
}
