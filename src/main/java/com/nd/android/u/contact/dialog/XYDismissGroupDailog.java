/*
 * Confirms, then dismisses a group (type 0) or leaves it (any other type), showing a
 * non-cancelable progress dialog while it waits for the result. A click on the left view checks
 * network and IM online status, shows the progress dialog with a 15 second timeout message,
 * attaches obs to the group and calls quit. The group reports back through obs, which forwards the
 * action to mhandler and clears the timeout. mhandler then closes the progress dialog, detaches
 * obs, shows a success or failure toast and clears the stored feedback key. On success the
 * confirmation closes, and so does the hosting activity when setIsClose(true) was called.
 */
package com.nd.android.u.contact.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.ui.dialog.CancelDeletGroupMemberDialog;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;

/**
 * 解散群dialog
 * 
 */
public class XYDismissGroupDailog extends CancelDeletGroupMemberDialog
		implements View.OnClickListener {
	// 待删除的群
	private AbsGroup mGroup;
	/**
	 * 0 selects the dismiss titles, prompts and toasts, and any other value selects the quit ones.
	 */
	private int mOptType = 0;
	// 解散群或退出群 提示信息
	public String mGroupOpmessage;
	// 解散群或退出群 dialog
	public ProgressDialog mGroupOpdialog;
	/**
	 * Feedback key passed to removeFeedbackKey once a result arrives; the removal is skipped while
	 * the key is empty.
	 */
	public String mGenKey = "";
	/**
	 * Delay in milliseconds before the pending MESSAGE_WHAT reaches mhandler if no result has come
	 * first.
	 */
	public static final int FEEDBACK_WAITTIME = 15000;// 15秒
	private static final int MESSAGE_WHAT = 1;
	
	/**
	 * When true, a successful operation also finishes mContext, which must then be an Activity.
	 */
	private boolean isClose = false;

	public XYDismissGroupDailog(Context context) {
		super(context);
	}

	public XYDismissGroupDailog(Context context, AbsGroup group, int type) {
		super(context);
		mGroup = group;
		mOptType = type;
		if (type == 0) {
			this.setTitle(R.string.disband_group_title);
			mGroupOpmessage = mContext.getResources().getString(
					R.string.waiting_for_dismiss_group);
			// The prompt ends with the group quoted as name(gid), for example "Sales(1001)".
			this.setValue(mContext.getResources().getString(
					R.string.sure_dissolution_group)
					+ "\"" + group.getName() + "(" + group.getGID() + ")\".");
		} else {
			this.setTitle(R.string.exit_group);
			mGroupOpmessage = mContext.getResources().getString(
					R.string.waiting_for_quit_group);
			this.setValue(mContext.getResources().getString(
					R.string.sure_exit_group)
					+ "\"" + group.getName() + "(" + group.getGID() + ")\".");
		}

		mGroupOpdialog = new ProgressDialog(mContext);
		mGroupOpdialog.setMessage(mGroupOpmessage);
		mGroupOpdialog.setIndeterminate(true);
		// The progress dialog is not cancelable, so the user cannot close it while waiting; only
		// the result handling in mhandler or a false return from quit closes it.
		mGroupOpdialog.setCancelable(false);

		this.initEvent();
	}

	
	
	private void removeIMKey() {
		if (!TextUtils.isEmpty(mGenKey))
			ContactCallOtherModel.ChatEntry.removeFeedbackKey(mGenKey);
	}

	/**
	 * 开始解散群或退出群
	 */
	protected final void startGroupOp() {
		// The isShowing test keeps a second click from posting another timeout while one is
		// pending.
		if (mGroupOpdialog != null && !mGroupOpdialog.isShowing()) {
			mGroupOpdialog.show();
			mhandler.sendEmptyMessageDelayed(MESSAGE_WHAT, FEEDBACK_WAITTIME);
		}
	}

	/**
	 * 关闭解散群或退出群的dialog
	 */
	protected final void dismissDialog() {
		if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
			mGroupOpdialog.dismiss();
		}
	}

	/** 为布局按钮添加事件 */
	public final void initEvent() {
		// Both buttons use this class's onClick, which tells them apart by view id.
		this.setPositiveButton(mContext.getResources()
				.getString(R.string.cancel), this);
		this.setNegativeButton(mContext.getResources().getString(
				R.string.ok), this);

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

		dismiss();
		
		// The cast assumes mContext is an Activity whenever isClose is true; any other context
		// throws ClassCastException.
		if(isClose){
			((Activity)mContext).finish();
		}
	}

	/**
	 * 解散群前的key
	 * @param msg
	 */
	protected final void setGenKey(String msg) {
		mGenKey = msg;
	}


	private IGroupDataObserver obs = new IGroupDataObserver(){
		@Override
		public void onDataChanged(int nAction, long id) {
			// Only the three group-result actions are forwarded. The action code becomes the
			// message what, so mhandler can tell success from failure, and the pending timeout is
			// removed because a result has arrived.
			if (nAction == DATA_CHANGETYPE_BLOCK_DISMISSGROUP
					|| nAction == DATA_CHANGETYPE_BLOCK_QUITGROUP
					|| nAction == DATA_CHANGETYPE_BLOCK_DISMISSGROUP_FAILED) {
				mhandler.sendEmptyMessage(nAction); 
				mhandler.removeMessages(MESSAGE_WHAT);
			}
		}
	};
	
	protected Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what holds either an action forwarded by obs or the MESSAGE_WHAT timeout posted by
			// startGroupOp. Only the dismiss and quit actions count as success, and every other
			// value, such as the failed-dismiss action, ends as failure.
			if(msg.what == IGroupDataObserver.DATA_CHANGETYPE_BLOCK_DISMISSGROUP || msg.what == IGroupDataObserver.DATA_CHANGETYPE_BLOCK_QUITGROUP){
				if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
					mGroupOpdialog.dismiss();
				}
				mhandler.removeMessages(MESSAGE_WHAT);
				if(mGroup != null){
					mGroup.removeGroupDataObserver(obs);
				}
				groupOpMsgSuccess();
				removeIMKey();
			}else{
				if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
					mGroupOpdialog.dismiss();
				}
				mGroup.removeGroupDataObserver(obs);
				groupOpMsgFail();
				removeIMKey();
			}
		}
	};

	public void setIsClose(boolean isClose) {
		this.isClose = isClose;
	}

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
			// obs is attached before quit so that a result reported while quit runs still reaches
			// it. It is detached again when a result, the timeout or a false return ends the
			// operation.
			mGroup.addGroupDataObserver(obs);
			boolean ret = mGroup.quit(mgenkey);
			// A false return ends the operation here: the progress dialog, the observer and the
			// pending timeout are all cleared at once, and the failure toast is shown.
			if(!ret){
				if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
					mGroupOpdialog.dismiss();
				}
				mGroup.removeGroupDataObserver(obs);
				groupOpMsgFail();
				mhandler.removeMessages(MESSAGE_WHAT);
			}else{
				setGenKey(mgenkey);
			}
			
		} else if (v.getId() == R.id.tv_clickable_right) {
			// The right view only closes the confirmation; no group operation starts.
			dismiss();
		}

	}
}
