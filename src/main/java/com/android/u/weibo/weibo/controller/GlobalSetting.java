/*
 * Holds process-wide static settings for the weibo module: image size and compression constants
 * and feature flags. It also gives the current user's sid and uid from ApplicationVariable, a
 * cached Sina access token kept in step with NdWeiboManager, and lazily built image loader options
 * shared by every caller. The token and option getters build or load their value on the first call
 * and return the same object afterwards, so a different Context passed later has no effect on it.
 */
package com.android.u.weibo.weibo.controller;

import android.content.Context;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.anim.AnimateFirstDisplayListener;

public class GlobalSetting {

	public static final int WIFI_WIDTH = 1920;
	public static final int WIFI_HEIGHT = 1024;
	public static final int NO_WIFI_WIDTH = 640;
	public static final int NO_WIFI_HEIGHT = 600;
	public static final int COMPRESS_QUALITY = 80;

	public static final long RANK_WEIBO_ID = 1111222201L;

	/**
	 * In-memory copy of the Sina token. Null means it has not been loaded yet or was deleted, and
	 * getOauth2AccessToken then reloads it from NdWeiboManager.
	 */
	public static Oauth2AccessTokenEx accessTokenSina = null;

	private static String WEIBO_DISC_CACHE_DIR = "weibo";
	/**
	 * 128 * 1024 * 1024 = 134,217,728 bytes, the size cap used by both disk caches built below.
	 */
	private static int DISC_CACHE_SIZE_128MB = 128 * 1024 * 1024;
	private static DisplayImageOptions mWeiboCacheOptions = null;
	private static DisplayImageOptions mWeiboNoCacheOptions = null;
	private static ImageLoadingListener mAnimateFirstListener = null;

	public static boolean gIsNeedLottery = true;
	public static boolean gIsNeedAlbum = true;
	public static boolean gIsNeedContactInfo = true;
	public static boolean gIsNeedSecretLove = true;
	public static boolean mIsShow3D = true;
	public static int flowerNum = 0;
	public static boolean mMyTweetRefresh = false;

	public static int getMxTagId() {
		return 0x309;
	}

	public static String defaultGroupName = "";

	/**
	 * Returns an empty string when no user is set. The context argument is not used.
	 */
	public static String getSid(Context context) {
		return ApplicationVariable.INSTANCE.getIUser() != null ? ApplicationVariable.INSTANCE.getIUser().getSid()
				: "";
	}

	/**
	 * 获取用户的计通令用户id(oap登录)
	 */
	public static long getUid() {
		return ApplicationVariable.INSTANCE.getIUser() != null ? ApplicationVariable.INSTANCE.getIUser().getOapUid()
				: 0L;
	}

	/**
	 * Remove accessToken from manager.
	 */
	public static void deleteOauth2AccessToken(Context context) {
		// The token is fetched first, and loaded from the manager if not cached, so the manager
		// receives the stored token. Clearing the field afterwards makes the next get reload it.
		NdWeiboManager.getInstance(context).deleteSinaToken(getOauth2AccessToken(context));
		accessTokenSina = null;
	}

	/**
	 * Set access token to manager.
	 */
	public static void setOauth2AccessToken(Context context, Oauth2AccessTokenEx accessToken) {
		// Both the field and the manager are updated, so later gets return this token without a
		// reload.
		accessTokenSina = accessToken;
		NdWeiboManager.getInstance(context).setSinaBind(accessToken);
	}

	/**
	 * Get access token from manager.
	 */
	public static Oauth2AccessTokenEx getOauth2AccessToken(Context context) {
		if (accessTokenSina == null) {
			accessTokenSina = NdWeiboManager.getInstance(context).getSinaBind();
		}
		return accessTokenSina;
	}

	/**
	 * Display options for weibo images, cached in memory and on disk.
	 */
	public static DisplayImageOptions getWeiboCacheOpt(Context ctx) {
		// Built once on the first call. ctx is read only then, to locate the "weibo" cache
		// directory.
		if (mWeiboCacheOptions == null) {
			mWeiboCacheOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.image_bg)
					// 加载图片过程中显示的图片
					.showImageForEmptyUri(R.drawable.image_bg)
					// 图片uri为空时显示的图片
					.showImageOnFail(R.drawable.image_bg)
					// 图片加载失败时显示的图片
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE_SAFE) // 设置图片缩放方式
					.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(
							ctx, WEIBO_DISC_CACHE_DIR), DISC_CACHE_SIZE_128MB))
					.build();
		}

		return mWeiboCacheOptions;
	}

	/**
	 * Display options for weibo thumbnails, cached on disk only.
	 */
	public static DisplayImageOptions getWeiboNoCacheOpt(Context ctx) {
		if (mWeiboNoCacheOptions == null) {
			// Uses the same "weibo" directory and 128 MB cap as getWeiboCacheOpt but builds its
			// own TotalSizeLimitedDiscCache instance, and it shows thumbnails.
			mWeiboNoCacheOptions = new DisplayImageOptions.Builder()
					.showThumbImage(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE_SAFE) // 设置图片缩放方式
					.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(
							ctx, WEIBO_DISC_CACHE_DIR), DISC_CACHE_SIZE_128MB))
					.build();
		}

		return mWeiboNoCacheOptions;
	}

	/**
	 * Shared listener that animates an image the first time it is displayed.
	 */
	public static ImageLoadingListener getImageLoadingListener() {
		if (mAnimateFirstListener == null) {
			mAnimateFirstListener = new AnimateFirstDisplayListener();
		}

		return mAnimateFirstListener;
	}
}
