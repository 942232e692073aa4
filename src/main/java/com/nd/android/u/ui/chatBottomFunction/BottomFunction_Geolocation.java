/*
 * Describes a location-sharing chat panel entry with a label and icon from resources. isEnable
 * returns false for every message type and subtype, and neither method reads its arguments.
 */
package com.nd.android.u.ui.chatBottomFunction;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.product.android.business.ApplicationVariable;

//分享位置
public class BottomFunction_Geolocation implements IBottomFunction
{
	@Override
	public String getLabel() 
	{
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_geolocation);
	}

	@Override
	public int getAppResId() 
	{
		return R.drawable.app_geolocation;
	}

	@Override
	public boolean isEnable(int MessageType,long   subType ) 
	{
		//功能未实现，始终不可用
		return false;
	}

	@Override
	public void onClick(Activity context,Fragment fragment,ChatBottomFunctionFactory.ISpecialProccess proccess) 
	{
		// Ignores the fragment and callback and shows a fixed short toast on the given context.
		Toast toast = Toast.makeText(context, "该功能还未开发!", Toast.LENGTH_SHORT);
		toast.show();		
	}
}
