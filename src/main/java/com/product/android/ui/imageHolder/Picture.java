/*
 * Shows one picture on a page, choosing between a PhotoView for still images and a GifImageView
 * for GIFs, and drives a circular progress bar while the image loader fetches it. showImage stores
 * the URL and options and starts a load with loadingListener. That listener registers this object
 * with the default EventBus when loading starts, turns loader callbacks into DownloadProgress
 * events through progressListener, and unregisters on completion, failure or cancel.
 * onEventMainThread then updates the progress views for events whose URL matches this picture.
 * ivPicture must be assigned before showImage runs, and rlProgress and cpProgress before any
 * progress event arrives.
 */
package com.product.android.ui.imageHolder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.android.ui.gif.GifImageView;
import com.common.android.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.io.FileNotFoundException;

import uk.co.senab.photoview.PhotoView;

public abstract class Picture {

	private ImageLoader mImageLoader;
	/**
	 * Only consulted for percentages strictly between 0 and 100; the 0% event shows the bar
	 * regardless of this flag.
	 */
	public boolean isShow = true; // 是否展示下载进行条
	public String url;

	/**
	 * Filled in onLoadingComplete with the loader's disc-cache file path for url, which is then
	 * tested for GIF content and played from.
	 */
	public String absPath = "";
	public boolean isLocalUrl = false;

	/**
	 * 展示下载进度条的布局控件
	 */
	public RelativeLayout rlProgress;
	/**
	 * png格式图片
	 */
	public PhotoView ivPicture;

	/**
	 * gif格式图片
	 */
	public GifImageView gifPicture;

	/**
	 * 显示下载进度的进度条
	 */
	public CircleProgress cpProgress;

	public Button leftBtn;
	public Button rightBtn;

	public int pos;

	/**
	 * 图片的缩略图
	 */
	public String thumbnail;

	/**
	 * Kept from showImage so onLoadingComplete can look up the disc-cache entry made with the same
	 * options.
	 */
	public DisplayImageOptions displayImageOpt;

	/**
	 * 判断图片是否是gif格式
	 *
	 * @return 如果是返回true, 否则返回false.
	 */
	public abstract boolean isGif();

