/*
 * Downloads one audio file at a time on a background thread and reports the outcome to a Handler
 * as MSG_SUCCESS or MSG_FAIL. startDownload sets mIsDownloading, and the manager's onSuccess or
 * onFail callback clears it. While the flag is set, further calls are ignored.
 */
package com.android.u.weibo.flower.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.common.android.utils.download.ProgressDownloadManager;
import com.product.android.business.config.Configuration;

import java.io.File;

/**
 * @Description:下载音频文件助手类
 *
 */
public class DownloadAudioHelper implements ProgressDownloadManager.onDonwloadListener {

    public static final int MSG_SUCCESS = 100;
    public static final int MSG_FAIL = 101;
    public Handler mHandler;
    private ProgressDownloadManager mDownloadMgr;
    public boolean mIsDownloading = false; // 是否正在下载

    public DownloadAudioHelper(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 开始异步下载
     * 
     * @param url
     * @param filePath
     */
    public void startDownload(final String url, final String filePath) {
        // A call made while a download is in progress is dropped without any message.
        if (!mIsDownloading) {
            mIsDownloading = true;
            // The manager is built once and reused, so the CLOUDID header and this listener are
            // set only on the first download.
            if (mDownloadMgr == null) {
                mDownloadMgr = new ProgressDownloadManager();
                // 将CLOUDID放到请求头部
                if (!TextUtils.isEmpty(Configuration.CLOUNDID)) {
                    mDownloadMgr.addRequestProperty(
                            "CLOUDID",
                            Configuration.CLOUNDID);
                }
                mDownloadMgr.setOnDownloadListener(this);
            }
            Thread thread = new Thread() {

                @Override
                public void run() {
                    // Each download runs on a new thread created by this call.
                    mDownloadMgr.startDownload(url, new File(filePath));
                }
            };
            thread.start();
        }
    }

    /**
     * 取消下载
     */
    public void stopDownload() {
        // Does nothing if no download was ever started, and it does not clear mIsDownloading.
        if (mDownloadMgr != null) {
            mDownloadMgr.cancelDownload();
        }
    }

    @Override
    public void onSuccess(File file) {
        // With no handler the outcome is dropped, though the flag is still cleared so a new
        // download can start.
        mIsDownloading = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SUCCESS);
        }
    }

    @Override
    public void onFail(int response, String errMes) {
        mIsDownloading = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_FAIL);
        }

    }

    @Override
    public void onProgress(long current, long total) {

    }

}
