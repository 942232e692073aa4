/*
 * Supplies the label and icon of a shake entry in the chat panel; isEnable answers false for any
 * message type.
 */
package com.nd.android.u.ui.chatBottomFunction;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.product.android.business.ApplicationVariable;

/**
 * 底部面板‘摇一摇’功能
 *
 */
public class BottomFunction_Shake  implements IBottomFunction
{
	@Override
	public String getLabel()
	{
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_shake);
	}

	@Override
	public  int getAppResId() 
	{
		return R.drawable.app_shake;
	}

	@Override
	public boolean isEnable(int MessageType,long subType) 
	{
		return false;
	}

	@Override
	public void onClick(Activity context,Fragment fragment,ChatBottomFunctionFactory.ISpecialProccess proccess) 
	{
		//TODO:摇一摇逻辑
		Toast toast = Toast.makeText(context, "该功能还未开发!", Toast.LENGTH_SHORT);
		toast.show();
	}
}
