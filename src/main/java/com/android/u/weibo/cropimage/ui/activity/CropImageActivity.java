/*
 * Lets the user pan and zoom a picture behind a fixed crop frame, then saves the framed area as
 * the new avatar image. LoadPictureTask decodes and rotates the picture off the main thread, then
 * init fits it to the crop view once that view has a size. Touches change one shared Matrix: one
 * finger drags, two fingers pinch-zoom about their midpoint, and a double tap switches between the
 * fitted scale and mBigScale. Saving takes a screenshot of the window, cuts out the frame, resizes
 * it to the avatar size, stores it and returns its URI as the "mCropUri" result.
 */
package com.android.u.weibo.cropimage.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.cropimage.business.PortraitModify;
import com.android.u.weibo.cropimage.ui.widget.CropView;
import com.common.android.ui.gif.BitmapToolkit;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.progressTask.ProgressTask;

import java.io.File;
import java.io.FileNotFoundException;

public class CropImageActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Minimum distance in pixels between two fingers before a pinch counts, so that a tiny
     * distance never becomes the divisor of a zoom ratio.
     */
    private static final float DISTANCE_AT_LEAST = 10f;
    /**
     * Two ACTION_DOWN events less than this many milliseconds apart count as a double tap.
     */
    private static final int DOUBLE_CLICK_TIME_SPACE = 250;

    private static final int OBTAIN_VIEW = 1;
    private int mAvatarHeight = 640;
    private int mAvatarWidth = 640;
    private static final int NONE = 0;
    private static final int DRAG_IMAGE = 1;
    private static final int ZOOM_IMAGE = 2;

    private TextView tvSaveAlbum;
    private ImageView mIvImg;
    private Matrix mMatrix = new Matrix();
    /**
     * Matrix copied when a drag or pinch starts; every move rebuilds mMatrix from it, so each move
     * applies the total offset since the gesture began, not a step on top of the last one.
     */
    private Matrix mSaveMatrix = new Matrix();
    private PointF mStartPoint = new PointF();
    private PointF mMultiPoint = new PointF();
    private int mMode = NONE;
    /**
     * Fit scale, fit offsets and status bar height set by init and getBarHeight; changeSize reads
     * them to restore the fitted view.
     */
    private float mScale;
    private float mSubX;
    private float mSubY;
    private boolean isBigImg = false;
    private long mLastClickTime = 0;
    private float mBigScale = 3f;

    private boolean isSavePhoto = false;

    private int mStatusBarHeight = 0;
    private CropView mCropView;
    private ImageButton mReturnBtn;

    private float mOldDistance;

    private Bitmap mPrimaryBitmap = null;
    private Button mBtnSave;

    Uri mOriginalUri = null;
    private ProcessPictureTask processTask;

    /**
     * Used by init to retry itself through the message queue until the crop view has been laid
     * out.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case OBTAIN_VIEW:
                    init();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_portrait_crop);

        TextView tvMove = (TextView) findViewById(R.id.tv_move_zoom);
        tvMove.getBackground().setAlpha(77);

        tvSaveAlbum = (TextView) findViewById(R.id.tv_save_to_album);
        tvSaveAlbum.setOnClickListener(this);

        mIvImg = (ImageView) findViewById(R.id.src_img);
        mIvImg.setOnTouchListener(this);

        mReturnBtn = (ImageButton) findViewById(R.id.imgBtn_portrait_return);
        mReturnBtn.getBackground().setAlpha(0);
        mReturnBtn.setOnClickListener(this);

        // Without a "mCropUri" extra there is nothing to crop, so the activity shows a message and
        // closes before reading any extras.
        if (getIntent() != null && getIntent().hasExtra("mCropUri")) {
        } else {
            ToastUtils.display(this, getResources().getString(R.string.portrait_no_picture));
            finish();
            return;
        }

        final Intent intent = getIntent();
        mOriginalUri = Uri.parse(intent.getStringExtra("mCropUri"));
        mAvatarHeight = intent.getIntExtra("outputX", mAvatarHeight);
        mAvatarWidth = intent.getIntExtra("outputY", mAvatarWidth);

        mBtnSave = (Button) findViewById(R.id.btn_crop_save);
        mBtnSave.setOnClickListener(this);

        // Decoding runs in a background task; its doSuccess sets the image and calls init.
        new LoadPictureTask(this, R.string.wait_for_loading_image).execute();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        mCropView = (CropView) findViewById(R.id.iv_crop_image);
        if (mCropView != null) {
            int mContentW = mCropView.getWidth();
            int mContentH = mCropView.getHeight();
            // A width of 0 means the view has not been laid out yet, so init posts OBTAIN_VIEW and
            // runs again later instead of dividing by a zero size.
            if (mContentW == 0 || mCropView == null) {
                Message msg = mHandler.obtainMessage();
                msg.what = OBTAIN_VIEW;
                mHandler.sendMessage(msg);
            } else {
                // Picks the smaller axis ratio so the whole bitmap fits, then centres it. Example:
                // a 1080x1600 view and a 2160x2400 bitmap give scaleX 0.5 and scaleY 0.667, so
                // mScale is 0.5, mSubX is 0 and mSubY is (1600 - 1200) / 2 = 200.
                float mPrimaryW = mPrimaryBitmap.getWidth();
                float mPrimaryH = mPrimaryBitmap.getHeight();
                float scaleX = (float)mContentW / mPrimaryW;
                float scaleY = (float)mContentH / mPrimaryH;
                mScale = scaleX < scaleY ? scaleX : scaleY;
                // For a picture shrunk to fit with 1/mScale below 3, the double-tap zoom is
                // lowered. With mScale 0.5, mBigScale becomes (2 + 0.5) / 2 = 1.25.
                if (mScale < 1 && 1 / mScale < mBigScale) {
                    mBigScale = (float) ((1 / mScale + 0.5) / 2);
                }
                mSubX = (mContentW - mScale * mPrimaryW) / 2;
                mSubY = (mContentH - mScale * mPrimaryH) / 2;
                mMatrix.postScale(mScale, mScale);
                mMatrix.postTranslate(mSubX, mSubY);
                mIvImg.setImageMatrix(mMatrix);

                getBarHeight();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // click
            case MotionEvent.ACTION_DOWN:
                // A second down within 250 ms toggles the zoom and starts no drag; in either case
                // the time is stored, so a third quick tap toggles again.
                if (event.getEventTime() - mLastClickTime < DOUBLE_CLICK_TIME_SPACE) {
                    changeSize(event.getX(), event.getY());
                } else {
                    mSaveMatrix.set(mMatrix);
                    mStartPoint.set(event.getX(), event.getY());
                    mMode = DRAG_IMAGE;
                }
                mLastClickTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only when the two fingers are over 10 px apart;
                // otherwise the mode stays as it was.
                mOldDistance = spacing(event);
                if (mOldDistance > DISTANCE_AT_LEAST) {
                    mSaveMatrix.set(mMatrix);
                    multidPoint(mMultiPoint, event);
                    mMode = ZOOM_IMAGE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG_IMAGE) {
                    mMatrix.set(mSaveMatrix);
                    mMatrix.postTranslate(event.getX() - mStartPoint.x, event.getY()
                            - mStartPoint.y);
                } else if (mMode == ZOOM_IMAGE) {
                    float newDistance = spacing(event);
                    if (newDistance > DISTANCE_AT_LEAST) {
                        mMatrix.set(mSaveMatrix);
                        // The zoom factor is the new finger distance over the distance at pinch
                        // start, applied to the saved matrix about the fixed midpoint.
                        float scale = newDistance / mOldDistance;
                        mMatrix.postScale(scale, scale, mMultiPoint.x,
                                mMultiPoint.y);
                    }
                }
                break;
        }
        view.setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_crop_save) {
            // A save tap is ignored while an earlier save task is still running.
            if (processTask == null
                    || processTask.getStatus() != AsyncTask.Status.RUNNING) {
                processTask = new ProcessPictureTask(this, R.string.wait);
                processTask.execute();
            }
        } else if (viewId == R.id.imgBtn_portrait_return) {
            finish();
        } else if (viewId == R.id.tv_save_to_album) {
            // Toggles the save-to-album flag and shows the matching icon.
            isSavePhoto = !isSavePhoto;
            if (isSavePhoto) {
                tvSaveAlbum.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.portrait_round_select, 0, 0, 0);
            } else {
                tvSaveAlbum.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.portrait_round_no, 0, 0, 0);
            }
        }
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    private void changeSize(float x, float y) {
        // When zoomed, restores the fitted matrix from init. Otherwise it scales by mBigScale and
        // shifts by -(mBigScale - 1) times the point, so the point (x, y - mStatusBarHeight) maps
        // to itself. Example: scale 2 at x = 100 sends x to 200 and then back to 100.
        if (isBigImg) {
            mMatrix.reset();
            mMatrix.postScale(mScale, mScale);
            mMatrix.postTranslate(mSubX, mSubY);
            isBigImg = false;
        } else {
            isBigImg = true;
            float transX = -((mBigScale - 1) * x);
            float transY = -((mBigScale - 1) * (y - mStatusBarHeight));
            mMatrix.postScale(mBigScale, mBigScale);

            mMatrix.postTranslate(transX, transY);
        }

    }

    /**
     * Distance between the first two pointers; callers use it only for events with at least two
     * pointers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * set action motion middle point
     */
    private void multidPoint(PointF point, MotionEvent event) {
        float bs1 = event.getX(0) + event.getX(1);
        float bs2 = event.getY(0) + event.getY(1);
        point.set(bs1 / 2, bs2 / 2);
    }

    private Bitmap getBitmap() {
        getBarHeight();
        Bitmap finalBitmap = null;
        Bitmap screenShoot = null;
        // Cuts a square of side finallength - 6 out of the window screenshot, 3 px inside the
        // frame on each side, moved down by the status bar height because the screenshot covers
        // the whole window.
        if (mCropView != null) {
            screenShoot = takeScreenShot();
            if (screenShoot != null) {
                finalBitmap = Bitmap.createBitmap(screenShoot,
                        mCropView.requestWidth + 3,
                        mCropView.requestHeight + mStatusBarHeight + 3,
                        mCropView.finallength - 6, mCropView.finallength - 6);
            }

            // Bitmap.createBitmap can return its source when the cut covers all of it, so the
            // screenshot is recycled only when a separate bitmap came back.
            if (finalBitmap != screenShoot) {
                if (screenShoot != null && !screenShoot.isRecycled()) {
                    screenShoot.recycle();
                    System.gc();
                }
            }
        }
        return finalBitmap;
    }

    private void getBarHeight() {
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        mStatusBarHeight = frame.top;
    }

    private Bitmap takeScreenShot() {
        View view = this.getWindow().getDecorView();
        // Turning the drawing cache off and on drops any old cache, so buildDrawingCache draws the
        // current state of the window.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    class ProcessPictureTask extends ProgressTask {

        private final int BITMAP_EMPTY = -1;

        private Uri uri;

        private Bitmap capturedBmp;

        public ProcessPictureTask(Context context, int resId) {
            super(context, resId);
            // The crop is captured here, when the task is built on the main thread, so
            // doInBackground only resizes and stores a bitmap already taken.
            capturedBmp = CropImageActivity.this.getBitmap();
        }

        @Override
        protected void doSuccess() {
            Intent intent = new Intent();
            intent.putExtra("mCropUri", uri.toString());
            CropImageActivity.this.setResult(RESULT_OK, intent);
            CropImageActivity.this.finish();
        }

        @Override
        protected void doFail(int result) {
            // Only an empty capture shows the crop failure message; other failure codes are passed
            // over without notice.
            if (BITMAP_EMPTY == result) {
                ToastUtils.display(mContext, R.string.pic_crop_fail);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Bitmap finalBmp = capturedBmp;
            Integer result;
            if (finalBmp == null) {
                result = BITMAP_EMPTY;
            } else {
                // The capture is resized to the avatar size only when neither height nor width
                // already matches; the capture is recycled once the resized copy replaces it.
                if (finalBmp.getHeight() != mAvatarHeight
                        && finalBmp.getWidth() != mAvatarWidth) {
                    Bitmap bakBit = BitmapToolkit.zoomBitmap(finalBmp,
                            mAvatarHeight, mAvatarWidth);
                    finalBmp.recycle();
                    finalBmp = bakBit;
                }
                // The URI returned here is what doSuccess puts into the "mCropUri" result.
                uri = PortraitModify.insertImageToSD(mContext, finalBmp);
                if (finalBmp != null && !finalBmp.isRecycled()) {
                    finalBmp.recycle();
                }

                result = 0;
            }

            return result;
        }

    }

    class LoadPictureTask extends ProgressTask {

        public LoadPictureTask(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void doSuccess() {
            mIvImg.setImageBitmap(mPrimaryBitmap);
            CropImageActivity.this.init();
        }

        @Override
        protected void doFail(int result) {
            CropImageActivity.this.finish();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns 0 when the URI decodes to a bitmap and -1 otherwise; doFail then closes the
            // activity. The bitmap is rotated by the angle read from the file at the URI's local
            // path, only when that file exists and the angle is above 0.
            mPrimaryBitmap = decodeUriAsBitmap(mOriginalUri);
            Integer result;
            if (mPrimaryBitmap != null) {
                File cropCameraFile = new File(ImageUtils.getImgLocalPathByUri(CropImageActivity.this, mOriginalUri));
                if (cropCameraFile != null && cropCameraFile.exists()) {
                    int degree = 0;
                    if (cropCameraFile != null) {
                        degree = BitmapToolkit.getDegree(cropCameraFile
                                .getAbsolutePath());
                    }
                    if (degree > 0)
                        mPrimaryBitmap = BitmapToolkit.rotateBitmap(
                                mPrimaryBitmap, degree);
                }
                result = 0;
            } else {
                result = -1;
            }
            return result;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the picture shown for cropping once the activity is destroyed.
        if (mPrimaryBitmap != null && !mPrimaryBitmap.isRecycled()) {
            mPrimaryBitmap.recycle();
            mPrimaryBitmap = null;
        }
    }

}
