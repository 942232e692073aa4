/*
 * Group chat screen built on BaseChatMessageActivity. getParam reads the group id, any pending
 * forward and the group type from the launch bundle into inherited fields. addAdditionFrament,
 * rightBtnHandle and onResume then read those same fields. onResume closes the screen when the
 * group no longer exists. Otherwise it sends a forwarded image that is still pending. The
 * quick-reply popup lives in the inherited mPopQuickReply field and is created lazily by whichever
 * path reaches it first.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.common.android.utils.FormatUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.GroupContactItem;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.ui.activity.chat_relative_image.util.SendImageUtil;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.product.android.utils.LogUtils;

import java.io.File;

public class ChatActivity_Group extends BaseChatMessageActivity implements BottomFragment.CommonBottomListener
{

    @Override
    protected boolean getParam(Bundle bundle)
    {
        // Set before any parsing, so it holds even when getParam fails; the person screen uses 0
        // and the system screen 2.
        messageType = 1;
        try
        {
            // Bundle.getLong returns 0 for a missing key instead of throwing, so the catch mostly
            // covers a null bundle; then the screen finishes and getParam returns false.
            generalId = bundle.getLong("gid");
        } catch (Exception ex)
        {
            ex.printStackTrace();
            finish();
            return false;
        }

        // The presence of "repost_data" turns on forwarding, and forward_type defaults to 1 when
        // absent. Type 1 reads repost_data as a message id, and type 2 reads it as a file path;
        // any other type makes getParam return false.
        if( bundle.containsKey("repost_data") )
        {
            mFwdType = 1;
            if( bundle.containsKey("forward_type") )
            {
                mFwdType = bundle.getInt("forward_type");
            }
            if( mFwdType == 1 )
            {
                repostMsgId = bundle.getString("repost_data");
                if( TextUtils.isEmpty(repostMsgId) )
                {
                    LogUtils.e("CHAT", "get transmit key empty");
                    finish();
                    return false;

                }
            }
            else if( mFwdType == 2 )
            {
                mFwdFilePath = bundle.getString("repost_data");
                if( TextUtils.isEmpty(mFwdFilePath))
                {
                    LogUtils.e("CHAT", "get transmit key empty fwdfile");
                    finish();
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            // 0 means nothing to forward; onResume only acts on 2.
            mFwdType = 0;
        }

        // Bundle.getInt gives 0 when the key is missing, which rightBtnHandle maps to the group
        // manager.
        groupType = bundle.getInt("grouptype");
        // The name is only looked up when still empty, and the lookup uses the "grouptype" value
        // because "stype" is applied after it.
        if( TextUtils.isEmpty(name) )
        {
            name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupName(groupType, generalId);
        }

        if( bundle.containsKey("stype") )
        {
            groupType = FormatUtils.parseInt(bundle.getString("stype"));
        }

        return true;
    }

    @Override
    protected void addAdditionFrament(FragmentTransaction ft)
    {
        // Kept in a field because createPopQuickReply calls dismisswidge on it; unlike the person
        // screen, the arguments also carry groupType.
        mBottomFragment = BottomFragment.newInstance();
        Bundle mbundle = new Bundle();
        mbundle.putLong("generalid", generalId);
        if( !TextUtils.isEmpty(content) )
        {
            mbundle.putString("edittextvalue", content);
        }
        mbundle.putInt("MESSAGE_TYPE", messageType);
        mbundle.putInt("grouptype", groupType);
        mBottomFragment.setArguments(mbundle);

        ft.add(BOTTOM_CONTAINER_ID, mBottomFragment);
    }

    @Override
    public void onClickSwitchBtn()
    {
    }

    @Override
    public void rightBtnHandle()
    {
        Bundle b = new Bundle();
        // 2 opens the discussion manager with "gid", 0 opens the group manager with "gid", and 10
        // opens it with "deptid"; any other type does nothing.
        switch (groupType)
        {
            case 2:
                b.putLong("gid", generalId);
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoDiscussionManagerActivity(ChatActivity_Group.this, b);
                break;

            case 0:
                b.putLong("gid", generalId);
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(ChatActivity_Group.this, b);
                break;

            case 10:
                b.putLong("deptid", generalId);
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(ChatActivity_Group.this, b);
                break;

            default:
                break;
        }
    }

    @Override
    public void createPopQuickReply()
    {
        // The bottom fragment's widgets are dismissed before the popup is built.
        mBottomFragment.dismisswidge();
        createPopQuickReply(generalId);
    }

    @Override
    public void showPopQuickReply(int width, int hight)
    {
        if( mPopQuickReply == null )
        {
            // The popup is created for the current group's generalId.
            createPopQuickReply(generalId);
        }
        // The popup is anchored to the content container view.
        mPopQuickReply.show(findViewById(CONTENT_CONTAINER_ID), width, hight);
    }

    @Override
    public void refresh()
    {
        // A no-op until a popup has been created.
        if( mPopQuickReply != null)
        {
            mPopQuickReply.refresh();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //群组列表变化检测
        final boolean result = ChatEntry.INSTANCE.chatCallOtherModel_UI.checkGroupExist(generalId);
        // For a vanished group, a GroupContactItem keyed by the id as a string plus subtype
        // removes the recent-contact entry, and the unread-count change is broadcast before
        // finishing.
        if( !result )
        {
            GroupContactItem item = new GroupContactItem();
            item.setId("" + generalId);
            item.setSubtype(groupType);
            RecentContactRecords.INSTANCE.deleteItem(item);
            SendMessageUtil.notifyOtherMessage(1000, MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED, null);
            finish();
        }
        else
        {
            // The file is compressed now, but sending is posted to a main-thread Handler so it
            // runs after onResume returns. Clearing the path and resetting the type stop a later
            // onResume from resending. If compression throws, neither is reset, so the next
            // onResume tries again.
            if( mFwdType == 2 )
            {
                try
                {
                    final File file = SendImageUtil.saveAndCompressBitmap(mFwdFilePath);
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SendMessageUtil.sendMessage(2, null, file, 0, mDataSupplier);
                        }
                    });
                    mFwdFilePath = "";
                    mFwdType = 0;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }
}
