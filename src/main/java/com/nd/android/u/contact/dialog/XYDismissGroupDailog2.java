/*
 * Confirms, then sends a command to dismiss a group (type 0) or leave it (other types), and waits
 * for the outcome through EventBus. startGroupOp registers for GroupOpActivity.Params events,
 * shows a non-cancelable progress dialog and posts a 15 second timeout to mhandler. A Params event
 * with iRet 0 shows the success toast, and any other iRet shows the failure toast. If the timeout
 * fires first, mhandler closes the progress dialog, unregisters, removes the feedback key returned
 * by the send call and shows the failure toast. A visible progress dialog marks an operation in
 * flight, and both the event path and the timeout path check it before acting.
 */
package com.nd.android.u.contact.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.ui.dialog.CancelDeletGroupMemberDialog;
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;

import de.greenrobot.event.EventBus;

/**
 * 解散群dialog
 * 
 */
public class XYDismissGroupDailog2 extends CancelDeletGroupMemberDialog
		implements View.OnClickListener {
	// 待删除的群
	private OapGroup mGroup;
	/**
	 * 0 selects the dismiss texts and the dismiss command, and any other value selects the quit
	 * ones.
	 */
	private int mOptType = 0;
	// 解散群或退出群 提示信息
	public String mGroupOpmessage;
	// 解散群或退出群 dialog
	public ProgressDialog mGroupOpdialog;
	/**
	 * Key returned by the IM send call in onClick, kept so the timeout can pass it to
	 * removeFeedbackKey.
	 */
	public String mGenKey = "";
	public static final int FEEDBACK_WAITTIME = 15000;// 15秒
	private static final int MESSAGE_WHAT = 1;

	public XYDismissGroupDailog2(Context context) {
		super(context);
	}

	public XYDismissGroupDailog2(Context context, OapGroup group, int type) {
		super(context);
		mGroup = group;
		mOptType = type;
		if (type == 0) {
			this.setTitle(R.string.following);
			mGroupOpmessage = mContext.getResources().getString(
					R.string.waiting_for_dismiss_group);
			this.setValue(mContext.getResources().getString(
					R.string.sure_dissolution_group)
					+ "\"" + group.getGroupName() + "(" +group.getGid() + ")\".");
		} else {
			this.setTitle(R.string.exit_group);
			mGroupOpmessage = mContext.getResources().getString(
					R.string.waiting_for_quit_group);
			this.setValue(mContext.getResources().getString(
					R.string.sure_exit_group)
					+ "\"" + group.getGroupName() + "(" +group.getGid() + ")\".");
		}

		mGroupOpdialog = new ProgressDialog(mContext);
		mGroupOpdialog.setMessage(mGroupOpmessage);
		mGroupOpdialog.setIndeterminate(true);
		mGroupOpdialog.setCancelable(false);
		this.initEvent();
	}

	/**
	 * 开始解散群或退出群
	 */
	protected final void startGroupOp() {
		if (mGroupOpdialog != null && !mGroupOpdialog.isShowing()) {
			// Registers for Params events only while the progress dialog shows; it is unregistered
			// on timeout, on a result, or when dismissDialog closes the progress dialog.
			EventBus.getDefault().register(this, GroupOpActivity.Params.class);
			mGroupOpdialog.show();
			// If no Params event removes this message within FEEDBACK_WAITTIME milliseconds,
			// mhandler treats the operation as failed.
			mhandler.sendEmptyMessageDelayed(MESSAGE_WHAT, FEEDBACK_WAITTIME);
		}
	}

	/**
	 * 关闭解散群或退出群的dialog
	 */
	protected final void dismissDialog() {
		if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
			mGroupOpdialog.dismiss();
			// Unregistering only when the dialog was showing pairs with startGroupOp, which
			// registers only when it was not showing.
			EventBus.getDefault().unregister(this);
		}
	}

	/** 为布局按钮添加事件 */
	public final void initEvent() {
		this.setPositiveButton(mContext.getResources()
				.getString(R.string.cancel), this);
		this.setNegativeButton(mContext.getResources().getString(
				R.string.ok), this);

	}

	/**
	 * EventBus calls this on the main thread. The result is applied only while the progress dialog
	 * shows, which keeps a late event from producing a second toast. The timeout is removed either
	 * way.
	 */
	public final void onEventMainThread(GroupOpActivity.Params msg) {
		if (msg != null) {
			if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
				mGroupOpdialog.dismiss();
				EventBus.getDefault().unregister(this);
				if (msg.iRet == 0) {
					groupOpMsgSuccess();
				} else {
					groupOpMsgFail();
				}
			}
			mhandler.removeMessages(MESSAGE_WHAT);
		}
	}

	protected final void groupOpMsgFail() {
		int msginput = 0;
		if (mOptType == 0) {
			msginput = R.string.dismiss_group_fail;
		} else {
			msginput = R.string.exit_group_fail;
		}

		ToastUtils.display(mContext, msginput);

	}

	protected final void groupOpMsgSuccess() {
		int msginput = 0;
		if (mOptType == 0) {
			msginput = R.string.dismiss_group_success;
		} else {
			msginput = R.string.exit_group_success;
		}

		ToastUtils.display(mContext, msginput);
	}

	/**
	 * 解散群前的key
	 * @param msg
	 */
	protected final void setGenKey(String msg) {
		mGenKey = msg;
	}

	// 等待反馈超时
	protected Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
				// This runs only if no Params event has closed the progress dialog first, so a
				// timeout that fires after a result does nothing.
				mGroupOpdialog.cancel();
				EventBus.getDefault().unregister(XYDismissGroupDailog2.this);
				// Passes the key returned by the send call in onClick to removeFeedbackKey before
				// reporting failure.
				ContactCallOtherModel.ChatEntry.removeFeedbackKey(mGenKey);
				groupOpMsgFail();
			}
		}
	};
	
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_clickable_left) {
			// 网络监测
			if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
				ToastUtils.display(
						ApplicationVariable.INSTANCE.applicationContext,
						R.string.network_error_to_set_network);
				return;
			}

			// 状态监测
			if (!ContactStatusUtils.isOnLineIM()) {
				ToastUtils.display(
						ApplicationVariable.INSTANCE.applicationContext,
						R.string.option_fail);
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(
						2,
						20061, null);
				return;
			}
			
			startGroupOp();
			String mgenkey="";
			// Dismissing needs only the gid, while quitting also passes the normal group type.
			// Both calls return the key that setGenKey stores.
			if(mOptType==0){//解散群
				mgenkey=ContactCallOtherModel.ChatEntry.ImsSendGroupCommandDimssGroup(mGroup.getGid());
			}else{//退群
				mgenkey=ContactCallOtherModel.ChatEntry.ImsSendGroupCommandQuitGroup(ChatGroup.getNormalGroupType(),mGroup.getGid());
			}
			// On a null key, dismissDialog closes the progress dialog and unregisters. The timeout
			// posted by startGroupOp stays queued but then finds the dialog hidden and does
			// nothing, so no toast is shown in this case.
			if(mgenkey!=null){
				setGenKey(mgenkey);
			}else{
				dismissDialog();
			}

		} else if (v.getId() == R.id.tv_clickable_right) {
			// The right view only closes the confirmation; nothing is sent.
			dismiss();
		}

	}

}
