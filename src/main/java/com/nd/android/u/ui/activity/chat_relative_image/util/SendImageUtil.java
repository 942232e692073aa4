/*
 * Prepares a picked image for upload as a new file. GIFs are copied unchanged so the animation
 * survives. Other images are downsampled to roughly 480x480 pixels of area, rotated by their
 * recorded orientation and saved. If creating the target file throws, the returned file is null.
 */
package com.nd.android.u.ui.activity.chat_relative_image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.android.utils.ImageUtils;
import com.nd.android.u.allCommonUtils.FileUtils;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.io.IOException;

public class SendImageUtil {
	// 最大显示480*480
	private static final int MAX_BITMAP_SIZE = 480;
	public static Bitmap compressBitmap(String filePath) {
		Bitmap mThumbnail;
		
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without decoding pixels.
		mOptions.inJustDecodeBounds = true;
		mOptions.inSampleSize = 1;
		BitmapFactory.decodeFile(filePath,mOptions);
		// 480*480 pixels
		long maxSize = 230400L;
		// Each step raises the sample size by one and quarters the estimated area. For 1920x1080
		// (2,073,600 pixels), the first step gives sample 2 and 518,400, and the second gives
		// sample 3 and 129,600, which is under the limit.
		for (long nowSize = mOptions.outWidth * mOptions.outHeight; nowSize > maxSize; nowSize >>= 2) {
			mOptions.inSampleSize++;
		}
		mOptions.inJustDecodeBounds = false;
		mThumbnail = BitmapFactory.decodeFile(filePath,mOptions);
		int degree = ImageUtils.getDegree(filePath);
		return ImageUtils.rotateBitmap(mThumbnail, degree);
	}
	
	public static File saveAndCompressBitmap(String filePath){
		File newFile = null;
		boolean isGif = ImageUtils.isGifFile(filePath);
		//如果是Gif文件，直接copy一份
		if(isGif){//图片是Gif格式的
			try {
				newFile = FileHelper.getDefaultImageFile("upload",true);
				File srcFile = new File(filePath);
				FileUtils.copyFile(srcFile,newFile);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{//不是Gif文件，进行压缩
			Bitmap mThumbnail;
			try {
				newFile = FileHelper.getDefaultImageFile("upload",false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				mThumbnail = compressBitmap(filePath);
				FileHelper.saveBitmap(newFile, mThumbnail);
				// Recycling right after saving frees the bitmap's pixel memory at once.
				if (mThumbnail != null && !mThumbnail.isRecycled())
					mThumbnail.recycle();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newFile;
	}
	
}
