/*
 * Provides the long-press entry that shares a message's display content as plain text through the
 * system share chooser. isEnable stores the message and allows sharing only for non-system,
 * non-app, non-public-number messages whose content type is not TEXT, AUDIO or FILE and which hold
 * none of the listed image kinds. onClick then reads the stored message.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;
import android.content.Intent;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;

import java.util.Iterator;

/**
 * 用其他程序分享消息文字内容
 * 
 */
public class MenuItemShare implements IChatListLongClickMenu {

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_share);
	}

	private IMessageDisplay mMessage;
	
	/**
	 * 分享消息
	 */
	@Override
	public void onClick(Context context) {
		String text = mMessage.getDisplayContent();
        // The menu label serves as both the share subject and the chooser title.
        String title = getLabel();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // The text passes through Smileyhelper's showSmileyByTip before it goes into EXTRA_TEXT,
        // the same conversion MenuItemTask applies to styled text.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Smileyhelper.getInstance().showSmileyByTip(text,0));

        context.startActivity(Intent.createChooser(sharingIntent, title));
	}

	/**
	 * 判断本条消息是否可分享
	 * 普通文本、语音、文件以及包含特定类型图片的消息不可分享
	 */
	@Override
	public boolean isEnable(IMessageDisplay message) {
		mMessage = message;
		// The checks short-circuit left to right, so containImage runs only for messages that
		// passed the type and TEXT checks; OLD_AUDIO and OLD_FILE are not excluded here.
		return (mMessage.getMessageType()!=ChatConst.LocalMessageType.SYSTEM&&	mMessage.getMessageType()!=ChatConst.LocalMessageType.APP&&mMessage.getMessageType()!=ChatConst.LocalMessageType.PUBLIC_NUMBER&&mMessage.getMessageContentType() != ChatConst.MessageContentType.TEXT && !containImage() &&
				mMessage.getMessageContentType() != ChatConst.MessageContentType.AUDIO && mMessage.getMessageContentType() != ChatConst.MessageContentType.FILE);
	  
	}
    
    /**
     * 判断是否包含特定类型（256、259、257）的图片
     */
    private boolean containImage(){
        // Same scan as in MenuItemCopy: it returns true at the first custom, image or smiley
        // ImageMessage, and false for an empty list.
        if (mMessage.getDisplayDatas().isEmpty()) {
            return false;
        }
        Iterator iter = mMessage.getDisplayDatas().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) obj;
                if (image.getType() == ImageMessage.CUSTOM_TYPE
                        || image.getType() == ImageMessage.IMAGE_TYPE ||
                        image.getType() == ImageMessage.SMILY_TYPE) {
                    return true;
                }
            }
        }
        return false;
    }
}
