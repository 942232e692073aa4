/*
 * An AsyncTask that copies an image already in the Universal Image Loader disk cache into
 * DCIM/camera on external storage. It then registers the copy with MediaStore so gallery apps can
 * list it. doInBackground posts start, success and fail messages to SavePicHandler, which shows
 * the toasts on the thread that built the handler. The handler is built in the constructor, so the
 * task must be constructed on a Looper thread, normally the main one, for the toasts to appear.
 */
package com.product.android.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.common.android.utils.ImageUtils;
import com.common.android.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;

/**
 * 保存微博图片的asyncTask
 */
public class SaveTweetImageTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private String mUrl;
    private String mImageExt;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOption;
    private SavePicHandler mHandler;
    /**
     * Message codes for SavePicHandler; on success msg.obj carries the saved path.
     */
    public static final int SAVE_IMAGE_START = 0;
    public static final int SAVE_IMAGE_SUCCESS = 1;
    public static final int SAVE_IMAGE_FAIL = 2;
    public static final int SAVE_IMAGE_NOT_EXIST = 3;

    class SavePicHandler extends Handler {
        private Context mContext;

        @SuppressLint("HandlerLeak")
        public SavePicHandler(Context context) {
            mContext = context;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_IMAGE_START:
                    ToastUtils.displayTimeShort(mContext, "开始保存图片...");
                    break;
                case SAVE_IMAGE_NOT_EXIST:
                    ToastUtils.displayTimeShort(mContext, "图片正在下载中，请稍后再试！");
                    break;
                case SAVE_IMAGE_FAIL:
                    ToastUtils.displayTimeShort(mContext, "保存图片失败！");

                    break;
                case SAVE_IMAGE_SUCCESS:
                    ToastUtils.displayTimeShort(mContext, "保存图片成功！保存路径为:" + (String) msg.obj);

                default:
                    break;
            }
        }
    }


    public SaveTweetImageTask(String url, String image_ext, Context context, DisplayImageOptions options) {
        mUrl = url;
        mContext = context;
        mHandler = new SavePicHandler(context);
        mOption = options;
        mImageExt = image_ext;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The target folder is fixed under the external storage root and is not created here.
        String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
        // The name reuses the cache file name for this URL and these options; the extension is
        // ".gif" when ImageUtils.isGifForWeibo reports a GIF, otherwise ".jpg".
        StringBuilder name = new StringBuilder(mImageLoader.getDiscCacheFileName(mOption, mUrl));
        if (!ImageUtils.isGifForWeibo(mImageExt, mUrl)) {
            name.append(".jpg");
        } else {
            name.append(".gif");
        }
        File file = new File(dirPath + name);
        Message msg = Message.obtain();
        msg.what = SAVE_IMAGE_START;
        mHandler.sendMessage(msg);
        // saveDiscCacheFile returning false leads to the fail toast and no MediaStore entry.
        boolean isSave = mImageLoader.saveDiscCacheFile(mOption, mUrl, file);
        if (isSave) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.toString());
            values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put("datetaken", Long.valueOf(new Date().getTime()));
            // The insert records the path, a description, a JPEG MIME type and the current time in
            // milliseconds as the date taken.
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            msg = Message.obtain();
            msg.what = SAVE_IMAGE_SUCCESS;
            // The path is sent so the success toast can show where the file went.
            msg.obj = file.getPath();
            mHandler.sendMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = SAVE_IMAGE_FAIL;
            mHandler.sendMessage(msg);
        }
        return null;
    }
}
