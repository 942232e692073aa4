/*
 * Offers a file picker entry whose label and availability depend on the chat type. isEnable must
 * run before getLabel, because it is the only place label is set; before that, getLabel returns
 * the field's initial value. onClick opens FMLocalFileActivity with the device's storage
 * directories and request code 8.
 */
package com.nd.android.u.ui.chatBottomFunction;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.factory.ChatBottomFunctionFactory;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.nd.teamfile.activity.FMLocalFileActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.FileHelper;

import java.util.HashMap;

//文件
public class BottomFunction_File implements IBottomFunction 
{
	private  String label = "";
	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public  int getAppResId() 
	{
		return R.drawable.app_file;
	}

	@Override
	public void onClick(Activity context,Fragment fragment,ChatBottomFunctionFactory.ISpecialProccess proccess)
	{
		// Unlike the camera entry, a null activity is not replaced by the fragment's activity, so
		// the click is ignored.
		if(context == null)
			return ;

		final HashMap<Integer, String> paths = FileHelper.getStorageDirectories(context);
		if (paths != null && paths.size()>0)
		{
			final Intent intent = new Intent(context, FMLocalFileActivity.class);
			// The whole map goes in as one extra; HashMap is Serializable, so it can travel in the
			// Intent.
			intent.putExtra("PATH_DIRS", paths);
			if(fragment != null)
			{
				fragment.startActivityForResult(intent, 8);
			}
			else 
			{
				context.startActivityForResult(intent, 8);
			}
			
		}else
		{			
			ToastUtils.display(context, R.string.chat_no_file_dir);
		}

	}

	@Override
	public boolean isEnable(int MessageType,long   subType ) 
	{	
		// Public-number chats, and group chats with subType 2, disable the entry. For example,
		// GROUP with subType 1 enables it with the share-file label, and any other type gets the
		// plain file label.
		if(MessageType == ChatConst.LocalMessageType.PUBLIC_NUMBER 
				|| (MessageType == ChatConst.LocalMessageType.GROUP && subType == 2))
		{
			return false;
		} 
		else if(MessageType == ChatConst.LocalMessageType.GROUP)
		{
			//说明文字变成“分享文件”
			label = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_share_file);
		}
		else
		{
			label  = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.list_grid_item_file);
		}
		return true;
	}
}
