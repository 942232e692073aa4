/*
 * Toggles the current user's like on one image: a zero isMyPraise sends a like, any other value
 * removes it. When the server call succeeds, the flag is flipped, the like count moves by one and
 * the image is stored locally. The task then reports 0, or -1 on failure, with the list position
 * through the shared callback. beforeDoAction runs on the UI thread before the request starts.
 */
package com.nd.album.ui.task;

import android.os.AsyncTask;

import com.nd.album.com.PraiseCom;
import com.nd.album.db.dao.AlbumDAOImpl;
import com.product.android.commonInterface.album.Image;

/**
 * 
 * @filename LikePhotoTask.java
 * @description  点赞异步任务
 */
public class LikePhotoTask extends AsyncTask<Void, Void, Integer>{
    private Image mImage;
    private DelPhotoTask.ImageActionCallBack mCallBack;
    private int mPos;
    
    
    /** 点赞异步任务创建
     * @description 点赞异步任务方法简述
     */
    public LikePhotoTask(Image imageinfo, int pos, DelPhotoTask.ImageActionCallBack callback) {
        mImage = imageinfo;
        mCallBack = callback;
        mPos = pos;
    }
    
    /** 点赞异步任务正式任务
     * @description 点赞异步任务正式任务方法简述
     */
    @Override
    protected Integer doInBackground(Void... params) {
        int ret = -1;
        boolean bRet = false;
        // A nonzero value means the image is already liked, so the request removes the like.
        if (mImage.isMyPraise() == 0) {
            bRet = new PraiseCom().praisePic(mImage.getImageId());
        } else {
            bRet = new PraiseCom().delPraisePic(mImage.getImageId());
        }
        if (bRet) {
            int isPraised = mImage.isMyPraise();
            int praiseCnt = mImage.getPraisecnt();
            // 1 - flag flips 0 to 1 and 1 to 0; for example an unliked image with count 5 becomes
            // liked with count 6.
            mImage.setMyPraise(1 - isPraised);
            if (isPraised == 0) {// 未点赞
                mImage.setPraisecnt(praiseCnt + 1);
            } else {
                mImage.setPraisecnt(praiseCnt - 1);
            }
            // The local copy is written only when the server accepted the change; on failure the
            // image object is left as it was.
            AlbumDAOImpl.INSTANCE.updateImageInfo(mImage);
            ret = 0;
        }
        return ret;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallBack != null) {
            mCallBack.beforeDoAction();
        }
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mCallBack != null) {
            mCallBack.afterDoAction(mImage, mPos, result.intValue());
        }
    }
}
