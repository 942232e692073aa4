/*
 * Replays frames already cached in GifCacheManager under a path or resource id key. start submits
 * a PlayTask through the cache manager, but only when frames exist for the key and no task is
 * pending. The task loops over the frames, passes each bitmap to the IGifPlayInterface listener
 * and sleeps for that frame's delay. stop clears the playing flag and cancels the future, which
 * interrupts the sleep and ends the task.
 */
package com.common.android.ui.gif;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Vector;
import java.util.concurrent.Future;

/**
 * gif图片播放器
 */
public class GifPlayer {

	private Object mKey;
	/** 播放状态 */
	private volatile boolean mIsPlaying = false;
	/** play线程 */
	private PlayTask mPlayTask = new PlayTask();
	private Future<?> mScheduledFuture;

	/**
	 * 是否有效Gif
	 */
	public boolean isGif = false;
	/**
	 * 序列化UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * 
	 * @param resid
	 */
	public GifPlayer(int resid) {
		if (resid <= 0) {
			isGif = false;
		} else {
			mKey = resid;
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param path
	 */
	public GifPlayer(String path) {
		if (TextUtils.isEmpty(path)) {
			isGif = false;
		} else {
			mKey = path;
		}
	}

	/**
	 * 获取key
	 * 
	 * @return
	 */
	public Object getKey() {
		return mKey;
	}
	
	

	/**
	 * 停止
	 */
	public void stop() {
		mIsPlaying = false;
		if (mScheduledFuture != null) {
			mScheduledFuture.cancel(true);
		}
		mScheduledFuture = null;
	}

	/**
	 * 创建播放动作
	 */
	public void start() {
		// Ignored while a task is scheduled or when the cache holds no frames for the key.
		if (mScheduledFuture == null
				&& GifCacheManager.INSTANCE.get(mKey) != null) {
			mIsPlaying = true;
			mScheduledFuture = GifCacheManager.INSTANCE
					.createNewFutureTask(mPlayTask);
		}
	}

	private IGifPlayInterface mGifInterface;

	/**
	 * 播放Gif，负责通知View更新界面
	 */
	private class PlayTask implements Runnable {
		public void run() {
			Bitmap lastBitmap = null;
			Vector<GifFrame> mFrames = GifCacheManager.INSTANCE
					.get(mKey);
			while (mIsPlaying) {
				final int size = mFrames.size();
				//重复播放
				for (int i = 0; i < size; ++i) {
					if (!mIsPlaying) {
						break;
					}
					Bitmap bmp = mFrames.get(i).getBitmap();
					// A frame without a bitmap repeats the last non-recycled one; if there is
					// none, null is passed to the listener.
					if (bmp == null) {
						if(lastBitmap!=null&&!lastBitmap.isRecycled()){
							bmp = lastBitmap;
						}
					} else {
						lastBitmap = bmp;
					}
					if (mGifInterface != null) {
						mGifInterface.onPlaying(bmp);
					}
					try {
						Thread.sleep(mFrames.get(i).delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}

			}
		}
	}

	/**
	 * 设置gif播放接口
	 * 
	 * @param mGifInterface
	 */
	public void setGifInterface(IGifPlayInterface mGifInterface) {
		this.mGifInterface = mGifInterface;
	}
}
