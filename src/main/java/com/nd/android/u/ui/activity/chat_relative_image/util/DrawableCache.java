/*
 * Keeps one process-wide cache of thumbnails keyed by media id, plus an asynchronous loader.
 * synchronizedSetDrawable decodes a thumbnail on the five-thread pool and stores it. It then hands
 * the callback to the single-thread pool, which posts it to the caller's Handler, so the listener
 * runs on that Handler's thread.
 */
package com.nd.android.u.ui.activity.chat_relative_image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DrawableCache {
	private static DrawableCache instance;
	private DrawableCache(){
		
	}
	public static DrawableCache getInstance(){
		if(instance == null){
			synchronized (DrawableCache.class) {
				instance = new DrawableCache();
			}
		}
		return instance;
	}
	
	/**
	 * Writes lock the map, but reads and clear do not.
	 */
	private Map<Long,Drawable> photoCache = new HashMap<Long,Drawable>();
	
	
	public void putCache(long id,Drawable drawable){
		synchronized(photoCache){
			photoCache.put(id, drawable);
		}
	}
	public Drawable getDrawable(long key){
		return photoCache.get(key);
	}
	public void clearCache(){
		photoCache.clear();
	}
	/**
	 * Each call starts its own load, even for an id that is already loading, and the last one to
	 * finish is what stays cached.
	 */
	public void synchronizedSetDrawable(final Context context,final Handler handler,final long id,final int width,final int height,final OnGetDrawableSucess onSucess) {
		ThreadUtil.executeFix(new Runnable(){
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil.getImageThumbnail(context,String.valueOf(id), width, height);
				final Drawable d = new BitmapDrawable(context.getResources(),bitmap);
				putCache(id, d);
				callBack(handler, d, onSucess);
			}});
		
	}
	private void callBack(final Handler handler,final Drawable d,final OnGetDrawableSucess onSucess){
		ThreadUtil.execute(new Runnable(){
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// With a null listener the drawable is still cached, and only the callback
						// is skipped.
						if(onSucess != null)
							onSucess.OnGetSucess(d);
					}
				});
			}});
		
	}
	
	public static interface OnGetDrawableSucess{
		public void OnGetSucess(Drawable d);
	}
}
