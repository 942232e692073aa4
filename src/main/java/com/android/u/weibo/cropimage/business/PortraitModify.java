/*
 * Drives the avatar change flow: it starts the camera or the gallery, sends the chosen picture to
 * CropImageActivity, then turns the result into two image URIs for the listener. The host Activity
 * must forward its onActivityResult calls to myOnActivityResult, which tells the three request
 * codes apart. The source picture is kept in mOriginFile across these calls. The camera path fills
 * it before capture, the gallery path fills it from the returned URI, and it is cleared once the
 * crop result has been handled. The crop result gives the square avatar, and the source picture is
 * decoded again, size-limited and rotated to make the larger display avatar.
 */
package com.android.u.weibo.cropimage.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.cropimage.ui.activity.CropImageActivity;
import com.android.u.weibo.weibo.business.comm.NdHttpToolkit;
import com.common.android.ui.gif.BitmapToolkit;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 修改用户头像处理类
 */
public class PortraitModify {

    /**
     * 拍照赋值回传标志
     */
    public static final int CAMERA_PICKED_WITH_DATA = 1;

    /**
     * 图库赋值回传标志
     */
    public static final int PHOTO_PICKED_WITH_DATA = 2;

    /**
     * 剪切回传标志
     */
    public static final int CROP_PHOTO_WITH_DATA = 3;

    /**
     * log tag
     */
    public static final String TAG = "jdoe";

    /**
     * 用于拍照或选择图片，产生Activity返回结果时的回调对象，Activity需要实现该接口，并复写拍照或图库返回时需要的回调方法
     */
    private OnActivityListener mListener = null;

    /**
     * 上下文对象
     */
    private Activity mContext = null;

    /**
     * 临时文件路径
     */
    private File mOriginFile = null;

    /**
     * 显示的头像宽度最大大小限制
     */
    private static final int MAX_SIZE_FOR_SHOWAVATAR = 1920;

    /**
     * 显示的头像宽度与高度的比率大小限制
     */
    private static final double MAX_RATE_FOR_SHOW = 2.5;

    /**
     * 我的页面头像宽度与高度大小限制
     */
    private static final int SIZE_FOR_MY_AVATAR = 640;

    /**
     * 拍照和图库返回时，的回调接口，Activity类需要实现该接口，以接收拍照或者图库返回对象
     * 
     */
    public interface OnActivityListener {

        /**
         * 当采用拍照和图库选择完毕后，返回的回调方法
         * 
         * @param myAvatarUriString
         *            我的页面显示的头像
         * @param myShowAvatarUriString
         *            展示头像的URIString
         */
        public void succeedChanging(String myAvatarUriString, String myShowAvatarUriString);
    }

    /**
     * 当前用户头像修改处理类
     * 
     * @param context
     * @param listener
     * @param originFileAbsolutePath
     *            原文件的绝对路径，这里主要是传入头像，上传到服务器时，需要
     */
    public PortraitModify(Activity context, OnActivityListener listener, String originFileAbsolutePath) {
        // An empty or null path leaves mOriginFile null, so the first pick or capture result will
        // take the file from the returned Intent data instead.
        mContext = context;
        mListener = listener;
        if (!TextUtils.isEmpty(originFileAbsolutePath)) {
            mOriginFile = new File(originFileAbsolutePath);
        } else {
            mOriginFile = null;
        }
    }

    /**
     * 获取原文件的路径
     * 
     * @return
     */
    public String getOriginFileAbsolutePath() {
        // Returns null when no source file is tracked, for example after a crop result has been
        // handled.
        return mOriginFile != null ? mOriginFile.getAbsolutePath() : null;
    }

    /**
     * 获取剪切图片的Intent
     * 
     * @param context
     * @param mCropUri
     * @param outputX
     *            目标图片X
     * @param outputY
     *            目标图片Y
     * @return
     */
    private Intent getCropImageIntent(Activity context, Uri mCropUri, int outputX, int outputY) {
        Intent intent = new Intent();

        // The crop screen reads outputX, outputY and mCropUri, and its result Intent is read back
        // under the same mCropUri key in myOnActivityResult.
        intent.setClass(context, CropImageActivity.class);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("mCropUri", mCropUri.toString());

        return intent;
    }

