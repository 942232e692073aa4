/*
 * On OK, doGroupOp checks the network and the IM login, shows a progress dialog, arms a timeout
 * message and registers an observer on the AbsGroup, then calls quit. The result reaches mhandler
 * either from the observer, which forwards group events, or from the timeout. Both paths end in
 * finish, which acts only while the progress dialog is showing, so only the first outcome is
 * reported. The progress dialog's showing state is therefore the shared flag for whether an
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
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;

/**
 * 解散群（type 0）或退出群（其他）的确认框。确定后发出请求，等待群事件 2004/2005（成功）
 * 或 2014（失败），15 秒无结果按失败处理。
 */
public class DismissGroupDailog extends AlertDialog.Builder {
	/**
	 * Milliseconds to wait before the pending operation is reported as failed.
	 */
	public static final int FEEDBACK_WAITTIME = 15000;
	/**
	 * The value 1 differs from the group event codes posted to the same handler, so handleMessage
	 * sees a timeout as neither success code and reports failure.
	 */
	private static final int MESSAGE_WHAT = 1;

	private Context mContext;
	private AbsGroup mGroup;
	private int mOptType;
	private ProgressDialog mGroupOpdialog;

	public DismissGroupDailog(Context context, AbsGroup group, int type) {
		super(context);
		mContext = context;
		mGroup = group;
		mOptType = type;
		String message;
		if (type == 0) {
			setTitle(R.string.disband_group_title);
			message = context.getString(R.string.waiting_for_dismiss_group);
			setMessage(context.getString(R.string.sure_dissolution_group)
					+ "\"" + group.getName() + "(" + group.getGID() + ")\".");
		} else {
			setTitle(R.string.exit_group);
			message = context.getString(R.string.waiting_for_quit_group);
			setMessage(context.getString(R.string.sure_exit_group)
					+ "\"" + group.getName() + "(" + group.getGID() + ")\".");
		}
		// Built once and reused; finish reads its showing state to tell whether a result is still
		// pending.
		mGroupOpdialog = new ProgressDialog(context);
		mGroupOpdialog.setMessage(message);
		mGroupOpdialog.setIndeterminate(true);
		// Not cancellable, because a user-dismissed dialog would make finish ignore the result.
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
		// The timeout and the observer are set up before quit, so an event or failure raised
		// during the call still finds them in place.
		mGroupOpdialog.show();
		mhandler.sendEmptyMessageDelayed(MESSAGE_WHAT, FEEDBACK_WAITTIME);
		mGroup.addGroupDataObserver(obs);
		// A false return means no request went out, so failure is reported at once; finish also
		// cancels the timeout and removes the observer.
		if (!mGroup.quit("")) {
			finish(false);
		}
	}

	/**
	 * 只报告第一次结果：进度框已关闭时不再处理
	 */
	private void finish(boolean success) {
		// The timeout is removed before the showing check, so a repeat call still cancels it and a
		// late timeout cannot toast a second time.
		mhandler.removeMessages(MESSAGE_WHAT);
		if (!mGroupOpdialog.isShowing()) {
			return;
		}
		mGroupOpdialog.dismiss();
		// The observer is removed only on this first-result path.
		mGroup.removeGroupDataObserver(obs);
		int msginput;
		if (success) {
			msginput = mOptType == 0 ? R.string.dismiss_group_success : R.string.exit_group_success;
		} else {
			msginput = mOptType == 0 ? R.string.dismiss_group_fail : R.string.exit_group_fail;
		}
		ToastUtils.display(mContext, msginput);
	}

	/**
	 * Forwards only the dismiss, quit and dismiss-failed actions, using the action code as the
	 * message what, so all dialog work happens on mhandler's thread; other actions and the id are
	 * ignored.
	 */
	private IGroupDataObserver obs = new IGroupDataObserver() {
		@Override
		public void onDataChanged(int nAction, long id) {
			if (nAction == DATA_CHANGETYPE_BLOCK_DISMISSGROUP || nAction == DATA_CHANGETYPE_BLOCK_QUITGROUP || nAction == DATA_CHANGETYPE_BLOCK_DISMISSGROUP_FAILED) {
				mhandler.sendEmptyMessage(nAction);
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this dialog. A message
	 * counts as success only when its what is the dismiss or quit code; the failed code and the
	 * timeout's what 1 both give failure.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish(msg.what == IGroupDataObserver.DATA_CHANGETYPE_BLOCK_DISMISSGROUP || msg.what == IGroupDataObserver.DATA_CHANGETYPE_BLOCK_QUITGROUP);
		}
	};
}
