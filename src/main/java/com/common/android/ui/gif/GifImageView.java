/*
 * Plays an animated GIF in an ImageView by decoding it on a background thread. setGifImage records
 * a file path or raw resource id and starts a DecodeThread. The thread feeds the stream to a
 * GifDecoder and reads it again for as long as each read returns 0. Every decoded frame is paced
 * to its delay and posted to a Handler, which shows it, recycles the previous frame and fits the
 * new one with a static matrix.
 */
package com.common.android.ui.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * gif图片的ImageView
 */
public class GifImageView extends ImageView {

	/**
	 * Static, so every instance shares it; updateBaseMatrix resets and refills it for each frame
	 * it fits.
	 */
	public static Matrix matrix = new Matrix();
	
	/**
	 * 调试用
	 */
	private static final String TAG = "GifImageView";

	
	private boolean mbIsScaled = false;
	private int mResId = 0;
	private File mFile;
	private DecodeThread mDecodeThread;
	private Handler drawHandler = new DrawHandler(this);
	private Object mKey;
	private boolean isSaveFrames = false;
	private Bitmap mLastBitmap;
	/**
	 * Holds the view weakly so queued frames do not keep it alive; messages without a Bitmap, or
	 * arriving after the view is collected, are dropped.
	 */
	private static class DrawHandler extends Handler {
		WeakReference<GifImageView> mWGImageView;

		public DrawHandler(GifImageView view) {
			 mWGImageView = new WeakReference<GifImageView>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			GifImageView giv = mWGImageView.get();
			if (giv == null||!(msg.obj instanceof Bitmap)) {
				return;
			}

			Bitmap bmp = (Bitmap) msg.obj;
			try {
				if (!bmp.isRecycled()) {
					giv.drawImage(bmp);
					GifImageView.updateBaseMatrix(giv);
				}
				
			} catch (Exception e) {
			}
		}
	}

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置Gif图片源
	 * 
	 * @param filePath
	 */
	public void setGifImage(String filePath) throws FileNotFoundException {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		// Throws IllegalStateException once a decode thread exists, so each view takes only one
		// source.
		checkDuplicate();
		mKey = filePath;
		mFile = new File(filePath);
		startDecodeThread();
	}

	public void setGifImage(int resId) {
		checkDuplicate();
		mResId = resId;
		mKey = resId;
		startDecodeThread();
	}

	private void checkDuplicate() {
		if (mDecodeThread != null) {
			throw new IllegalStateException("View can't be reused");
		}
	}

	public synchronized void startDecodeThread() {
		// Starts a thread only when none exists or the last one was told to quit; a running thread
		// is left alone.
		if (mDecodeThread == null || mDecodeThread != null
				&& mDecodeThread.mIsQuit) {
			mDecodeThread = new DecodeThread();
			mDecodeThread.start();
		}
	}

	private static void updateBaseMatrix(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		matrix.reset();
		float viewWidth = imageView.getWidth();
		float viewHeight = imageView.getHeight();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();

		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		// Fit-center scale capped at 2x: a 100x50 frame in a 400x300 view gives widthScale 4 and
		// heightScale 6, so scale is min(2, 4) = 2 and the offsets are (400-200)/2 = 100 and
		// (300-100)/2 = 100.
		float scale = Math.min(2.0f, Math.min(widthScale, heightScale));
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F,
				(viewHeight - (drawableHeight * scale)) / 2F);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * 线程解码
	 */
	private class DecodeThread extends Thread {
		@Override
		public void run() {
			InputStream is = null;
			int status = 0;
			// Each pass reopens the stream so the GIF replays; a nonzero status, quit() or having
			// no source ends the thread.
			while (status == 0 && !mIsQuit) {
				// for GC
				is = null;
				// A resource id takes priority over the file.
				if (mResId != 0) {
					is = getContext().getResources().openRawResource(mResId);
				} else if (mFile != null) {
					try {
						is = new FileInputStream(mFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					}

				}
				if (is == null) {
					break;
				}
				status = play(is);
			}
		}

		public void quit() {
			mIsQuit = true;
		}

		boolean mIsQuit = false;

		/**
		 * 开始播放
		 */
		private int play(InputStream stream) {
			GifDecoder mGifDecoder = new GifDecoder();
			mLastDecodedTime = 0;
			mGifDecoder.setBitmapDecodeCallback(new GifDecoder.BitmapDecodeCallback() {
				public void onDecoded(Bitmap bmp, int lastDecodedDelay) {

					// After quit(), stops the decoder but still posts this frame without waiting.
					if (mIsQuit) {
						mGifDecoder.quit();
						Message msg = drawHandler.obtainMessage();
						msg.obj = bmp;
						drawHandler.sendMessage(msg);
					} else
					// 睡眠时长去掉解码时间
					{
						final long now = System.currentTimeMillis();
						// Sleeps only for the rest of the frame delay: with a 100 ms delay and 30
						// ms since the previous frame was posted, it sleeps 70 ms; the first frame
						// of a pass is posted at once because mLastDecodedTime is 0.
						if (mLastDecodedTime > 0) {
							final long deltaTime = now - mLastDecodedTime;
							if ((deltaTime > 0) && (lastDecodedDelay > 0)
									&& (deltaTime < lastDecodedDelay)) {
								final long needMoreTime = lastDecodedDelay
										- deltaTime;
								try {
									Thread.sleep(needMoreTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						mLastDecodedTime = System.currentTimeMillis();
						Message msg = drawHandler.obtainMessage();
						msg.obj = bmp;
						drawHandler.sendMessage(msg);
					}

				}
			});
			int ostatus = 0;
			try {
				ostatus = mGifDecoder.read(stream);
			} catch (OutOfMemoryError e) {
				return ostatus;
			}catch (Exception e) {
				return ostatus;
			}
			// Notifies GifCacheManager once, only after a read returning 0 with frame saving
			// requested; clearing the flag keeps later passes from notifying again.
			if (ostatus == 0 && isSaveFrames) {
				GifCacheManager.INSTANCE
						.notifyDeocdeResult(mKey, "");
				isSaveFrames = false;
			}
			return ostatus;
		}

		/** 记录上次一播放时间戳 */
		private long mLastDecodedTime;
	}

	private void drawImage(Bitmap currentImage) {
		if (currentImage.isRecycled()) {
			return;
		}
		// The new bitmap is set before the old one is recycled, so the view never draws a recycled
		// bitmap.
		setImageBitmap(currentImage);
		invalidate();
		if(mLastBitmap!=null){
			mLastBitmap.recycle();
		}
		mLastBitmap = currentImage;
	}

	private Bitmap getScaleBitmap(Bitmap last) {
		if (!mbIsScaled && last != null) {
			last.getWidth();
			last.getHeight();
			last = Bitmap.createScaledBitmap(last, last.getWidth() * 2,
					last.getHeight() * 2, true);

		}
		return last;
	}

	public void recycle() {
		if (mLastBitmap != null) {
			mLastBitmap.recycle();
			mLastBitmap = null;
		}
	}

	public void quit() {
		if (mDecodeThread != null) {
			mDecodeThread.quit();
		}
	}

	public void changeScale() {
		mbIsScaled = !mbIsScaled;
	}
	
	public void setSaveFrames() {
		isSaveFrames = true;
	}
}
