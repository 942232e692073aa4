/*
 * Downloads a URL into a file on a new background thread and delivers start, progress, success and
 * failure to an IProgressListener. startDownload checks its arguments and calls onStart directly,
 * then fetchFile runs on the worker and posts PROGRESS, SUCCESS and FAIL messages to
 * mProgressHandler, whose handleMessage forwards them to the listener. Because the handler is
 * built in a field initializer with no looper argument, those callbacks run on the thread that
 * constructed the object, which therefore needs a looper. Each request also carries a CLOUDID
 * header taken from Configuration.
 */
package com.common.android.utils.download.progress_updownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.android.utils.FileUtils;
import com.product.android.business.config.Configuration;
import com.product.android.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;

/**
 * @ClassName: ProgressDownload
 * @Description: 文件下载器(带进度更新)，在子线程中下载并通过Handler回调
 */
public class ProgressDownload {
    // 下载中
    private static final int PROGRESS = 0x102;
    // 下载成功
    private static final int SUCCESS = 0x100;
    // 下载失败
    private static final int FAIL = 0x101;
    private static final String CUR_SIZE = "CUR_SIZE";
    private static final String TOTAL_SIZE = "TOTAL_SIZE";
    private boolean mIsDisconnected = false;

    private IProgressListener mProgressListener;

    /**
     * Description:初始化下载控制器
     * 
     * @param progressListener
     */
    public ProgressDownload(IProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    /**
     * 开始下载
     * 
     * @param url
     *            文件Url
     * @param destFile
     *            保存的文件对象
     */
    public void startDownload(final String url, final File destFile) {
        // Rejects an empty or null url and a null file before any thread starts; this failure is
        // reported synchronously on the caller's thread, not through the handler.
        if (TextUtils.isEmpty(url) || destFile == null) {

            mProgressListener.onFail("null url or file");
            return;
        }

        mProgressListener.onStart();
        new Thread(new Runnable() {

            @Override
            public void run() {
                fetchFile(url, destFile);
            }
        }).start();
    }

    private Handler mProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressListener == null) {
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    mProgressListener.onSuccess((String) msg.obj);
                    break;
                case FAIL: {
                    mProgressListener.onFail((String) msg.obj);
                }
                    break;
                case PROGRESS: {
                    // Progress values travel in the message Bundle under CUR_SIZE and TOTAL_SIZE,
                    // while success and failure put a path or text in obj.
                    long cur = msg.getData().getLong(CUR_SIZE);
                    long total = msg.getData().getLong(TOTAL_SIZE);
                    mProgressListener.onProgress(cur, total);
                }
                    break;
                default:
                    break;
            }
        }
    };

    private void fetchFile(String url, File destFile) {
    	if (destFile == null) {
	       return;
    	}
    	  
    	StringBuilder errorMsg = new StringBuilder();
    	this.mIsDisconnected = false;
        HttpURLConnection conn0 = null;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        long fileLen = 0;
        long tmp = 0;
        long len = 0;
        
        // 每下载超过总大小的1/16通知一次进度
        final int PROGRESS_POS = 4;

        try {
                if (destFile.exists()) {
                    destFile.delete();
                }
                destFile.createNewFile();

                final URL url0 = new URL(url);
                conn0 = (HttpURLConnection) url0.openConnection();
                conn0.addRequestProperty("CLOUDID", Configuration.CLOUNDID);

                in = new BufferedInputStream(conn0.getInputStream(), 8192);

                tmp = 0;
                len = 0;

                // A value of -1 from getContentLength means unknown, so FileUtils.getContentLength
                // is tried; if the total is still not positive, chunks are written but no progress
                // messages are sent.
                fileLen = conn0.getContentLength();
                if (fileLen <= 0) {
                    fileLen = FileUtils.getContentLength(conn0);
                }
                
                out = new FileOutputStream(destFile.getPath());
                // 对文件加锁
                FileLock fl = out.getChannel().tryLock();
                if (fl != null && fl.isValid()) {
                    byte[] buf = new byte[4096];
                    int read = 0;
                    while ((read = in.read(buf)) > 0) {
                        if (mIsDisconnected) {
                        	LogUtils.d("debug", "network disconnected");
                            out.close();
                            sendFailMessage("network disconnected");
                        }  
                        
                        out.write(buf, 0, read);
                        if (fileLen <= 0) {
                            continue;
                        }
                        
                        len += read;

                        // Shifting by PROGRESS_POS multiplies the bytes since the last report by
                        // 16, so a message goes out each time more than a sixteenth of fileLen has
                        // arrived; for fileLen 1600000 that means more than 100000 bytes between
                        // messages, fewer than 16 in all.
                        if (((len - tmp) << PROGRESS_POS) > fileLen) {
                        	tmp = len;
                            Bundle bundle = new Bundle();
                            bundle.putLong(CUR_SIZE, len);
                            bundle.putLong(TOTAL_SIZE, fileLen);
                            Message msg = mProgressHandler.obtainMessage();
                            msg.what = PROGRESS;
                            msg.setData(bundle);
                            mProgressHandler.sendMessage(msg);
                        }
                    }
                    // 释放锁
                    fl.release();
                }
                out.close();
                // Success is posted before the finally block disconnects and closes the input
                // stream; the output stream was closed just above.
                Message msg = mProgressHandler.obtainMessage();
                msg.obj = destFile.getAbsolutePath();
                msg.what = SUCCESS;
                mProgressHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            // HttpURLConnection raises this for a not-found response, and FileOutputStream raises
            // it when the file cannot be opened; both are reported with the requested url and the
            // created file is deleted.
            errorMsg.append("server file not found:" + url);
            if (destFile != null && destFile.exists()) {
                destFile.delete();
            }
            sendFailMessage(errorMsg.toString());
            return;
        } catch (Exception e) {
            errorMsg.append("Exception:" + e.getMessage());
            // This branch reports the exception message rather than the url, and likewise removes
            // the file created at the start before posting FAIL.
            if (destFile != null && destFile.exists()) {
                destFile.delete();
            }
            
            sendFailMessage(errorMsg.toString());
            return;
        } finally {
            // 如果HTTP请求已经发出
            if (null != conn0) {
                conn0.disconnect();
            }
            // Closing out a second time after the try block's own close has no effect on a
            // FileOutputStream.
            try {
                if (null != out) {
                    out.close();
                }

                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
            	debug(e.getMessage());
            	sendFailMessage(errorMsg.toString());
            }
        }
    }

	/**
	 * Builds a FAIL message with the text in obj; handleMessage hands it to onFail on the
	 * handler's thread.
	 */
	private void sendFailMessage(String errorMsg) {
		Message msg = mProgressHandler.obtainMessage();
		msg.obj = errorMsg;
		msg.what = FAIL;
		mProgressHandler.sendMessage(msg);
	}

    protected void debug(String strMsg){
    	LogUtils.d("debug", strMsg);
    }
}
