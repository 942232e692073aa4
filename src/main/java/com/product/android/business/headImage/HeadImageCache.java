/*
 * Decodes the default avatar bitmaps once, in a static initializer that runs when the class is
 * first used, and keeps them in public static fields so they can be reused.
 * ApplicationVariable.INSTANCE.applicationContext must already be set when that first use happens.
 * The gray variant is made from the normal default, so it depends on that bitmap being built
 * first.
 */
package com.product.android.business.headImage;

import android.graphics.Bitmap;

import com.common.android.utils.ImageUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

public class HeadImageCache {
	
	public static Bitmap mDefaultBitmap;
	public static Bitmap mDefaultGrayBitmap;
	
	public static Bitmap mDefaultBitmapSquare; //正方形默认头像
	
	public static Bitmap mDefaultUserShowBitmap;   //大头像
	public static Bitmap mDefaultUserShowBitmapSquare;  //正方形大头像
	
	

	static {
		mDefaultBitmap = drawableToBitmap(Configuration.DEFAULTFACEIMAGE);
		// Must come after mDefaultBitmap is assigned, since the gray copy is built from it.
		mDefaultGrayBitmap = ImageUtils.toGrayImage(mDefaultBitmap);
		
		mDefaultBitmapSquare = drawableToBitmap(R.drawable.default_usershow_head_square);
		mDefaultUserShowBitmap = drawableToBitmap(R.drawable.default_usershow_head);
		mDefaultUserShowBitmapSquare = drawableToBitmap(R.drawable.default_usershow_head_square);
	}
	
	
    public static Bitmap drawableToBitmap (int drawableId ){
        // Uses Configuration.DEFAULTFACEIMAGE as the third argument for every drawable id, so
        // reassigning that field before class load changes what is passed.
        return ImageUtils.drawableToBitmap(ApplicationVariable.INSTANCE.applicationContext, drawableId, Configuration.DEFAULTFACEIMAGE);
    }

}
