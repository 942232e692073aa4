/*
 * Builds the confirmation dialog for an incoming friend request carried by a system message. The
 * constructor inflates the view, fills in the sender's name, avatar and request text, and then
 * attaches the OK and cancel buttons. The two radio buttons choose between agreeing and rejecting;
 * choosing reject enables the reply field and shows the keyboard. On OK while the IM connection is
 * online, the message is marked read and observers are notified, and then the dialog either starts
 * a background task to agree or sends a reject notice with the typed reply. The task listener
 * records the friend and notifies the sender on success, and shows a failure toast otherwise.
 */
package com.nd.android.u.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_System;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.imSdk.IMSdkCall;

import ims.manager.IMSStateManager;

public class AddFriendConfirmDialog extends AlertDialog.Builder {

    final String TAG = "AddFriendConfirmDialog";

    private Context mContext;

    private GenericTask mAddFriendTask;

    /**
     * Sender uid copied from message.uidFrom; the name lookup, avatar, background task and both
     * notices all use it.
     */
    private long mFid;
    private DisplayMessage_System mMessage;
    private TextView tvSign;
    private TextView tvNickName;
    private ImageView imgFace;
    private EditText etRequest;
    private RadioButton rdAgress;
    private RadioButton rdReject;
    private EditText etComment;

    /**
     * Both radio buttons share this listener and it tells them apart by view id. It acts only on
     * the button becoming checked, so the unchecked event from the other button in the group does
     * nothing.
     */
    CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.addfriend_confirm_dialog_radio_agress) {
                if (isChecked) {
                    etComment.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                }
            }
            else if (buttonView.getId() == R.id.addfriend_confirm_dialog_radio_reject) {
                if (isChecked) {
                    etComment.setEnabled(true);
                    tvSign.requestFocus();
                    InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                }
            }

        }
    };

    /**
     * Called after AddFriendTask finishes with the result of agreeToAddFriend. Only TaskResult.OK
     * records the friend locally and sends the notice; any other result shows the failure toast.
     */
    private TaskListener mAddFriendTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                ChatEntry.INSTANCE.chatCallOtherModel_UI.addFriendOap(mFid);
                IMSdkCall.PersonMessage.sendNotify(1, mFid, "");
            }
            else {
                ToastUtils.display(R.string.add_friend_fail);
            }
            if ( mAddFriendTask != null
                    && mAddFriendTask.getStatus() == AsyncTask.Status.RUNNING ) {
                mAddFriendTask.cancel(true);
            }
        }
    };

    /**
     * mContext, mMessage and mFid must be set before getView() runs, because it inflates with
     * mContext and initUserInfoValue reads the message and mFid.
     */
    public AddFriendConfirmDialog(Context context, DisplayMessage_System message) {
        super(context);
        mContext = context;
        mMessage = message;
        mFid = message.uidFrom;
        setView(getView());
        setListener();
    }

    /**
     * Sets the title, inflates the layout with no parent, looks up every widget, wires the radio
     * listener and then fills in the values. The lookups must come before initUserInfoValue, which
     * writes into tvNickName, imgFace and etRequest.
     */
    public View getView() {
        setTitle(R.string.add_friend);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View myView = inflate.inflate(R.layout.addfriend_confirm_dialog, null);

        // 个性签名
        tvSign = (TextView) myView.findViewById(R.id.addfriend_confirm_dialog_tx_sign);
        // 好友昵称
        tvNickName = (TextView) myView.findViewById(R.id.addfriend_confirm_dialog_tx_nickname);
        // 好友头像
        imgFace = (ImageView) myView.findViewById(R.id.addfriend_confirm_dialog_img_face);
        // 请求内容
        etRequest = (EditText) myView.findViewById(R.id.addfriend_confirm_dialog_edit_check);
        // 通过
        rdAgress = (RadioButton) myView.findViewById(R.id.addfriend_confirm_dialog_radio_agress);
        // reject
        rdReject = (RadioButton) myView.findViewById(R.id.addfriend_confirm_dialog_radio_reject);
        // 回复内容
        etComment = (EditText) myView.findViewById(R.id.addfriend_confirm_dialog_edit);
        rdAgress.setOnCheckedChangeListener(myOnCheckedChangeListener);
        rdReject.setOnCheckedChangeListener(myOnCheckedChangeListener);
        this.initUserInfoValue();
        // TYPE_NULL stops the soft keyboard from opening for the request text, which the user only
        // reads here.
        etRequest.setInputType(InputType.TYPE_NULL);

        return myView;
    }

    public void initUserInfoValue() {
        tvNickName.setText(StringUtils.getFliteStr(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(mFid)));
        ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(imgFace, mFid);
        etRequest.setText(StringUtils.getFliteStr(mMessage.getDisplayContent())); // 请求内容
    }

    public void setListener() {

        // When offline, this only shows a toast: the message is not marked read and nothing is
        // sent.
        setPositiveButton(mContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!IMSStateManager.getInstance().isOnline()) {
                            ToastUtils.display(mContext, R.string.option_fail);
                        }
                        else {
                            // The message is marked read and observers are notified before the
                            // request is sent, so message lists update whatever the outcome of the
                            // send.
                            mMessage.setIsRead(1, true);
                            MessageDispatcher.getInstance().notifyMessageStateChanged(mMessage, MessageConst.MessageState.COMMON_STATE_CHANGED);
                            sendAddFriend();
                            dialog.dismiss();
                        }
                    }

                });

        // Cancel marks the message read and notifies observers without checking the connection,
        // and sends nothing to the sender.
        setNegativeButton(mContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessage.setIsRead(1, true);
                        MessageDispatcher.getInstance().notifyMessageStateChanged(mMessage, MessageConst.MessageState.COMMON_STATE_CHANGED);
                        dialog.dismiss();
                    }

                });

    }

    /**
     * A new task starts only when no earlier task is RUNNING, so repeated calls during a send do
     * not issue a second agree request. The params are empty because the task reads mFid directly.
     */
    public void addFriend() {
        if (!(mAddFriendTask != null && mAddFriendTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mAddFriendTask = new AddFriendTask();
            mAddFriendTask.setListener(mAddFriendTaskListener);
            TaskParams params = new TaskParams();
            mAddFriendTask.execute(params);
        }

    }

    /**
     * With rdAgress checked, agreeing goes through the asynchronous task. In every other case,
     * including when neither button is checked, a reject notice is sent at once with the reply
     * text, which may be empty.
     */
    public void sendAddFriend() {

        if (rdAgress.isChecked()) {
            addFriend();
        }
        else {
            IMSdkCall.PersonMessage.sendNotify(3, mFid, etComment.getText()
                    .toString());
        }
    }

    /**
     * Runs agreeToAddFriend for mFid off the UI thread, and its TaskResult reaches
     * mAddFriendTaskListener.onPostExecute.
     */
    protected class AddFriendTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            return ChatEntry.INSTANCE.chatCallOtherModel_UI.agreeToAddFriend(mFid);
        }

    }

}
