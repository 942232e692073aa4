/*
 * System notification screen that fixes messageType 2, titles itself with the notify_system
 * string, and opens a delete-history dialog from the right button.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;

import com.nd.android.u.bean4xy.DisplayMessage_System;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_config.DeleteHistoryDialog;

public class ChatActivity_System extends BaseChatMessageActivity
{
    private DeleteHistoryDialog mDialog;

    @Override
    protected boolean getParam(Bundle bundle)
    {
        messageType = 2;

        // Always overwrites name, unlike the other screens, which keep a non-empty name.
        name = getString(R.string.notify_system);

        return true;
    }

    @Override
    protected int getRightButtonRes()
    {
        return R.drawable.delete_title_bg;
    }

    @Override
    public void rightBtnHandle()
    {
        // Created on the first click and reused afterwards.
        if( mDialog == null )
        {
            DisplayMessage_System message = new DisplayMessage_System("", 0);
            mDialog = new DeleteHistoryDialog(this, message);
        }
        mDialog.show();
    }
}
