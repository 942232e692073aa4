/*
 * Static helpers for the backpack screens: dp-to-pixel conversion, a cache file path, bitmap
 * framing into a rounded square or a hexagon-and-circle shape, a custom toast, an mm:ss formatter
 * and a single-user lookup. Both bitmap methods first draw a white mask and composite the source
 * image into it through an off-screen layer with a Porter-Duff mode. They then repeat this on
 * fresh bitmaps to add white borders. Each one recycles the input bitmap and its intermediates and
 * returns a new pxw by pxw bitmap.
 */
package com.nd.android.backpacksystem.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.SdCardUtils;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /**
     * 执行转换
     *
     * @param context
     * @param dipValue
     *         将要转换的值
     *
     * @return 转换后的值
     */
    public static int dipToPx(Context context, int dipValue) {
        // The float result is truncated, not rounded: at density 1.5, 10 dp gives 15 px and 3 dp
        // gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
            context.getResources().getDisplayMetrics());
    }

    /**
     * 获取图片存储路径
     *
     * @param context
     * @param fileName
     * @param ext
     *
     * @return
     */
    public static String getStorePath(Context context, String fileName, String ext) {
        String strCacheDir = "";
        // The SD card cache directory is preferred; the internal cache is used when no card exists
        // or the card path comes back empty.
        if (SdCardUtils.isSdCardExist()) {
            strCacheDir = SdCardUtils.getSDCardCacheDir(context);
        }
        if (TextUtils.isEmpty(strCacheDir)) {
            strCacheDir = SdCardUtils.getInternalStoreCacheDir(context);
        }
        File file = new File(strCacheDir, "backpack");
        if (!file.exists()) {
            file.mkdirs();
        }
        // ext is appended directly, so it must include its own dot: ("gift", ".png") gives
        // <cache>/backpack/gift.png.
        file = new File(file, fileName + ext);
        return file.getAbsolutePath();
    }

    /**
     * 生成圆角图片
     *
     * @param res   资源
     * @param pxw   图片边长
     * @param image 图片
     */
    public static Bitmap createRoundRectangle(Resources res, int pxw, Bitmap image) {

        // Both values use integer division; pxw 100 gives a radius of 5 and an inset of 2, so the
        // image is clipped to the rectangle 2..98. Any pxw below 20 gives radius 0 and square
        // corners.
        int rectangleRadius = pxw / 20;
        // 内容区域的内缩量
        int offset = rectangleRadius / 2;
        // 圆角位图
        Bitmap mBackgroundBitmap;
        Bitmap mContentBitmap;
        BitmapDrawable mImageDrawable = new BitmapDrawable(res, image);

        // 创建内容图
        mContentBitmap = Bitmap.createBitmap(pxw, pxw, Bitmap.Config.ARGB_8888);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);

        // 画内容图
        Canvas mContentCanvas = new Canvas(mContentBitmap);
        RectF mRectFContent = new RectF(offset, offset, pxw - offset, pxw - offset);
        mContentCanvas.drawRoundRect(mRectFContent, rectangleRadius, rectangleRadius, mPaint);
        // With SRC_IN on the layer, the image survives only where the white rounded rectangle was
        // drawn, which clips it to that shape.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mImageDrawable.setBounds(0, 0, pxw, pxw);
        mContentCanvas.saveLayer(mRectFContent, mPaint, Canvas.ALL_SAVE_FLAG);
        mImageDrawable.draw(mContentCanvas);
        mContentCanvas.restore();
        mPaint.reset();

        // The caller's bitmap is recycled here and must not be used after this call.
        image.recycle();

        // 创建带边框图片
        Drawable mContentDrawable = new BitmapDrawable(res, mContentBitmap);
        mBackgroundBitmap = Bitmap.createBitmap(pxw, pxw, Bitmap.Config.ARGB_8888);
        Canvas mBackgroundCanvas = new Canvas(mBackgroundBitmap);
        RectF mRectF = new RectF(0, 0, pxw, pxw);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        RectF mRectF1 = new RectF(0, 0, pxw, pxw);
        // A full-size white rounded rectangle is drawn first; the inset content drawn over it with
        // SRC_OVER leaves a white rim about offset pixels wide.
        mBackgroundCanvas.drawRoundRect(mRectF1, rectangleRadius, rectangleRadius, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mContentDrawable.setBounds(0, 0, pxw, pxw);

        mBackgroundCanvas.saveLayer(mRectF, mPaint, Canvas.ALL_SAVE_FLAG);
        mContentDrawable.draw(mBackgroundCanvas);
        mBackgroundCanvas.restore();
        mPaint.reset();
        mContentBitmap.recycle();

        return mBackgroundBitmap;
    }

    /**
     * 创建六边形相框
     */
    public static Bitmap createHexagonPhoto(Resources res, int pxw, Bitmap image) {
        // 圆角位图
        Bitmap mBackgroundBitmap;
        Bitmap mContentBitmap;

        // Half the side length, used as both the centre x and the hexagon's circumradius; pxw / 2
        // is integer division, so an odd pxw loses half a pixel.
        float mSideLength = pxw / 2;
        BitmapDrawable mImageDrawable = new BitmapDrawable(res, image);

        // 创建内容图
        mContentBitmap = Bitmap.createBitmap(pxw, pxw, Bitmap.Config.ARGB_8888);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        // 创建六边形路径
        Path mHexagonPath = new Path();

        // 画内容图
        Canvas mContentCanvas = new Canvas(mContentBitmap);

        RectF mRectFContent = new RectF(0, 0, pxw, pxw);
        // At 30 degrees, h = r/2 and w ≈ 0.866r give a pointy-top hexagon. For pxw 100 (r 50), the
        // vertices are (50,0), (6.7,25), (6.7,75), (50,100), (93.3,75) and (93.3,25).
        double angle = Math.PI / 6;
        float h = (float) (mSideLength * Math.sin(angle));
        float w = (float) (mSideLength * Math.cos(angle));
        float point1x = mSideLength;
        float point1y = 0.0f;
        float point2x = mSideLength - w;
        float point2y = h;
        float point3x = mSideLength - w;
        float point3y = pxw - h;
        float point4x = mSideLength;
        float point4y = pxw;
        float point5x = mSideLength + w;
        float point5y = pxw - h;
        float point6x = mSideLength + w;
        float point6y = h;
        // This first hexagon is pulled about 2 px inward at each vertex, so the clipped image sits
        // inside the full-size hexagon drawn later.
        mHexagonPath.moveTo(point1x, point1y + 2);
        mHexagonPath.lineTo(point2x + 2, point2y + 2);
        mHexagonPath.lineTo(point3x + 2, point3y - 2);
        mHexagonPath.lineTo(point4x, point4y - 2);
        mHexagonPath.lineTo(point5x - 2, point5y - 2);
        mHexagonPath.lineTo(point6x - 2, point6y + 2);
        mHexagonPath.close();
        mContentCanvas.drawPath(mHexagonPath, mPaint);

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mImageDrawable.setBounds(0, 0, pxw, pxw);
        mContentCanvas.saveLayer(mRectFContent, mPaint, Canvas.ALL_SAVE_FLAG);
        mImageDrawable.draw(mContentCanvas);
        mContentCanvas.restore();
        mPaint.reset();
        mHexagonPath.reset();

        image.recycle();

        // 创建带边框图片

        Drawable mContentDrawable = new BitmapDrawable(res, mContentBitmap);
        mBackgroundBitmap = Bitmap.createBitmap(pxw, pxw, Bitmap.Config.ARGB_8888);
        Canvas mBackgroundCanvas = new Canvas(mBackgroundBitmap);
        RectF mRectF = new RectF(0, 0, pxw, pxw);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        // The same vertices without the inset make the full white hexagon, which shows as a thin
        // border around the clipped image.
        mHexagonPath.moveTo(point1x, point1y);
        mHexagonPath.lineTo(point2x, point2y);
        mHexagonPath.lineTo(point3x, point3y);
        mHexagonPath.lineTo(point4x, point4y);
        mHexagonPath.lineTo(point5x, point5y);
        mHexagonPath.lineTo(point6x, point6y);
        mHexagonPath.close();
        mBackgroundCanvas.drawPath(mHexagonPath, mPaint);

        // SRC_ATOP keeps the hexagon's alpha and paints the content over it, so nothing falls
        // outside the white hexagon.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mContentDrawable.setBounds(0, 0, pxw, pxw);
        mBackgroundCanvas.saveLayer(mRectF, mPaint, Canvas.ALL_SAVE_FLAG);
        mContentDrawable.draw(mBackgroundCanvas);
        mBackgroundCanvas.restore();
        mPaint.reset();
        mHexagonPath.reset();
        mContentBitmap.recycle();
        // 创建头像
        int rectangleRadius = pxw / 20;
        float offset = rectangleRadius / 2.0f;

        Drawable mBackgroundDrawable = new BitmapDrawable(res, mBackgroundBitmap);
        mContentBitmap = Bitmap.createBitmap(pxw, pxw, Bitmap.Config.ARGB_8888);
        mContentCanvas = new Canvas(mContentBitmap);
        mRectFContent = new RectF(0, 0, pxw, pxw);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(offset);
        RectF mRectF1 = new RectF();
        mRectF1.left = offset;
        mRectF1.top = offset;
        mRectF1.right = pxw - offset;
        mRectF1.bottom = pxw - offset;
        mHexagonPath.arcTo(mRectF1, 0, 180);
        mHexagonPath.arcTo(mRectF1, 180, 180);
        mHexagonPath.close();
        mContentCanvas.drawPath(mHexagonPath, mPaint);

        // DST_ATOP keeps the white ring where the hexagon picture exists and shows the picture
        // elsewhere; the result's alpha follows the picture, so the ring is cut to the hexagon.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        mBackgroundDrawable.setBounds(0, 0, pxw, pxw);
        mContentCanvas.saveLayer(mRectFContent, mPaint, Canvas.ALL_SAVE_FLAG);
        mBackgroundDrawable.draw(mContentCanvas);
        mContentCanvas.restore();
        // reset also returns the style to FILL, so the circle drawn in the next stage is a solid
        // disc, not a ring.
        mPaint.reset();
        mHexagonPath.reset();

        mBackgroundBitmap.recycle();
        Drawable mContent = new BitmapDrawable(res, mContentBitmap);
        // 创建带边框图片
        mBackgroundBitmap = Bitmap.createBitmap(pxw, pxw, Bitmap.Config.ARGB_8888);
        mBackgroundCanvas = new Canvas(mBackgroundBitmap);
        RectF mRectF2 = new RectF(0, 0, pxw, pxw);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mRectF1.left = offset;
        mRectF1.top = offset;
        mRectF1.right = pxw - offset;
        mRectF1.bottom = pxw - offset;
        mHexagonPath.arcTo(mRectF1, 0, 180);
        mHexagonPath.arcTo(mRectF1, 180, 180);
        mHexagonPath.close();
        mBackgroundCanvas.drawPath(mHexagonPath, mPaint);
        // SRC_IN clips the previous stage to the filled circle, so only pixels inside both the
        // hexagon and the inset circle remain.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mContent.setBounds(0, 0, pxw, pxw);
        mBackgroundCanvas.saveLayer(mRectF2, mPaint, Canvas.ALL_SAVE_FLAG);
        mContent.draw(mBackgroundCanvas);
        mBackgroundCanvas.restore();
        mPaint.reset();
        mHexagonPath.reset();
        mContentBitmap.recycle();

        return mBackgroundBitmap;
    }

    /**
     * 自定义Toast
     *
     * @param activity
     * @param content
     *         String | Integer
     * @param customView
     */
    public static void showCustomToast(Activity activity, Object content, View customView) {
        Toast toast = new Toast(activity);
        if (customView == null) {
            TextView mTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.use_gifts_success_toast,
                (ViewGroup) activity.findViewById(R.id.tvUseGiftsSuccess));

            // A String is shown as is, an Integer is treated as a string resource id, and any
            // other type leaves the text from the layout.
            if (content instanceof String) {
                mTextView.setText((String) content);
            } else if (content instanceof Integer) {
                mTextView.setText(activity.getString((Integer) content));
            }

            customView = mTextView;
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(customView);
        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Description: 将录音时间转换成字符串
     *
     * @param time 录音时间, 单位毫秒
     *
     * @return
     */
    public static String recordTimeToString(int time) {
        // Example: 125000 ms gives minute 2 and second 5, formatted as "02:05". Minutes are not
        // capped, so 3600000 ms gives "60:00".
        int minute = time / 60000;
        int second = (time % 60000) / 1000;

        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * Description: 根据userId 获取用户信息
     *
     * @param userId
     *
     * @return OapUserSimple
     */
    public static OapUserSimple getOapUserSimpleById(final long userId) {
        // One-element list built by an anonymous ArrayList subclass with an initializer block; the
        // serialVersionUID is there because ArrayList is Serializable.
        List<Long> userIdList = new ArrayList<Long>() {
            private static final long serialVersionUID = 1L;

            {
                add(userId);
            }
        };
        List<OapUserSimple> list = BackpackCallOtherModel.getUserSimpleList(userIdList);
        // When no user is found, a freshly constructed OapUserSimple is returned instead of null.
        return list.isEmpty() ? new OapUserSimple() : list.get(0);
    }

}
