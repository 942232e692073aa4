/*
 * Drives following or unfollowing a public number. The flow is an optional ConfirmDialog, then
 * network and IM online checks, then the subscribe or unsubscribe request, during which a
 * non-cancelable progress dialog shows with an 18-second timeout. Each request adds an operation
 * key to the global feedback list. If the timeout fires while the progress dialog is still
 * showing, the handler closes it and dispatches a SUB_PSP or UNSUB_PSP notification with the
 * public-number id. Callers can end the wait early with dismissDialog and removeMessage.
 */
package com.nd.android.u.publicNumber.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;

import ims.manager.IMSStateManager;

public class PublicNumberOpDailog implements View.OnClickListener {

	/**
	 * 关注公共号
	 */
	public static final int OPTTYPEFOLLOW = 1;
	/**
	 * 取消关注公共号.
	 */
	public static final int OPTTYPEUNFOLLOW = 0;

	private static final int MESSAGE_WHAT = 1;

	/**
	 * Milliseconds passed to sendEmptyMessageDelayed, so the timeout fires 18 seconds after the
	 * progress dialog appears.
	 */
	public static final int FEEDBACK_WAITTIME = 18000;
	private ConfirmDialog mConfirmDialog;
	/**
	 * 操作类型（OPTTYPEFOLLOW：关注，OPTTYPEUNFOLLOW：取消关注）
	 */
	private int mOptType = OPTTYPEUNFOLLOW;// 类型

	public String mGenKey = "";

	public ProgressDialog mGroupOpdialog;

	private Context mContext;

	private String mTipMsg = "";

	private String mPspId;
	
	public PublicNumberOpDailog(Context context, String pspId, String pspName,
			int optType) {
		mContext = context;
		mPspId = pspId;
		mOptType = optType;

		String mGroupOpingmessage = "";

		// Only unfollow builds a confirmation text; for follow mTipMsg stays empty.
		if (mOptType == OPTTYPEUNFOLLOW) // 取消关注公共号
		{
			mGroupOpingmessage = mContext.getResources().getString(
					R.string.waiting);
			mTipMsg = mContext.getResources().getString(
					R.string.confirm_unfollow, pspName);
		} else // 关注公共号
		{
			mGroupOpingmessage = mContext.getResources().getString(
					R.string.adding_psp);
		}

		mGroupOpdialog = new ProgressDialog(mContext);
		mGroupOpdialog.setMessage(mGroupOpingmessage);
		mGroupOpdialog.setIndeterminate(true);
		// Because the dialog cannot be cancelled, only dismissDialog or the timeout handler closes
		// it.
		mGroupOpdialog.setCancelable(false);
	}

	public void show() {
		// Any confirmation still showing is closed first, so repeated calls leave one dialog
		// visible.
		if (mConfirmDialog != null && mConfirmDialog.isShow())
			mConfirmDialog.dismiss();
		mConfirmDialog = new ConfirmDialog(mContext);
		mConfirmDialog.setTitle(R.string.tip);
		mConfirmDialog.setValue(mTipMsg);

		// Left means confirm unfollow, which onClick turns into dobussiness; right only closes the
		// dialog.
		mConfirmDialog.setNegativeButton(mContext.getResources().getString(
				R.string.yes_i_want_to_unfollow), this);
		mConfirmDialog
				.setPositiveButton(mContext.getResources().getString(
						R.string.no_let_me_think), this);
	}

	public void followOption() {
		dobussiness();
	}

	/**
	 * 获取当前操作是 关注 OR 取关
	 */
	public int getOptType() {
		return mOptType;
	}

	/**
	 * 显示进度框，并开始等待反馈超时
	 */
	private void startGroupOp() {
		// The guard prevents a second timeout message from being queued while the progress dialog
		// is already showing.
		if (mGroupOpdialog != null && !mGroupOpdialog.isShowing()) {
			mGroupOpdialog.show();
			mhandler.sendEmptyMessageDelayed(MESSAGE_WHAT,
					FEEDBACK_WAITTIME);
		}
	}

	public void dismissDialog() {
		if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
			mGroupOpdialog.dismiss();
		}
	}

	private void dobussiness() {
		// The network check comes before the online check. When offline, a login is started and
		// the operation stops, so the user has to repeat it.
		if (!IMSStateManager.getInstance().isNetworkAvailable()) {
			ToastUtils.display(R.string.network_error_to_set_network);
			return;
		}
		if (!IMSStateManager.getInstance().isOnline()) {
			ToastUtils.display(R.string.option_fail);
			ChatEntry.INSTANCE.loginIMS();
			
			return;
		}
		if (mOptType == OPTTYPEUNFOLLOW) {
			if (mPspId == null) {
				return;
			}
			PublicNumberInfo info = PublicNumberController.getPublicNumberInfo(mPspId);
			if (info == null) {
				return;
			}
			// For status 4, the number is deleted locally and success is shown at once, but the
			// progress dialog and the unsubscribe request still follow.
			if (info.status == 4) {
				PublicNumberController.deletePublicNumber(mPspId);
				ToastUtils.display(R.string.unfollow_success);
			}

			startGroupOp();
			String genKey = CommonUtils
					.getGroupOperationKey(mPspId,
							"UNFOLLOW");
			// The key is registered before the request goes out; the timeout handler later checks
			// for it in the same list.
			ChatGlobalVariable.getInstance().getFackBackList().add(genKey);
			PublicNumberController.pspUnsubscribe(mPspId, 40);
			if (genKey != null) {
				setGenKey(genKey);
			}else {
				dismissDialog();
			}
			return;
		}
		{
			startGroupOp();
			String genKey = CommonUtils
					.getGroupOperationKey(mPspId,
							"FOLLOW");
			ChatGlobalVariable.getInstance().getFackBackList().add(genKey);
			PublicNumberController.pspSubscribe(mPspId, 40);
			if (genKey != null) {
				setGenKey(genKey);
			}
			else {
				dismissDialog();
			}
		}

	}

	private final void setGenKey(String mGenKey) {
		this.mGenKey = mGenKey;
	}

	public void removeMessage() {
		mhandler.removeMessages(MESSAGE_WHAT);
	}

	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the progress dialog was already dismissed, the timeout does nothing and no
			// notification is sent.
			if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
				mGroupOpdialog.dismiss();
				Message message = new Message();
				if (mOptType == OPTTYPEFOLLOW) {
					message.what = MessageConst.ChatNotify.SUB_PSP;
				} else {
					message.what = MessageConst.ChatNotify.UNSUB_PSP;
				}
				message.obj = mPspId;
				message.arg1 = 200;

				if (ChatGlobalVariable.getInstance().getFackBackList()
						.contains(mGenKey)) {
					ChatGlobalVariable.getInstance().getFackBackList()
							.remove(mGenKey);
					// Example: if the key is still listed when the timeout fires, it is removed
					// and arg1 becomes 199. Otherwise arg1 stays 200.
					message.arg1--;
				}

				MessageDispatcher.getInstance().notifyOtherMessage(
						ChatConst.LocalMessageType.PUBLIC_NUMBER, message);

			}
		}
	};

	@Override
	public void onClick(View v) {
		// The left view performs the operation and then closes the confirmation; the right view
		// only closes it.
		int i = v.getId();
		if (i == R.id.tv_clickable_left) {
			dobussiness();
			if (mConfirmDialog != null)
				mConfirmDialog.dismiss();
		} else if (i == R.id.tv_clickable_right) {
			if (mConfirmDialog != null)
				mConfirmDialog.dismiss();
		}
	}
}
