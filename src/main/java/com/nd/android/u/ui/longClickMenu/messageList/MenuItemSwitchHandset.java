/*
 * Provides the long-press entry that switches the shared AudioPlayer to mode 2, offered only while
 * the player is not already in that mode. isEnable stores the message and accepts non-system,
 * non-app, non-public-number messages that are audio, or a received .amr file that is downloaded
 * and present on disk. onClick changes only the player mode, so the stored message matters only to
 * the availability check.
 */
package com.nd.android.u.ui.longClickMenu.messageList;

import android.content.Context;

import com.common.android.utils.audio.AudioPlayer;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * 扬声器模式切换至听筒模式
 * 
 */
public class MenuItemSwitchHandset implements IChatListLongClickMenu {

	private IMessageDisplay mMessage;
	
	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_switch_handset);
	}

	@Override
	public void onClick(Context context) {
		AudioPlayer.getInstance().setMode(2);
	}

	@Override
	public boolean isEnable(IMessageDisplay message) {
		mMessage = message;
		// Because the conditions short-circuit, the file lookup in isReceivedAudioFile runs only
		// when the player mode is not 2 and the content is neither AUDIO nor OLD_AUDIO.
		return (mMessage.getMessageType() != ChatConst.LocalMessageType.SYSTEM&&
				mMessage.getMessageType() != ChatConst.LocalMessageType.APP && 
				mMessage.getMessageType() != ChatConst.LocalMessageType.PUBLIC_NUMBER && 
				AudioPlayer.getInstance().getMode() != 2 && 
				(mMessage.getMessageContentType() == ChatConst.MessageContentType.AUDIO || mMessage.getMessageContentType() == ChatConst.MessageContentType.OLD_AUDIO || isReceivedAudioFile()));
	}

    /**
     * 是否是已接收完成的AMR格式语音文件
     */
    private boolean isReceivedAudioFile(){
        String fileName = mMessage.getFileName();
        int messageContentType = mMessage.getMessageContentType();
        // Only FILE or OLD_FILE messages qualify, and only when the name ends in .amr, the message
        // was received rather than sent, the flag is DOWNLOAD_SUCCESS and the default download
        // file exists. A null name or an IOException from the lookup yields false.
        if ((messageContentType == ChatConst.MessageContentType.FILE || messageContentType == ChatConst.MessageContentType.OLD_FILE)) { 
            if (fileName != null) {
                /**
                 * 判断是否是amr格式的, 只有amr格式的才能算是语音文件
                 */
                if (fileName.endsWith(".amr")) {
                    boolean isReceived = !mMessage.isFromSelf();
                    if (isReceived && mMessage.getExtraFlag() == MessageConst.MessageState.DOWNLOAD_SUCCESS) { // 是这个状态才能打开
                        try {
                            File file = FileHelper.getDefaultDownloadFile(fileName, mMessage.getOriMessage());
                            if (file != null && file.exists()) {
                                return true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

}
