/*
 * Opens the photo library from a chat panel entry that is enabled for every chat type. The picking
 * and its result are left to ChatViewUtil.openPhotoLibrary.
 */
package com.nd.android.u.ui.chatBottomFunction;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.ChatViewUtil;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.product.android.business.ApplicationVariable;

//相簿
public class BottomFunction_Photo implements IBottomFunction
{

	@Override
	public String getLabel()
	{
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_photo);
	}

	@Override
	public  int getAppResId() 
	{
		return R.drawable.app_photo;
	}

	@Override
	public boolean isEnable(int MessageType,long   subType ) 
	{
		return true;
	}

	@Override
	public void onClick(Activity context,Fragment fragment,ChatBottomFunctionFactory.ISpecialProccess proccess)
	{
		// At least one host is needed. The fragment is preferred, so when both are present the
		// fragment overload is the one called.
		if(context == null && fragment == null)
			return ;

		if(fragment != null)
		{
			ChatViewUtil.openPhotoLibrary(fragment);
		}
		else 
		{
			ChatViewUtil.openPhotoLibrary(context);
		}
	}
}
