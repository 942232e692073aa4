/*
 * Notice chat screen that fixes messageType 1 and groupType 20, keeps the raw "gid" string, and
 * offers a delete-history dialog from the right button.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;

import com.common.android.utils.FormatUtils;
import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_config.DeleteHistoryDialog;

public class ChatActivity_Notice extends BaseChatMessageActivity
{
    private String mGid;
    private DeleteHistoryDialog mDialog;

    @Override
    protected boolean getParam(Bundle bundle)
    {
        messageType = 1;
        groupType = 20;
        mGid = bundle.getString("gid");
        // The id is parsed only when "-u" appears after the first character; for example "123-u"
        // becomes "123", giving 123. Otherwise generalId keeps its previous value.
        if( mGid.indexOf("-u") > 0 )
        {
            generalId = FormatUtils.parseLong(mGid.replace("-u", ""));
        }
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
        // The dialog is built once from the raw gid string and groupType 20, then reused on later
        // clicks.
        if( mDialog == null )
        {
            DisplayMessage_Group message = new DisplayMessage_Group(mGid, groupType);
            mDialog = new DeleteHistoryDialog(this, message);
        }
        mDialog.show();
    }

}
