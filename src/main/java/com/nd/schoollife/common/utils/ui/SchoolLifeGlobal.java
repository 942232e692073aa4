/*
 * Holds app-wide state: a lazily created singleton that tracks the current Activity, plus static
 * Universal Image Loader display options built by init. Callers obtain the object through
 * getInstance and call init with a Context before reading imgLoaderOptions. They update the
 * tracked Activity through setCurActivity.
 */
package com.nd.schoollife.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.nd.schoollife.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**    
 * @Description: 应用程序全局数据与操作
 */
public final class SchoolLifeGlobal {
	
	public static DisplayImageOptions imgLoaderOptions = null;
	
	public final static boolean isDebug = false;
	
	public final static boolean isMaster = true;
	
	public final static String IMG_CACHE_FOLDER_NAME = "schoollife";
	
	private SchoolLifeGlobal(){};
	
	public void init(Context ctx){
		
		initImgloaderCfg(ctx);
	}
	
	
	private void initImgloaderCfg(Context ctx){
		
		// The options are built only while null, so later init calls keep the first options and
		// cache directory.
		if(imgLoaderOptions == null){
			// The ic_default drawable shows while loading, on failure and for an empty URI.
			// RGB_565 drops alpha, and files go to an unlimited disc cache in the schoollife
			// folder from StorageUtils.getIndividualCacheDirectory.
			imgLoaderOptions = new DisplayImageOptions.Builder()
    		.cacheInMemory()
    		.cacheOnDisc()
    		.bitmapConfig(Bitmap.Config.RGB_565)
    		.showStubImage(R.drawable.ic_default)
    	    .imageScaleType(ImageScaleType.NONE_SAFE)
    		.showImageOnFail(R.drawable.ic_default)
    		.showImageForEmptyUri(R.drawable.ic_default)
    		.discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(ctx, IMG_CACHE_FOLDER_NAME)))
    		.build();
    	}
		
		
	}
	
	
    private static SchoolLifeGlobal instance;
    
    private Activity curActivity = null;
    
    public static SchoolLifeGlobal getInstance() {
        if (instance == null) {
            instance = new SchoolLifeGlobal();
        }
        return instance;
    }
    
    
    public boolean isActivityRunning(String tagName){
    	
    	boolean result = false;
    	
    	// With no current Activity the result is false. Otherwise the Activity's simple class name
    	// must equal tagName exactly, e.g. "MainActivity" rather than a package-qualified name.
    	if(curActivity == null){
    		 return result;
    	}
    	
    	String activityName =  curActivity.getClass().getSimpleName();
    	
    	if(activityName.equals(tagName)){
    		result = true;
    	}
    	
    	return result;
    	
    	     
    	
    }
    
    public Activity getCurActivity() {
       
    	return curActivity;
    }
    
    public void setCurActivity(Activity act) {
       
    	curActivity = act;
    }
    
}
