/*
 * Lazily builds and caches Universal Image Loader display settings for album pictures, plus one
 * shared first-display animation listener. Both option sets write to the same size-limited "album"
 * disc cache directory. The Context is used only on the first call to each getter; later calls
 * return the stored object.
 */
package com.nd.album.data;

import android.content.Context;

import com.nd.album.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.ui.anim.AnimateFirstDisplayListener;

public class ImageCacheOpt {
	private static String ALBUM_DISC_CACHE_DIR = "album";
	/**
	 * 64 × 1024 × 1024 = 67,108,864 bytes, the total size cap of the disc cache.
	 */
	private static int DISC_CACHE_SIZE_64MB = 1024 * 1024 * 64;
	private static DisplayImageOptions mAlbumOptions = null;
	private static DisplayImageOptions mAlbumNoCacheOptions = null;
	private static ImageLoadingListener mAnimateFirstListener = null;

	/**
	 * Shows the album placeholder drawable while loading, for an empty URI and on failure, and
	 * caches in memory as well as on disc.
	 */
	public static DisplayImageOptions getAlbumCacheOpt(Context ctx) {
		if (mAlbumOptions == null) {
			mAlbumOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.card_album_default)
					.showImageForEmptyUri(R.drawable.card_album_default)
					.showImageOnFail(R.drawable.card_album_default)
					.cacheInMemory()
					.cacheOnDisc()
					.discCache(
							new TotalSizeLimitedDiscCache(
									StorageUtils.getIndividualCacheDirectory(
											ctx, ALBUM_DISC_CACHE_DIR),
									DISC_CACHE_SIZE_64MB)).build();
		}
		return mAlbumOptions;
	}
	
	/**
	 * Leaves out the memory cache and placeholders, but still caches on disc and enables thumbnail
	 * display.
	 */
	public static DisplayImageOptions getAlbumNoCacheOpt(Context ctx) {
		if (mAlbumNoCacheOptions == null) {
			mAlbumNoCacheOptions = new DisplayImageOptions.Builder()
					.showThumbImage(true).cacheOnDisc()
					.discCache(
							new TotalSizeLimitedDiscCache(
									StorageUtils.getIndividualCacheDirectory(
											ctx, ALBUM_DISC_CACHE_DIR),
									DISC_CACHE_SIZE_64MB)).build();
		}
		return mAlbumNoCacheOptions;
	}

	public static ImageLoadingListener getImageLoadingListener() {
		if (mAnimateFirstListener == null) {
			mAnimateFirstListener = new AnimateFirstDisplayListener();
		}
		return mAnimateFirstListener;
	}
}
