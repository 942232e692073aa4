/*
 * Copies the 480-pixel version of an image from the image loader's disc cache into the external
 * camera folder as a JPEG. It then registers the file with the media store so gallery apps can
 * list it. Toasts mark the start and the outcome; on success the toast shows the path.
 * doInBackground stores that path in savePath, and onPostExecute reads it.
 */
package com.nd.album.ui.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.common.android.utils.ToastUtils;
import com.nd.album.R;
import com.nd.album.data.ImageCacheOpt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.commonInterface.album.Image;

import java.io.File;
import java.util.Date;

/**
 * 
 * @filename SavePhotoTask.java
 * @description  图片保存异步任务类
 */
public class SavePhotoTask extends AsyncTask<Void, Void, Integer> {
    private Image mImage;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
     * the value is set when the success toast needs it.
     */
    private String savePath;
    private Context mContext;
    
    /** 图片保存异步任务创建
     * @description 图片保存异步任务方法简述 　
     */
    public SavePhotoTask(Context context, Image imageinfo) {
        mImage = imageinfo;
        mContext = context;
    }

    /** 图片保存异步任务正式任务
     * @description 图片保存异步任务正式任务方法简述 　
     */
    @Override
    protected Integer doInBackground(Void... params) {
        int ret = -1;
        String path = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
        // The same sid-appended URL is used both to name the file and to look up the cached copy,
        // so the two agree.
        String imageUrl = Image.appendSid(mImage.getUrl_480());
        // The file name is the cache's own name for this URL plus ".jpg", so saving the same image
        // twice targets the same file.
        String name = ImageLoader.getInstance()
                      .getDiscCacheFileName(ImageCacheOpt.getAlbumNoCacheOpt(mContext), imageUrl) + ".jpg" ;
        savePath = path +name;
        File localFile = new File(savePath);// 保存图片到此文件
        // The media store entry is added only when the cached copy was written out; otherwise ret
        // stays -1 and the failure toast is shown.
        if(ImageLoader.getInstance().saveDiscCacheFile(ImageCacheOpt.getAlbumNoCacheOpt(mContext), imageUrl, localFile)){
            // 保存信息到媒体库
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, savePath);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "save image ---");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // The taken time is the moment of saving, in milliseconds since the epoch.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, Long.valueOf(new Date().getTime()));
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            ret = 0;
        }
        return ret;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ToastUtils.display(mContext, R.string.start_save_pic);
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result.intValue() == 0) {
            ToastUtils.display(mContext, String.format(mContext.getResources().getString(R.string.save_pic_success_in),savePath)) ;
        } else {
            ToastUtils.display(mContext, R.string.save_pic_fail);
        }
    }
}
