/*
 * Provides the long-press entry that opens links found in a message in the app's web view
 * activity. isEnable stores the message and offers the entry only for non-system, non-app,
 * non-public-number messages whose display content UrlUtils.isHtml accepts. onClick extracts URLs
 * with Smileyhelper: one URL opens directly, several open a chooser dialog, and none does nothing.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Browser;

import com.common.android.utils.UrlUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.WebViewActivity;

import java.util.List;

/**
 * 打开消息中的链接
 *
 */
public class MenuItemOpenUrl implements IChatListLongClickMenu {

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_open_url);
	}

	private IMessageDisplay mMessage;
	/**
	 * 打开网址，多个网址时先让用户选择
	 */
	@Override
	public void onClick(final Context context) {
		String text = mMessage.getDisplayContent();
        final List<String> list = Smileyhelper.getInstance().getUrls(text);
        // A null or empty URL list falls through both branches, so the click has no effect.
        if(list!=null&&list.size()==1)
        {
        	this.openUrl(context, list.get(0));
        }
        else if(list!=null&&list.size()>1)
        {
	        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
	        // Dialog rows follow list order, so the clicked index maps straight back to its URL;
	        // the neutral button only dismisses the dialog.
	        mBuilder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener()
	               {
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	                       String url = list.get(which);
	                       
	                       openUrl(context, url);
	                   }
	               });
	        mBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	
	        });
	
	        mBuilder.create().show();
        }
	}
	
	private void openUrl(Context context,String url)
	{
		 Intent intent =new Intent();
         // The target activity is named by a class string. The URL is passed through completeUrl
         // first, and the package name is added as the browser application id extra.
         intent.setClassName(context, "com.product.android.ui.activity.WebViewActivity");
         intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
         intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, UrlUtils.completeUrl(url));
         context.startActivity(intent);
	}

	/**
	 * 消息内容包含链接时可用
	 */
	@Override
	public boolean isEnable(IMessageDisplay message) {
		// The stored message is replaced even when the entry is refused.
		mMessage = message;
		if(mMessage.getMessageType()==ChatConst.LocalMessageType.SYSTEM||	mMessage.getMessageType()==ChatConst.LocalMessageType.APP||mMessage.getMessageType()==ChatConst.LocalMessageType.PUBLIC_NUMBER)
        {
        	return false;
        }
        else
        {
	        return UrlUtils.isHtml(mMessage.getDisplayContent());
        }
	}

}
