/*
 * Uploads two avatar bitmaps for the current user: the page avatar first and then the larger
 * display avatar. Both images are decoded from URIs in the constructor, and the upload runs on a
 * background task started by update(). The result is reported through toasts and as a
 * HANDLER_SUCCESS or HANDLER_FAILE message on the caller's Handler. Only one upload task runs at a
 * time, and on success the bitmaps are recycled and the bound user's avatar info is refreshed.
 */
package com.android.u.weibo.cropimage.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;

import java.io.FileNotFoundException;

public class UpdateImage {

    /**
     * Holds the most recent task so update() can refuse to start another while it is still
     * running.
     */
    private UpdateImageTask updateHeadImageTask = null;

    private Activity mContext = null;

    private Handler mHandler = null;

    private static final String TAG = "jdoe";

    /**
     * The error message is sent from the constructor when either URI is missing.
     */
    public static final int HANDLER_ERROR = 0;

    public static final int HANDLER_SUCCESS = 1;

    public static final int HANDLER_FAILE = 2;

    private Bitmap mMyAvatar = null; // 我的页面头像

    private Bitmap mMyShowAvatar = null; // 显示的头像

    public UpdateImage(Activity context, Uri myAvatarUri, Uri myShowAvatarUri, Handler handler) {
        mHandler = handler;
        mContext = context;

        // With a missing URI neither bitmap is decoded, so both stay null.
        if (null == myAvatarUri || null == myShowAvatarUri) {

            if (null != mHandler) {
                mHandler.sendEmptyMessage(HANDLER_ERROR);
            }
        } else {
            // 我的页面头像数据
            mMyAvatar = decodeUriAsBitmap(myAvatarUri);

            // 显示头像数据
            mMyShowAvatar = decodeUriAsBitmap(myShowAvatarUri);
        }
    }

    public void update() {
        // A new task is created for each upload because an AsyncTask-style task can be executed
        // only once.
        if (mContext != null && (updateHeadImageTask == null
                || updateHeadImageTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING)) {
            updateHeadImageTask = new UpdateImageTask();
            updateHeadImageTask.execute();
            ToastUtils.display(mContext, R.string.wait_for_upload_header_pic);
        } else {
            ToastUtils.display(mContext, R.string.header_pic_uploading_please_wait);
        }
    }

    class UpdateImageTask extends NdTinyHttpAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // Each upload is skipped when its bitmap is null, and the first failed upload stops
            // the task so the display avatar is not sent after the page avatar fails.
            boolean isSuccess = true;

            if (null != mMyAvatar) {
                isSuccess = updateHead();
                if (false == isSuccess) {
                    return false;
                }
            }

            if (null != mMyShowAvatar) {
                isSuccess = updateShow();
                if (false == isSuccess) {
                    return false;
                }
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // 回收
            if (result && null != mMyAvatar && !mMyAvatar.isRecycled()) {
                mMyAvatar.recycle();
            }
            if (result && null != mMyShowAvatar && !mMyShowAvatar.isRecycled()) {
                mMyShowAvatar.recycle();
            }
            Message msg = Message.obtain();
            if (result) {
                doModheadSuccess();
                // 更新当前头像信息
                BindUser bindUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
                // Sets the system-avatar flag to 0 on the bound user before passing the updated
                // record on.
                bindUser.setSysavatar(0);
                WeiboCallOtherModel.updateBindUserHeadInfo(bindUser);

                ToastUtils.display(mContext, R.string.header_pic_upload_success);
                msg.what = HANDLER_SUCCESS;
            } else {
                ToastUtils.display(mContext, R.string.header_pic_upload_fail);
                msg.what = HANDLER_FAILE;
            }
            // The message is only delivered when a handler was supplied; the toasts appear either
            // way.
            if (null != mHandler) {
                mHandler.sendMessage(msg);
            }
        }
    }

    private void doModheadSuccess() {
        WeiboCallOtherModel.doModheadSuccess();
    }

    /**
     * 执行上传头像
     * 
     * @return 是否上传成功
     */
    public boolean updateHead() {
        // Runs on the task's background thread; the empty-string concatenation turns the session
        // id into the String the upload call takes.
        boolean upRet = HeadImageLoader.sendFaceImageUpload(
                "" + ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId(),
                ApplicationVariable.INSTANCE.getOapUid(), mMyAvatar);
        if (!upRet) {
            Log.e(TAG, "updateHead error!");
        }
        return upRet;
    }

    /**
     * 执行上传展示头像
     * 
     * @return 是否上传成功
     */
    public boolean updateShow() {
        // Uses the same session and user id as updateHead, but sends the display bitmap through
        // the show-image upload.
        boolean upRet = HeadImageLoader.sendShowImageUpload(
                "" + ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId(),
                ApplicationVariable.INSTANCE.getOapUid(), mMyShowAvatar);
        if (!upRet) {
            Log.e(TAG, "updateShow error!");
        }
        return upRet;
    }

    /**
     * Description : uri转bitmap
     * 
     * @param uri
     *            图片url
     * @return bitmap
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Opens the URI through the content resolver so both file and content URIs work;
            // decodeStream gives null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A URI that cannot be opened yields null, which makes the background task skip that
            // upload.
            return null;
        }
        return bitmap;
    }

}
