/*
 * Deletes one album image in the background and shows a progress dialog while it runs. The server
 * delete runs first, and the local database row is removed only after it. The result code is 0 on
 * success, or -1 when the server call throws an HttpException. That code goes to the caller's
 * callback together with the image and its list position, so the caller can update its list.
 */
package com.nd.album.ui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.common.android.utils.http.HttpException;
import com.nd.album.R;
import com.nd.album.com.AlbumCom;
import com.nd.album.db.dao.AlbumDAOImpl;
import com.product.android.commonInterface.album.Image;

/**
 * 
 * @filename DelPhotoTask.java
 * @description  图片删除异步任务
 */
public class DelPhotoTask extends AsyncTask<Void, Void, Integer>{
    private Image mImage;
    private ImageActionCallBack mCallBack;
    private Context mContext;
    private ProgressDialog mProgressDlg;
    private int mPos;
    
    /**
     * Callback contract shared by the image tasks; LikePhotoTask uses the same interface.
     */
    public interface ImageActionCallBack {
        public void beforeDoAction();
        public void afterDoAction(Image imageinfo, int pos, int result);
    }
    
    /** 图片删除异步任务创建
     * @description 图片删除异步任务方法简述 　
     */
    public DelPhotoTask(Context context, Image imageinfo, int pos, ImageActionCallBack callback) {
        mImage = imageinfo;
        mCallBack = callback;
        mContext = context;
        mPos = pos;
        
    }
    
    /** 图片删除异步任务正式任务
     * @description 图片删除异步任务正式任务方法简述 　
     */
    @Override
    protected Integer doInBackground(Void... params) {
        // Stays -1 when delPhoto throws, which also skips the local delete on the next line, so
        // the database row is kept.
        int ret = -1;
        try {
            AlbumCom.getInstance().delPhoto(mImage.getImageId());
            // Reached only after the server delete returned without an HttpException.
            AlbumDAOImpl.INSTANCE.deleteImage(mImage);
            ret = 0;
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return ret;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created once per task; the else branch only reshows an existing one that
        // is hidden.
        if (mProgressDlg == null) {
            mProgressDlg = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.delete_this_pic)
                    , mContext.getResources().getString(R.string.waiting_for_delete), true);
        } else if (mProgressDlg != null && !mProgressDlg.isShowing()) {
            mProgressDlg.show();
        }
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mCallBack != null) {
            mCallBack.afterDoAction(mImage, mPos, result.intValue());
        }
        // The dialog is closed after the callback has run, not before.
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.hide();
            mProgressDlg = null;
        }
    }
}
