/*
 * Bridges a smiley entry of the chat panel to the message dispatcher. isEnable records the chat's
 * message type and still returns false. onClick later broadcasts a SHOW_SMILEY notification tagged
 * with that recorded type.
 */
package com.nd.android.u.ui.chatBottomFunction;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.product.android.business.ApplicationVariable;

/**
 * 添加表情
 *
 */
public class BottomFunction_Smiley implements IBottomFunction
{
	/**
	 * Holds the type from the latest isEnable call; it stays 0 until isEnable runs, so onClick
	 * should follow it.
	 */
	private int mMessageType;
	
	@Override
	public String getLabel()
	{
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_smiley);
	}

	@Override
	public  int getAppResId() 
	{
		return R.drawable.app_shake;
	}

	@Override
	public boolean isEnable(int MessageType,long subType)
	{
		mMessageType = MessageType;
		return false;
	}

	@Override
	public void onClick(Activity context,Fragment fragment,ChatBottomFunctionFactory.ISpecialProccess proccess) 
	{
		Message msg = new Message();
		msg.what = MessageConst.ChatNotify.SHOW_SMILEY;
		MessageDispatcher.getInstance().notifyOtherMessage(mMessageType, msg);
	}
}
