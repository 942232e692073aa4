/*
 * On OK, doGroupOp checks the network and the IM login, registers this builder on the EventBus,
 * shows the progress dialog, arms the timeout and sends the dismiss or quit IM command. The key
 * returned by the command is kept so that a failed or timed-out operation can remove its pending
 * feedback entry. onEventMainThread and the timeout handler both end in finish, which reports only
 * once and unregisters from the bus. The progress dialog's showing state marks whether an
 * operation is pending.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;

import de.greenrobot.event.EventBus;

/**
 * 解散群（type 0）或退出群（其他）的确认框。确定后发出 IM 群命令，
 * 结果以 GroupOpActivity.Params 事件返回（iRet 0 为成功），15 秒无结果按失败处理。
 */
public class DismissGroupDailog2 extends AlertDialog.Builder {
	public static final int FEEDBACK_WAITTIME = 15000;
	/**
	 * The handler receives only this timeout message.
	 */
	private static final int MESSAGE_WHAT = 1;

	private Context mContext;
	private OapGroup mGroup;
	private int mOptType;
	private ProgressDialog mGroupOpdialog;
	/**
	 * The key returned by the sent command; it stays empty until a send succeeds and is passed to
	 * removeFeedbackKey on failure.
	 */
	private String mGenKey = "";

	public DismissGroupDailog2(Context context, OapGroup group, int type) {
		super(context);
		mContext = context;
		mGroup = group;
		mOptType = type;
		String message;
		if (type == 0) {
			setTitle(R.string.disband_group_title);
			message = context.getString(R.string.waiting_for_dismiss_group);
			setMessage(context.getString(R.string.sure_dissolution_group)
					+ "\"" + group.getGroupName() + "(" + group.getGid() + ")\".");
		} else {
			setTitle(R.string.exit_group);
			message = context.getString(R.string.waiting_for_quit_group);
			setMessage(context.getString(R.string.sure_exit_group)
					+ "\"" + group.getGroupName() + "(" + group.getGid() + ")\".");
		}
		mGroupOpdialog = new ProgressDialog(context);
		mGroupOpdialog.setMessage(message);
		mGroupOpdialog.setIndeterminate(true);
		mGroupOpdialog.setCancelable(false);

		setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doGroupOp();
			}
		});
		setNegativeButton(R.string.cancel, null);
	}

	private void doGroupOp() {
		if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
			ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,
					R.string.network_error_to_set_network);
			return;
		}
		if (!ContactStatusUtils.isOnLineIM()) {
			ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
			return;
		}
		// Registering before the command is sent means a fast reply is not missed; only Params
		// events are delivered to this builder.
		EventBus.getDefault().register(this, GroupOpActivity.Params.class);
		mGroupOpdialog.show();
		mhandler.sendEmptyMessageDelayed(MESSAGE_WHAT, FEEDBACK_WAITTIME);
		String genkey;
		if (mOptType == 0) {
			// Type 0 sends the dismiss command; any other type sends quit with the normal group
			// type.
			genkey = ContactCallOtherModel.ChatEntry.ImsSendGroupCommandDimssGroup(mGroup.getGid());
		} else {
			genkey = ContactCallOtherModel.ChatEntry.ImsSendGroupCommandQuitGroup(
					ChatGroup.getNormalGroupType(), mGroup.getGid());
		}
		// A null key means the command was not sent: the wait is torn down without a toast, and
		// mGenKey keeps its previous value.
		if (genkey != null) {
			mGenKey = genkey;
		} else {
			mhandler.removeMessages(MESSAGE_WHAT);
			mGroupOpdialog.dismiss();
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * EventBus calls this on the main thread. Params events are not matched against mGenKey, so
	 * the first one received while registered decides the outcome, and iRet 0 counts as success.
	 */
	public final void onEventMainThread(GroupOpActivity.Params msg) {
		if (msg != null) {
			finish(msg.iRet == 0);
		}
	}

	/**
	 * 只报告第一次结果：进度框已关闭时不再处理
	 */
	private void finish(boolean success) {
		mhandler.removeMessages(MESSAGE_WHAT);
		if (!mGroupOpdialog.isShowing()) {
			return;
		}
		mGroupOpdialog.dismiss();
		// Unregistering on the first result means later events no longer reach this builder.
		EventBus.getDefault().unregister(this);
		int msginput;
		if (success) {
			msginput = mOptType == 0 ? R.string.dismiss_group_success : R.string.exit_group_success;
		} else {
			// Failure includes the timeout; in both cases the pending key is dropped through the
			// chat module.
			ContactCallOtherModel.ChatEntry.removeFeedbackKey(mGenKey);
			msginput = mOptType == 0 ? R.string.dismiss_group_fail : R.string.exit_group_fail;
		}
		ToastUtils.display(mContext, msginput);
	}

	/**
	 * Only the timeout is ever posted here, so every message means failure.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish(false);
		}
	};
}
