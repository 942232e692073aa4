/*
 * Renders one system message row, such as a friend request, its answer, or a group notice, and
 * wires its click actions. setData accepts only DisplayMessage_System. It resets visibility and
 * the row click listener, and fills time, content and cause. It then branches on messageType and
 * messageContentType to show a user face and name, a group face and name, or to hide the row. The
 * listeners are fields that read mMessage at click time, so they always act on the last bound
 * message. Clicks lead to profile or group screens through ChatEntry, or to confirm dialogs.
 */
package com.nd.android.u.ui.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_System;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Notice;
import com.nd.android.u.ui.dialog.AddFriendConfirmDialog;
import com.nd.android.u.ui.dialog.AddGroupConfirmDialog;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.utils.LogUtils;

import ims.manager.IMSStateManager;

/**
 * 功能描述:系统提醒的类
 */
public class ChatListItemView_System extends LinearLayout implements IChatListItem {
    /**
     * Replaced on each accepted setData and read by every click listener below.
     */
    private DisplayMessage_System mMessage;
    private Context mContext; // 上下文
    private ImageView faceImg; // 头像
    private TextView nameText; // 用户名
    private TextView timeText; // 时间
    private TextView contentText; // 内容
    private TextView causeText; // 申请时的原因
    private ImageView readImg; // 未读状态

    /**
     * One instance is reused across binds; setData updates its friend id on each bind through
     * setFid.
     */
    private UserFaceImgOnClickListeren frienddetailonClick;

    /**
     * Chooses the target screen by group type. Discussion and normal groups pass the parsed id as
     * "gid" and department groups pass it as "deptid". The fourth type opens the notice chat
     * activity with no extras, and unknown types only log.
     */
    private OnClickListener clickGroupHeader = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            int type = mMessage.groupType;