	public Picture() {
		this.mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * 定义了一个存放下载进度的数据结构<br>
	 * 
	 */
	public static class DownloadProgress {

		/**
		 * Holds 0 to 100, or -1 when the load failed or was cancelled; onEventMainThread maps each
		 * range to a visibility.
		 */
		public int mPercentage;
		public String mUrl;

		/**
		 * 构造函数
		 * 
		 * @param percentage
		 *            进度百分比
		 * @param url
		 *            图片url
		 */
		public DownloadProgress(int percentage, String url) {
			mPercentage = percentage;
			mUrl = url;
		}
	}

	/**
	 * 注册到EventBus消息接受者中
	 */
	public void registerEvent() {
		// Registration is attempted at every load start; an EventBusException from register is
		// swallowed so the load goes on either way.
		try {
			EventBus.getDefault().register(this);
		} catch (EventBusException e) {

		}
	}

	/**
	 * 从EventBus消息接受者中注销
	 */
	public void unRegisterEvent() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 处理下载进度读取的消息
	 * 
	 * @param object
	 *            下载进度对象
	 */
	public void onEventMainThread(Object object) {
		// EventBus hands every posted object to this Object handler on the main thread, and every
		// registered Picture receives each event, so non-progress objects are skipped and events
		// are matched by URL.
		if (object instanceof DownloadProgress) {
			DownloadProgress event = (DownloadProgress) object;

			if (event.mUrl.equals(this.url)) {
				
				// -1 (fail or cancel) and 100 or more (done) hide the bar; 0 (start) shows it even
				// when isShow is false; values in between follow isShow.
				if (event.mPercentage == -1) {
					rlProgress.setVisibility(View.GONE);
				} else if (event.mPercentage == 0) {
					rlProgress.setVisibility(View.VISIBLE);
					cpProgress.setMainProgress(event.mPercentage);
				} else if (event.mPercentage >= 100) {
					rlProgress.setVisibility(View.GONE);
				} else {
					if (this.isShow) {
						rlProgress.setVisibility(View.VISIBLE);
					} else {
						rlProgress.setVisibility(View.GONE);
					}

					cpProgress.setMainProgress(event.mPercentage);
				}
			}
		}

	}

	/**
	 * 图片加载监听
	 */
	public DownloadListener progressListener = new DownloadListener() {

		@Override
		public void success(String url) {
			EventBus.getDefault().post(new DownloadProgress(100, url));
		}

		@Override
		public void fail(String url) {
			EventBus.getDefault().post(new DownloadProgress(-1, url));
		}

		@Override
		public void showProgress(long totalSize, long downloadSize, String url) {
			if (0 != totalSize) {
				// Multiplying by 100 before dividing keeps the percentage: 500 of 2000 bytes gives
				// 100*500/2000 = 25, while 500/2000 first would give 0. A zero total is skipped so
				// the long division never divides by zero.
				long progress = 100L * downloadSize / totalSize;
				EventBus.getDefault().post(new DownloadProgress((int) progress, url));
			}
		}
	};

	/**
	 * 图片加载监听器，当完成的时候会将监听回调到上面的progressListener中
	 */
	public SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			registerEvent();
			// Reporting 0 of 100 posts a 0% event, which makes the progress bar visible at the
			// start of each load.
			progressListener.showProgress(100, 0, imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			progressListener.fail(imageUri);
			// Unregisters so this object stops receiving progress events until the next load
			// starts.
			unRegisterEvent();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			progressListener.fail(imageUri);
			unRegisterEvent();
		}

		@Override
		public void onLoadingProgress(long totalSize, long downloadSize) {
			// This callback gets no URI, so progress events carry this.url, the value stored by
			// showImage.
			progressListener.showProgress(totalSize, downloadSize, url);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			progressListener.success(imageUri);
			unRegisterEvent();
			
			
			// The decoded Bitmap cannot show whether the source was a GIF, so the cached file is
			// checked too; either isGif() or ImageUtils.isGifFile on that file switches the page
			// to the GIF view.
			absPath = mImageLoader.getDiscCacheFileAbsPath(displayImageOpt, url);
			if (isGif()||ImageUtils.isGifFile(absPath)) {
				ivPicture.setVisibility(View.GONE);
				if (gifPicture != null) {
					gifPicture.setVisibility(View.VISIBLE);
					try {
						// A FileNotFoundException is only printed, and the GIF view stays visible.
						gifPicture.setGifImage(absPath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				ivPicture.setVisibility(View.VISIBLE);
				ivPicture.setImageBitmap(loadedImage);
				if (gifPicture != null) {
					gifPicture.setVisibility(View.GONE);
				}
			}
			

		}

	};

	/**
	 * 从缓存文件中去展示图片内容
	 * 
	 * @param thumbnail
	 *            图片对应的缩略图
	 * @param url
	 *            图片的url
	 */
	public void showImage(String thumbnail, String url, DisplayImageOptions displayImageOpt) {
		this.thumbnail = thumbnail;
		this.url = url;
		this.displayImageOpt = displayImageOpt;
		

		if (!isGif()) {
			//PNG图片显示
			if (this.isLocalUrl) {
				url = "file://" + url;
				thumbnail = "file://" + thumbnail;
			}

			ivPicture.setVisibility(View.VISIBLE);

			if (gifPicture != null) {
				gifPicture.setVisibility(View.GONE);
			}

			// The thumbnail and the full URL go to the loader together, and loadingListener drives
			// progress and the final view choice.
			mImageLoader.displayImage(thumbnail, url, ivPicture, displayImageOpt, loadingListener);
		} else {
			ivPicture.setVisibility(View.GONE);
			if (gifPicture != null) {
				gifPicture.setVisibility(View.VISIBLE);
			}

			if(isLocalUrl){
				try {//已经下载的GIF
					if(ImageUtils.isGifFile(url)){
						if (gifPicture != null) {
							gifPicture.setGifImage(url);
						}
					}else{
						url = "file://" + url;
						thumbnail = "file://" + thumbnail;
						mImageLoader.displayImage(thumbnail, url, ivPicture, displayImageOpt, loadingListener);
					}
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				}
				
				
				
			}
			else{//return already exists bitmap saved in memory cache, or null if no image was cached

				// For a remote GIF, a thumbnail already in the memory cache is shown in the GIF
				// view at once while the full image loads.
				Bitmap bmpThumbnail = mImageLoader.findCachedBitmapForImageUri(thumbnail);

				if (bmpThumbnail != null) {
					if (gifPicture != null) {
						gifPicture.setImageBitmap(bmpThumbnail);
					}
				}
				ImageLoader.getInstance().loadImage(gifPicture, url, displayImageOpt, loadingListener);
			}
			
		}

	}

	/**
	 * 图片是否在下载
	 * 
	 * @return 图片正在下载返回true, 否则返回false.
	 */
	public boolean isDownloading() {
		// Tied to the progress layout's visibility, so it is true from the 0% event until a -1 or
		// 100% event, and false mid-load when isShow is false.
		return rlProgress.getVisibility() == View.VISIBLE;
	}

}
