/*
 * Static settings for the news module: a debug flag, a preference key, the application context,
 * the current user's sid and uid, and two lazily built image-loader option sets. Both option sets
 * write to a size-limited disk cache in the app's own "news" cache directory. Each set holds its
 * own cache object.
 */
package com.nd.android.u.news;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.ApplicationVariable;

public class NewsGlobalSetting {

	/**
	 * 资讯模块debug开关
	 */
	public final static boolean NEWS_DEBUG = true;
	
	/**
	 * 上次获取资讯的时间
	 */
	public final static String LAST_GET_NEWS_TIME = "last_get_news_time";

	private static Context mContext = ApplicationVariable.INSTANCE.applicationContext;

	private static String NEWS_DISC_CACHE_DIR = "news";

	private static DisplayImageOptions mNewsCacheOptions = null;

	private static DisplayImageOptions mNewsNoCacheOptions = null;

	/**
	 * 获取系统相关的sid
	 * @param context
	 * @return
	 */
	public static String getSid(Context context){
		// Returns an empty string instead of null when there is no user; the context argument is
		// not read.
		return ApplicationVariable.INSTANCE.getIUser() != null ? ApplicationVariable.INSTANCE.getIUser().getSid() : ""; 
	}
	
	/**
	 * 获取当前用户id
	 * @return
	 */
	public static long getUid(){
		return ApplicationVariable.INSTANCE.getOapUid();
	}
	
	/**
	 * 获取呢上下文对象
	 * @return
	 */
	public static Context getmContext() {
		return mContext;
	}

	/**
	 * 设置上下文对象
	 * @param mContext
	 */
	public static void setmContext(Context mContext) {
		NewsGlobalSetting.mContext = mContext;
	}

	/**
	 * 128 * 1024 * 1024 = 134,217,728 bytes, the limit for each disk cache object.
	 */
	private static final int DISC_CACHE_SIZE_128MB = 128 * 1024 * 1024;
	
	/**
	 * 返回资讯列表使用的默认配置文件
	 * @param ctx
	 * @return
	 */
	public static DisplayImageOptions getNewsCacheOpt(Context ctx) {
		// Built on the first call and reused afterwards, so the ctx of that first call fixes the
		// cache directory.
		if (mNewsCacheOptions == null) {
			mNewsCacheOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_news_default_pic).showImageForEmptyUri(R.drawable.bg_news_default_pic)
					.showImageOnFail(R.drawable.bg_news_default_pic).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(ctx, NEWS_DISC_CACHE_DIR),
							DISC_CACHE_SIZE_128MB)).build();
		}
		return mNewsCacheOptions;
	}
	
	/**
	 * 返回资讯详情使用的默认配置文件
	 * @param ctx
	 * @return
	 */
	public static DisplayImageOptions getNewsNoCacheOpt(Context ctx) {
		if (mNewsNoCacheOptions == null) {
			// Detail options show only a loading placeholder, allow a thumbnail, and do not call
			// cacheInMemory, unlike the list options.
			mNewsNoCacheOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_news_default_pic).showThumbImage(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(ctx, NEWS_DISC_CACHE_DIR),
							DISC_CACHE_SIZE_128MB)).build();
		}
		return mNewsNoCacheOptions;
	}
}
