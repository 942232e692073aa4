/*
 * Long-press menu entry that forwards a chat message. isEnable decides whether the entry is
 * offered and also stores the message that onClick later forwards, so isEnable must run before
 * onClick. onClick sets the global transmit flag and checks the network. It then opens the forward
 * picker with the message id, the message source and the content type. The source is a friend id
 * for message type 0 and a group id for other types.
 */
package com.nd.android.u.cloud.activity.recentContact;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.ui.activity.recent_contact.FwdMsgRectCactActivity;
import com.product.android.business.ApplicationVariable;

import ims.utils.IMSUtils;

/**
 * 功能描述 ： 转发消息
 */
public class MenuItemForward implements IChatListLongClickMenu
{
    private IMessageDisplay mMessage;

    @Override
    public String getLabel()
    {
        return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_forward);
    }

    @Override
    public void onClick(Context context)
    {
        // The flag is set before the network check, so it stays set even when the no-network toast
        // is shown.
        ChatGlobalVariable.getInstance().setIstransmit(true);
        if (!IMSUtils.JudgeNetWorkStatus())
        {
            ToastUtils.display(context, R.string.net_warn_no_network);
        }
        else
        {
            Intent intent = new Intent(context,FwdMsgRectCactActivity.class);
            intent.putExtra("repost_data",mMessage.getGenerateId());//消息的唯一标识
            if (mMessage.getMessageType() == 0)
            {
                Object obj = mMessage.getTypeId();
                // For type 0, the friend id is passed only when the type id is a Long; otherwise
                // the error is logged and no repost_fid extra is added.
                if(obj instanceof Long)
                    intent.putExtra("repost_fid",(Long)mMessage.getTypeId());
                else 
                    Log.e("CHAT", "getFriend() not Long");
            }
            else
            {
                intent.putExtra("repost_gid",mMessage.getTypeId().toString());
            }
            intent.putExtra("repost_type",mMessage.getMessageContentType());
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isEnable(IMessageDisplay message)
    {
        mMessage = message;
        int messType = mMessage.getMessageType();
        int messContentType = mMessage.getMessageContentType();
        // Message types 2, 3 and 5, and content type 3, are never forwardable.
        if (messType == 2
                || messType == 3
                || messType == 5
                || mMessage.getMessageContentType() == 3)
        {
            return false;
        }
        int extraFlag = mMessage.getExtraFlag();
        // Type 1 with content type 80 or 20481, and extra flags 1, 2 or 4, also disable
        // forwarding; for example type 0, content 1, flag 0 returns true.
        return (!((messType == 1 && (messContentType == 80 || messContentType == 20481))
                || extraFlag == 4
                || extraFlag == 2
                || extraFlag == 1));
    }

}
