/*
 * Launches the system camera from a chat panel entry that is enabled for every chat type. It asks
 * the camera to write the picture to a file from FileHelper and passes that file's Uri to the
 * caller's callback. The result comes back through onActivityResult with request code 2, on the
 * fragment if one was given, else on the activity.
 */
package com.nd.android.u.ui.chatBottomFunction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.common.android.utils.SdCardUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.FileHelper;

import java.io.File;

//照相
public  class BottomFunction_Camera implements IBottomFunction
{
	@Override
	public String getLabel()
	{
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_opencapture);
	}

	@Override
	public  int getAppResId() 
	{
		return R.drawable.app_capture;
	}

	@Override
	public boolean isEnable(int MessageType,long   subType ) 
	{
		return true;
	}

	@Override
	public void onClick(Activity context,Fragment fragment,ChatBottomFunctionFactory.ISpecialProccess proccess)
	{
		// A null activity falls back to the fragment's activity; with both null nothing happens.
		if(context == null)
		{
			if(fragment == null)
				return ;
			context =  fragment.getActivity();
		}
		
		if (!SdCardUtils.isSdCardExist()) {
			ToastUtils.display(context, R.string.chat_no_sdcard_photo);
		}else{		
			try {	
				 final File mImageFile =FileHelper.getDefaultImageFile("upload", false);
				 final Uri mImageUri = Uri.fromFile(mImageFile);			 

				 // EXTRA_OUTPUT makes the camera app save the full image at this Uri instead of
				 // returning only a thumbnail.
				 final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				 if(fragment!= null)
				 {
					 fragment.startActivityForResult(intent, 2);
				 }
				 else 
				 {
					 context.startActivityForResult(intent, 2);
				 }
				 // This is reached only when the launch call returns without throwing; any
				 // exception skips both this flag and the callback.
				 ChatGlobalVariable.getInstance().isOpenCamera = true;

				 if(proccess != null)
				 {
					 proccess.specialProccess(mImageUri);
				 }				 
			} catch (Exception e) {	
				e.printStackTrace();
			} 
		}
	}
}