            long id = FormatUtils.parseLong(mMessage.groupId);
            if (type == ChatGroup.getDiscussionGroupType()) {
                bundle.putLong("gid", id);
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoDiscussionManagerActivity(mContext, bundle);
            } else if (type == ChatGroup.getNormalGroupType()) {
                bundle.putLong("gid", id);
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(mContext, bundle);
            } else if (type == ChatGroup.getDepartGroupType()) {
                bundle.putLong("deptid", id);
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(mContext, bundle);
            } else if (type == ChatGroup.getUntidGroupType()) {
                Intent intent = new Intent(mContext, ChatActivity_Notice.class);
                mContext.startActivity(intent);
            } else {
                // 未知类型
                LogUtils.e("CHAT", "UNKNOW GROUP TYPE");
            }

        }
    };

    /**
     * Opens the profile of the stored friend id; group rows set the id to -1 and attach a
     * different listener to the face instead.
     */
    private class UserFaceImgOnClickListeren implements OnClickListener {
        private Context mContext;
        private long mFid;

        public UserFaceImgOnClickListeren(Context context) {
            mContext = context;
        }

        public void setFid(long id) {
            mFid = id;
        }

        @Override
        public void onClick(View v) {
            ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(mContext, mFid);
        }
    }

    /**
     * If the message is read, the click opens group management for its type id. If it is unread
     * and online, it shows the group confirm dialog; if offline, it shows a toast and returns
     * before the state-change notice is sent.
     */
    private OnClickListener approvalOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMessage.isRead()) {
                Bundle bundle = new Bundle();
                // getTypeId must return a String of digits here, or the cast or Long.parseLong
                // throws.
                bundle.putLong("gid",Long.parseLong( (String)mMessage.getTypeId()));
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoGroupManagerActivity(mContext, bundle);
            } else {
                if (IMSStateManager.getInstance().isOnline()) {
                    Dialog dialog = new AddGroupConfirmDialog(mContext, mMessage);
                    dialog.show();
                } else {
                    ToastUtils.display(R.string.network_error_to_set_network);
                    return;
                }
            }
            // Reached after either the read path or the online dialog path, telling observers the
            // message state changed.
            MessageDispatcher.getInstance().notifyMessageStateChanged(mMessage, MessageConst.MessageState.COMMON_STATE_CHANGED);
        }
    };

    /**
     * Attached to the whole row only for unread friend requests (content type 65).
     */
    private OnClickListener friendRequestOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new AddFriendConfirmDialog(mContext, mMessage).create().show();
        }
    };

    public ChatListItemView_System(Context context) {
        super(context);
        this.mContext = context;
        getView();
    }

    /**
     * Inflates with attachToRoot true so this view is the layout's parent; content uses the chat
     * text size, while cause, name and time use the smaller time text size.
     */
    private void getView() {
        LayoutInflater.from(mContext).inflate(R.layout.system_message_item, this, true);
        contentText = (TextView)findViewById(R.id.system_message_item_content);
        contentText.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        faceImg = (ImageView)findViewById(R.id.system_message_item_face);
        causeText = (TextView)findViewById(R.id.system_message_item_cause);
        causeText.setTextSize(ChatGlobalVariable.getInstance().getChatTimeTextSize());
        nameText = (TextView)findViewById(R.id.system_message_item_username);
        nameText.setTextSize(ChatGlobalVariable.getInstance().getChatTimeTextSize());
        timeText = (TextView)findViewById(R.id.system_message_item_tv);
        timeText.setTextSize(ChatGlobalVariable.getInstance().getChatTimeTextSize());
        readImg = (ImageView)findViewById(R.id.system_message_item_img_unread);
        // Created once per view and shared by every later bind.
        frienddetailonClick = new UserFaceImgOnClickListeren(mContext);
    }

    @Override
    public void setData(IMessageDisplay message) {

        if (message != null && message instanceof DisplayMessage_System) {
            // Both resets are needed for a reused row: an earlier bind may have set a row click
            // listener or hidden the row in the default branch.
            setOnClickListener(null); // 设置初始状态为null
            setVisibility(View.VISIBLE);
            mMessage = (DisplayMessage_System)message;
            String approStr = mMessage.approvalStr;
            String displayContent = mMessage.displayContent;
            long fid = mMessage.getFriendId();
            int contentType = mMessage.messageContentType;

            timeText.setText(mMessage.getTimeString());
            // Empty or null content hides the content line instead of showing a blank one.
            if (TextUtils.isEmpty(displayContent)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(displayContent);
                contentText.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(approStr)) {
                causeText.setVisibility(View.GONE);
            } else {
                // The cause line is the localized cause label followed by the approval text.
                causeText.setText(mContext.getString(R.string.cause) + approStr);
                causeText.setVisibility(View.VISIBLE);
            }

            // Defaults before branching: unread marker hidden, face and name shown; the branches
            // below may override them.
            readImg.setVisibility(View.GONE);
            faceImg.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);

            // A messageType of 0 is shown as a friend row and returns before the content-type
            // switch, so it never gets a row click listener or the unread marker.
            if (mMessage.messageType == 0) {
                faceImg.setOnClickListener(frienddetailonClick);
                ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(faceImg,fid);
                nameText.setText(StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(fid)));
                frienddetailonClick.setFid(fid);
                return;
            }

            // The group id and type are only read for rows with a non-zero messageType.
            long gid = FormatUtils.parseLong(mMessage.groupId);
            int groupType = mMessage.groupType;

            faceImg.setVisibility(View.VISIBLE);

            // 10001 and 10009 show the group face and name, 10003 to 10006, 10007 and a friend
            // request (65) or its answer (1, 3) fall through to the common user display below,
            // 10008 shows the friend; any other code hides the whole item.
            switch (contentType) {
                case 10001:
                case 10009:
                    faceImg.setImageResource(R.drawable.group_face);
                    faceImg.setOnClickListener(clickGroupHeader);
                    nameText.setText(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupName(groupType, gid));
                    // Group rows store -1 as the friend id, and the face click goes to
                    // clickGroupHeader instead.
                    frienddetailonClick.setFid(-1);
                    return;
                case 10003:
                case 10004:
                case 10005:
                case 10006:
                case 1: // 好友请求已同意
                case 3: // 好友请求被拒绝
                    break;
                case 65: // 好友验证请求: an unread one opens its answer
                    if (!mMessage.isRead()) {
                        readImg.setVisibility(View.VISIBLE);
                        setOnClickListener(friendRequestOnClickListener);
                    }
                    break;
                // The approval listener is attached whether or not the message is read, because
                // the listener itself branches on read state; only an unread row shows the marker.
                case 10007:
                    if (!mMessage.isRead()) {
                        readImg.setVisibility(View.VISIBLE);
                    }
                    setOnClickListener(approvalOnClickListener);
                    break;
                case 10008:
                    ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(faceImg,fid);
                    faceImg.setOnClickListener(frienddetailonClick);
                    nameText.setText(StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(fid)));
                    frienddetailonClick.setFid(fid);
                    return;

                // Hides the whole row; the next accepted bind makes it visible again through the
                // reset at the top of setData.
                default:
                    setVisibility(View.GONE);
                    return;
            }

            // Common user display for the content types that break out of the switch: 1, 3, 65 and
            // 10003 to 10007.
            ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(faceImg, fid);
            faceImg.setOnClickListener(frienddetailonClick);

            // A friend id of 0, or one equal to getOapUid, hides face and name; the face listener
            // stays attached but the face cannot be seen.
            if (fid==0||fid==ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()) {
                faceImg.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setText(StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(fid)));
            }

            frienddetailonClick.setFid(fid);
            if (!TextUtils.isEmpty(approStr)) {
                causeText.setText(mContext.getString(R.string.cause) + approStr);
            }

        } else {
            // Null or wrong-type input only logs, and the row keeps the state from its previous
            // bind.
            LogUtils.e("CHAT", "null or not a system message");
        }

    }



    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }
}
