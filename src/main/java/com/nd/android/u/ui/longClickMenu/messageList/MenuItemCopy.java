/*
 * Provides the chat-message long-press entry that copies a message's text to the clipboard.
 * isEnable stores the message in mMessage and decides whether copying is offered, so it has to run
 * before onClick, which reads that field. onClick builds the text in getCopyTextContent: audio,
 * video and file messages become a fixed resource string, and other messages are rebuilt from
 * their display pieces, with images written as tagged URLs. Copying is not offered for system, app
 * and public-number messages, text containing HTML, audio and file messages, or messages holding
 * certain image kinds.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.SpannableString;

import com.nd.android.u.allCommonUtils.UrlUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;

import java.util.Iterator;

/**
 * 复制消息文字内容到剪切板
 * 
 */
public class MenuItemCopy implements IChatListLongClickMenu {

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_copy);
	}

	/**
	 * Holds the message passed to the last isEnable call, and stays null until isEnable has run.
	 */
	private IMessageDisplay mMessage;
	
	/**
	 * 将消息内容复制到剪切板
	 */
	@Override
	public void onClick(Context context) {
	    // Uses the legacy android.text.ClipboardManager, whose setText stores plain text.
	    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    String text = getCopyTextContent(mMessage);
	    cm.setText(text);
	}
	
    /**
     * 获取要复制的文本内容，语音、视频、文件返回对应的提示文字
     */
    private String getCopyTextContent(IMessageDisplay message) {
        String textStr = "";
        // Media kinds copy only a localized placeholder label, not their content.
        switch (message.getMessageContentType()) {
        case ChatConst.MessageContentType.AUDIO:
        case ChatConst.MessageContentType.OLD_AUDIO:
            textStr = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.chat_audio);
            break;
        case ChatConst.MessageContentType.VIDEO:
            textStr = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.chat_vidio);
            break;
        case ChatConst.MessageContentType.FILE:
        case ChatConst.MessageContentType.OLD_FILE:
            textStr = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.chat_file);
            break;
        default:
            // With no display pieces the plain display content is used. Otherwise pieces are
            // concatenated in order: for example, a String "hi", an image with URL u and a
            // SpannableString " ok" give "hi&<img>u<img>& ok". Pieces of any other type are
            // skipped.
            if (message.getDisplayDatas().size() == 0)
            {
                textStr = message.getDisplayContent();
            }else
            {
                for (Object object : message.getDisplayDatas()) {
                    if (object instanceof String) {
                        String str = (String) object;
                        textStr += str;
                    } else if (object instanceof SpannableString) {
                        SpannableString sstr = (SpannableString) object;
                        textStr += sstr.toString();
                    } else if (object instanceof ImageMessage) {
                        textStr += "&<img>" + ((ImageMessage) object).getImgurl() + "<img>&";
                    }
                }
            }
            break;
        }
        return textStr;
    }

    /**
	 * 需具备以下条件才可复制
	 * 1、不为语音或文件消息
	 * 2、文本内容不包含url（就是html标签）
	 * 3、不包含特定类型的图片
	 */
    @Override
    public boolean isEnable(IMessageDisplay message) {
        // Stores the message before any check, so even a refused message becomes the one onClick
        // would act on.
        mMessage = message;
		// 文本消息还是需要先判断一下 http/html 串
		if(mMessage.getMessageType()==ChatConst.LocalMessageType.SYSTEM||	mMessage.getMessageType()==ChatConst.LocalMessageType.APP||mMessage.getMessageType()==ChatConst.LocalMessageType.PUBLIC_NUMBER)
		{
			return false;
		}
		else
		{
			// Text messages are decided here alone: they are copyable unless UrlUtils.isHtml
			// reports markup, and they never reach isCopyableMessage.
			if(mMessage.getMessageContentType()==ChatConst.MessageContentType.TEXT)
			{
				return UrlUtils.isHtml(mMessage.getDisplayContent())?false:true;
			}
		}
		// Non-text content types go through the type check and the image scan.
		return isCopyableMessage(mMessage);
    }

    /**
     * 能否复制，语音或文件的情况下会返回false
     */
    private boolean isCopyableMessage(IMessageDisplay msg){
        if (msg.getMessageContentType() == ChatConst.MessageContentType.AUDIO
                || msg.getMessageContentType() == ChatConst.MessageContentType.OLD_AUDIO
                || msg.getMessageContentType() == ChatConst.MessageContentType.FILE
                || msg.getMessageContentType() == ChatConst.MessageContentType.OLD_FILE) {
            return false;
        }
        if (containImage()) {
            return false;
        }
        return true;
    }
    
    /**
     * 判断是否包含特定类型（256、259、257）的图片
     */
    private boolean containImage(){
        // Scans the display pieces and stops at the first ImageMessage of the custom, image or
        // smiley kind; other pieces and other image kinds are ignored.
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