    /**
     * 处理拍照、图库选择及剪切的返回结果
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void myOnActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results, and calls made after the listener or context is missing, are ignored
        // with no feedback.
        if (Activity.RESULT_OK == resultCode && null != mListener && null != mContext) {

            if (CAMERA_PICKED_WITH_DATA == requestCode || PHOTO_PICKED_WITH_DATA == requestCode) {
                // After a camera capture the file chosen in openImageCaptureMenu already exists,
                // so this lookup only runs for gallery picks or a capture that wrote nothing.
                if (null == mOriginFile || !mOriginFile.exists()) {
                    try {
                        // 图片
                        if (null != data && null != data.getData()) {
                            Uri photoUri = data.getData();
                            // Resolves the content URI to a local file path; a failure here,
                            // including a null path passed to new File, is caught below and shown
                            // as the same select-a-picture toast.
                            String path = ImageUtils.getImgLocalPathByUri(mContext, photoUri);
                            mOriginFile = new File(path);

                            if (mOriginFile == null || !mOriginFile.exists()) {
                                ToastUtils.display(mContext, R.string.please_select_pic_file);
                                return;
                            }
                        } else {
                            // With no data URI there is nothing to crop, so the flow ends
                            // silently.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.display(mContext, R.string.please_select_pic_file);
                        return;
                    }
                }

                Uri mOriginFileUri = Uri.fromFile(mOriginFile);
                // The crop output is requested as a 640 by 640 square for the avatar shown on the
                // user's own page.
                Intent intent = getCropImageIntent(mContext, mOriginFileUri, SIZE_FOR_MY_AVATAR,
                        SIZE_FOR_MY_AVATAR);

                mContext.startActivityForResult(intent, CROP_PHOTO_WITH_DATA);
            } else if (CROP_PHOTO_WITH_DATA == requestCode) {
                // Reads the cropped image URI that the crop screen returns under the same key it
                // was given.
                String mMyAvatarUriString = data.getStringExtra("mCropUri");

                String mMyShowAvatarUriString = null;
                // Decodes the full source image again, bounded by 1920 and the 2.5 ratio limit, to
                // build the separate display avatar.
                Bitmap mMyShowAvatar = NdHttpToolkit.decodeSampledBitmapFromFile(mOriginFile.getAbsolutePath(),
                        MAX_SIZE_FOR_SHOWAVATAR, MAX_RATE_FOR_SHOW);

                if (null != mMyShowAvatar) {
                    // A positive degree means the stored pixels are turned, so the decoded bitmap
                    // is rotated before it is saved.
                    int degree = BitmapToolkit.getDegree(mOriginFile.getAbsolutePath());
                    if (degree > 0) {
                        mMyShowAvatar = BitmapToolkit.rotateBitmap(mMyShowAvatar, degree);
                    }
                    // If saving to external storage fails, the display avatar falls back to the
                    // cropped image URI.
                    Uri mMyShowAvatarUri = insertImageToSD(mContext, mMyShowAvatar);
                    mMyShowAvatarUriString = mMyShowAvatarUri != null ? mMyShowAvatarUri.toString()
                            : mMyAvatarUriString;
                    // insertImageToSD has already recycled this bitmap, so the isRecycled check
                    // prevents a second recycle.
                    if (null != mMyShowAvatar && !mMyShowAvatar.isRecycled()) {
                        mMyShowAvatar.recycle();
                    }
                } else {
                    // 无法解码原图时，展示头像使用剪切后的头像
                    mMyShowAvatarUriString = mMyAvatarUriString;
                }
                // Clearing the source file makes the next gallery pick resolve its file from the
                // returned data instead of reusing this one.
                mOriginFile = null;
                mListener.succeedChanging(mMyAvatarUriString, mMyShowAvatarUriString);
            }

        }
    }

    /**
     * 监听响应打开图像采集菜单对应“拍照”菜单项的事件
     */
    public void openImageCaptureMenu() {
        if (null != mContext) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    StringBuilder sbPath = new StringBuilder();
                    // getTempPath fills sbPath with a directory and returns 0 on success; any
                    // other code is handed straight to the toast.
                    int iReturn = FileHelper.getTempPath(sbPath);
                    if (0 == iReturn) {
                        // A GUID file name keeps each capture from overwriting an earlier
                        // temporary file.
                        sbPath.append(StringUtils.getGUID()).append(".jpg");
                        mOriginFile = new File(sbPath.toString());
                        if (null != mOriginFile) {
                            Uri photoUri = Uri.fromFile(mOriginFile);

                            // 获取照相的Intent，并指定存储路径
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes the full-size picture to
                            // mOriginFile, which is why the result handler can find the file
                            // already there.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                            mContext.startActivityForResult(intent, CAMERA_PICKED_WITH_DATA);
                        }
                    } else {
                        ToastUtils.display(mContext, iReturn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.display(mContext, R.string.sdcard_not_found);
            }

        }
    }

    /**
     * 监听响应打开图像采集菜单对应“图库选择”菜单项的事件
     */
    public void openPhotoLibraryMenu() {
        if (null != mContext) {
            // Dropping any earlier file forces the result handler to take the picked image from
            // the returned URI.
            mOriginFile = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(Intent.ACTION_PICK);

                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
                try {
                    // The catch covers devices where no activity handles the pick Intent.
                    mContext.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    ToastUtils.display(mContext, R.string.photolibrary_not_found);
                    e.printStackTrace();
                }

            } else {
                ToastUtils.display(mContext, R.string.sdcard_not_found);
            }
        }
    }

    /**
     * 将Bitmap对象插入到手机本地，
     * 
     * @param context
     * @param mBitmap
     * @return 返回保存URI
     */
    public static Uri insertImageToSD(Context context, Bitmap mBitmap) {
        Uri uri = null;
        // 判断SD卡是否存在，并具有读写权限
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Files go to DCIM/camera with a name built from the current time down to
            // milliseconds, so saves in different milliseconds get different names.
            String saveDirectory = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            String imageName = formatter.format(curDate) + ".jpg";

            boolean isSaveSuccee = BitmapToolkit.saveBitmap(saveDirectory, imageName, mBitmap);

            // The bitmap is recycled whether or not the save worked, so callers must not use it
            // after this call.
            if (null != mBitmap && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }

            if (isSaveSuccee) {
                File imageFile = new File(saveDirectory + imageName);
                if (null != imageFile && imageFile.exists()) {
                    uri = Uri.fromFile(imageFile);
                }
            }
        } else {
            Log.e(TAG, "SD卡不存在或不可写");
        }

        // Null means the storage was not mounted, the save failed, or the file was not found
        // afterwards.
        return uri;
    }

}
