/*
 * Shows a student's passport photo in an ImageView through Universal Image Loader and replaces it
 * when the server has a newer one. showPhoto displays the photo at once, using cached copies where
 * present. It then starts GetPassportPhotoTask, whose doInBackground calls
 * needRefreshPassportPhoto to compare the stored update time with the server's. When the server's
 * time is newer, the cached copies are evicted and the photo is displayed again. Requests carry
 * the local session id as an OAPSID cookie and share one lazily built options object.
 */
package com.nd.android.u.cloud.manager;

import android.widget.ImageView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.com.PassportPhotoCom;
import com.nd.android.u.contact.dao.PassportPhotoDao;
import com.nd.android.u.contact.dataStructure.PassportPhoto;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.util.HashMap;

public enum PassportPhotoManager {
	
	INSTANCE;
	
	private String PPHOTO_DISC_CACHE_DIR = "passportphoto";
	
	private DisplayImageOptions mPhotoDisplayOptions = null;
	
	/**
	 * Size code sent both in the photo URL and to the update-time check.
	 */
	private static final String FSIZE = "f152";
	
	public void showPhoto(long uid,ImageView imageView){
		HashMap<String, String> requestHeadMap=new HashMap<String, String>();
		requestHeadMap.put("COOKIE", "OAPSID="+ApplicationVariable.INSTANCE.getLocalSid());
		ImageLoader.getInstance().displayImage(getPassportPhotoURL(uid), imageView, getPhotoOptions(),null,requestHeadMap);
		new GetPassportPhotoTask(uid, imageView).execute();
	}
	
	public static String getPassportPhotoURL(long uid){
		// For uid 7 this gives the OA service base URL followed by
		// "/v2/api/student/papers?uid=7&size=f152".
		return Configuration.getOAServiceUrl()+"/v2/api/student/papers?uid="+ uid+ "&size="+FSIZE;
	}
	
	/**
	 * Synchronized so concurrent first calls build one options object. It caches in memory and in
	 * an unlimited disc cache under the "passportphoto" directory, and shows the default face
	 * image while loading, for an empty URI and on failure.
	 */
	private synchronized DisplayImageOptions getPhotoOptions(){
		if(mPhotoDisplayOptions==null){
			DiscCacheAware headdiscCache = new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(ApplicationVariable.INSTANCE.applicationContext, PPHOTO_DISC_CACHE_DIR));
			mPhotoDisplayOptions=new DisplayImageOptions.Builder().showStubImage(Configuration.DEFAULTFACEIMAGE)
					.showImageForEmptyUri(Configuration.DEFAULTFACEIMAGE).showImageOnFail(Configuration.DEFAULTFACEIMAGE)
					.cacheInMemory().cacheOnDisc().discCache(headdiscCache).build();
		}
		return mPhotoDisplayOptions;
	}
	
	/**
	 * 是否需要刷新照片
	 * @param uid
	 * @return
	 */
	public boolean needRefreshPassportPhoto(long uid){
		PassportPhoto localphoto = ContactDaoFactory.getImpl(PassportPhotoDao.class).findPassportPhoto(uid);  
		// 0 stands for no stored record and is sent to the server as the local time.
		long localupdatetime = 0;
		if(localphoto!=null){
			localupdatetime = localphoto.updateTime;
		}
		PassportPhoto serverphoto = new PassportPhotoCom().getStudentPassportPhoto(uid, FSIZE, localupdatetime);
		long serverupdatetime = 0;
		if(serverphoto!=null){
			serverupdatetime = serverphoto.updateTime;
			// Any server record returned is saved, so the next check compares against it.
			ContactDaoFactory.getImpl(PassportPhotoDao.class).insertPassportPhoto(serverphoto);
		}
		if(serverupdatetime>localupdatetime){
			//移除本地缓存
			if(localupdatetime>0){
				ImageLoader.getInstance().removeFromMemCache(serverphoto.url);
				ImageLoader.getInstance().removeFromDiscCache(getPhotoOptions(), serverphoto.url);
			}
			return true;
		}
		return false;
	}
	/**
	 * 首次获取照片时处理状态
	 *
	 */
	private class GetPassportPhotoTask extends NdTinyHttpAsyncTask<Void, Void, Boolean>{
		private final long muid;
		private final ImageView mimageView;
		public GetPassportPhotoTask(long uid,ImageView imageView) {
			muid = uid;
			mimageView = imageView;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return needRefreshPassportPhoto(muid);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a newer server photo triggers the second display, which loads it again after
			// the eviction.
			if(result&&mimageView!=null){
				HashMap<String, String> requestHeadMap=new HashMap<String, String>();
				requestHeadMap.put("COOKIE", "OAPSID="+ApplicationVariable.INSTANCE.getLocalSid());
				ImageLoader.getInstance().displayImage(getPassportPhotoURL(muid), mimageView, getPhotoOptions(),null,requestHeadMap);
			}
		}
	}

}
