/*
 * Shows a custom-styled dialog for a join-group system message so the user can approve or refuse
 * it. The constructor sets the title and layout, initView looks up the widgets, fills in the text
 * and wires the radio buttons, and setListener wires OK and cancel. The wording depends on
 * approvalType: 1 gives the invitation text and any other value gives the request text. On OK
 * while online, the message is marked read, observers are notified, and sendCommend either agrees
 * through the chat interface or refuses through the IM SDK with the typed comment.
 */
package com.nd.android.u.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.bean4xy.DisplayMessage_System;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.imSdk.IMSdkCall;
import com.product.android.commonInterface.chat.ChatGroup;

import ims.manager.IMSStateManager;

public class AddGroupConfirmDialog extends Dialog {

    final String TAG = "AddFriendConfirmDialog";

    private RadioButton agressRadio; // 同意
    private RadioButton rejectRadio; // 拒绝
    private EditText edit; // 审核信息
    private Button btnOk; // 确认按钮
    private Button btnCancle; // 取消按钮
    private TextView contentText; // 加群消息
    private ImageView faceImg;
    private EditText requestedit;
    /**
     * Copied from message.uidFrom and used only to load the avatar.
     */
    private long fid;
    private Context mContext;
    private DisplayMessage_System mMessage;

    /**
     * Same pattern as the friend dialog: checking reject enables the comment field and shows the
     * keyboard, and checking agree disables it and hides the keyboard.
     */
    CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.addgroup_confirm_dialog_radio_agress) {
                if (isChecked) {
                    edit.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
            }
            else if (buttonView.getId() == R.id.addgroup_confirm_dialog_radio_reject) {
                if (isChecked) {
                    edit.setEnabled(true);
                    contentText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            }

        }
    };

    /**
     * setContentView must run before initView, because findViewById on the dialog searches that
     * content; mMessage must be set first because initView fills values from it.
     */
    public AddGroupConfirmDialog(Context context, DisplayMessage_System message) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.mMessage = message;
        this.fid = message.uidFrom;
        // 加群的请求
        setTitle(R.string.group_sys_msg);
        setContentView(R.layout.addgroup_confirm);
        initView();
        setListener();
    }

    /** 初始化所有控件 */
    public void initView() {
        contentText = (TextView) this.findViewById(R.id.addgroup_confirm_dialog_tx_nickname);
        faceImg = (ImageView) this.findViewById(R.id.addgroup_confirm_dialog_img_face);
        requestedit = (EditText) this.findViewById(R.id.addgroup_confirm_dialog_edit_check); // 请求的内容
        agressRadio = (RadioButton) this.findViewById(R.id.addgroup_confirm_dialog_radio_agress);
        rejectRadio = (RadioButton) this.findViewById(R.id.addgroup_confirm_dialog_radio_reject);
        edit = (EditText) this.findViewById(R.id.addgroup_confirm_dialog_edit);
        btnOk = (Button) this.findViewById(R.id.addgroup_confirm_dialog_btn_ok);
        btnCancle = (Button) this.findViewById(R.id.addgroup_confirm_dialog_btn_cancle);
        initUserInfoValue();
        agressRadio.setOnCheckedChangeListener(myOnCheckedChangeListener);
        rejectRadio.setOnCheckedChangeListener(myOnCheckedChangeListener);
    }

    /** 初始化控件值 */
    public void initUserInfoValue() {
        // The sender name, sender uid, group name and numeric group id are passed as format
        // arguments, in that order, to the chosen string resource.
        long fromUid = mMessage.uidFrom;
        String name = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(fromUid);
        long gid = FormatUtils.parseLong(mMessage.groupId);
        String groupName = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupName(mMessage.groupType, gid);
        // For example, approvalType 1 selects your_friend_ask_u_to_join_group, and 0 or 2 selects
        // your_friend_request_to_join_group.
        int srcId = mMessage.approvalType == 1 ?
                R.string.your_friend_ask_u_to_join_group : R.string.your_friend_request_to_join_group;
        contentText.setText(mContext.getString(srcId, name, fromUid, groupName, gid));
        ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(faceImg, fid);
        requestedit.setText(StringUtils.getFliteStr(mMessage.approvalStr)); // 申请内容
        // Lets long request text wrap over several lines instead of scrolling in one.
        requestedit.setSingleLine(false);
    }

    public void setListener() {

        // 加群
        btnOk.setText(R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, OK shows a toast and closes the dialog but leaves the message
                // unread and sends nothing.
                if (!IMSStateManager.getInstance().isOnline()) {
                    ToastUtils.display(R.string.network_error_to_set_network);
                    dismiss();
                }
                else {
                    mMessage.setIsRead(1, true);
                    MessageDispatcher.getInstance().notifyMessageStateChanged(mMessage, MessageConst.MessageState.COMMON_STATE_CHANGED);
                    sendCommend();
                    dismiss();
                }
            }
        });

        // 取消加群
        btnCancle.setText(R.string.cancel);
        // Cancel closes the dialog in both branches and shows a toast only when offline; it never
        // marks the message read.
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!IMSStateManager.getInstance().isOnline()) {
                    ToastUtils.display(R.string.network_error_to_set_network);
                    dismiss();
                }
                else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Agreeing passes the parsed group id, the requester uid and approvalType. Refusing passes the
     * group id as a string, the normal group type, the requester uid, the comment text and
     * approvalType. Any state other than agree checked, including neither checked, takes the
     * refuse branch.
     */
    public void sendCommend() {
        if (agressRadio.isChecked()) {
            ChatInterfaceImpl.INSTANCE.chatCallOtherModel.agreeToAddGroup(FormatUtils.parseLong(mMessage.groupId), mMessage.uidFrom, mMessage.approvalType);
        }
        else {
            IMSdkCall.GroupMessage.refuseToJoinGroup(
                    "" + mMessage.groupId, ChatGroup.getNormalGroupType(),
                    mMessage.uidFrom, edit.getText().toString(), mMessage.approvalType);
        }
    }

}
