/*
 * Caches decoded bitmaps per Context so screens can show small previews of local image files, and
 * lazily decodes two icon bitmaps that every caller shares. get looks up a Context's map by file
 * path and, on a miss, decodes a downsampled thumbnail and stores it. put stores a caller's bitmap
 * directly, and clear recycles and drops every bitmap held for one Context. INSTANCE is the only
 * instance, so all callers share the same maps.
 */
package com.nd.android.u.chatUiUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.ImageUtils;
import com.nd.android.u.chat.R;

import ims.IMSdkEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum LocalImageManager {
	
	/**
	 * 枚举单例
	 */
	INSTANCE;
	
	private static final int MAX_WIDTH = 120;//文件选择，显示图片的最大宽度
	/**
	 * The outer key is the Context passed in, and the inner map is keyed by file path; entries
	 * stay until clear is called with an equal Context.
	 */
	private Map<Context, ConcurrentHashMap<String, Bitmap>> mBitmapMaps = new HashMap<Context, ConcurrentHashMap<String, Bitmap>>();
	private Bitmap mGifFlagBitmap;
    private Bitmap mStartBitmap;
	
    /**
     * Decoded once on the first call from the SDK's context and then kept; it is not in
     * mBitmapMaps, so clear never recycles it.
     */
    public Bitmap getGifFlagBitmap() {
		if (mGifFlagBitmap == null) {
			mGifFlagBitmap = BitmapFactory.decodeResource(IMSdkEntry.INSTANCE.context.getResources(), R.drawable.icon_gif);
		}
		return mGifFlagBitmap;
	}

    public Bitmap getStartBitmap() {
        if (mStartBitmap == null) {
            mStartBitmap = BitmapFactory.decodeResource(IMSdkEntry.INSTANCE.context.getResources(), R.drawable.start);
        }
        return mStartBitmap;
    }

	/**
	 * Adds or replaces the bitmap for filePath under context, creating that context's map on first
	 * use; ConcurrentHashMap throws NullPointerException for a null path or bitmap.
	 */
	public void put (Context context, String filePath, Bitmap bitmap) {
		if (mBitmapMaps.containsKey(context)) {
			ConcurrentHashMap<String, Bitmap> map =  mBitmapMaps.get(context);
			map.put(filePath, bitmap);
		} else {
			ConcurrentHashMap<String, Bitmap> map = new ConcurrentHashMap<String, Bitmap>();
			map.put(filePath, bitmap);
			mBitmapMaps.put(context, map);
		}
	}
	
	public Bitmap get(Context context, String filePath) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(filePath)) {
			if (context != null) {
				ConcurrentHashMap<String, Bitmap> bitmaps = mBitmapMaps.get(context);
				if (bitmaps == null) {
					bitmaps = new ConcurrentHashMap<String, Bitmap>();
					mBitmapMaps.put(context, bitmaps);
				}
				if (bitmaps.containsKey(filePath)) {
					bitmap = bitmaps.get(filePath);
				} else {
					try {
						// Only non-null results are cached, so a file that fails to decode is
						// tried again on every call; any exception leaves the result null.
						Bitmap bmp = getThumbBitmap(filePath);
						if (bmp != null) {
							bitmaps.put(filePath, bmp);
						}
						bitmap = bmp;
					} catch (Exception e) {
					}
				}
			}
		}
		return bitmap;
	}
	
	private Bitmap getThumbBitmap(String filePath) {
		Bitmap thumbnail = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the dimensions into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(filePath, options);
		int maxSize = DisplayUtil.dip2px(IMSdkEntry.INSTANCE.context, MAX_WIDTH);
		int nowSize = Math.max(options.outHeight, options.outWidth);
		// The sample size doubles until the halved longest side fits maxSize; e.g. a 1000 px side
		// against a 240 px limit goes 1000, 500, 250, 125, giving inSampleSize 8.
		while (nowSize > maxSize) {
			options.inSampleSize *= 2;
			nowSize >>= 1;
		}
		options.inJustDecodeBounds = false;
		thumbnail = BitmapFactory.decodeFile(filePath, options);
		return thumbnail;
	}
	
	/**
	 * Removes only the map whose key equals context, recycling each non-null, not yet recycled
	 * bitmap in it; a null context or an empty cache does nothing.
	 */
	public void clear(Context context) {
		if (!mBitmapMaps.isEmpty() && context != null) {
			Iterator<Map.Entry<Context, ConcurrentHashMap<String, Bitmap>>> topIterator = mBitmapMaps.entrySet().iterator();
			Map.Entry<Context, ConcurrentHashMap<String, Bitmap>> topEntry;
			while (topIterator.hasNext()) {
				topEntry = topIterator.next();
				Context curContext = topEntry.getKey();
				if (curContext.equals(context)) {
					ConcurrentHashMap<String, Bitmap> bitmaps = topEntry.getValue();
					Iterator<Map.Entry<String, Bitmap>> iterator = bitmaps.entrySet().iterator();
					Map.Entry<String, Bitmap> entry;
					Bitmap bmp;
					while (iterator.hasNext()) {
						entry = iterator.next();
						bmp = entry.getValue();
						if (bmp != null && !bmp.isRecycled()) {
							ImageUtils.recycleBitmap(bmp);
						}
						iterator.remove();
					}
					topIterator.remove();
				}
			}
		}
	}
}
