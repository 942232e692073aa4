/*
 * Base screen for a group operation that shows a blocking progress dialog until a result arrives
 * or 15 seconds pass. `startGroupOp` shows the dialog and schedules a timeout message. A `Params`
 * event posted on the `EventBus` reports the outcome and runs `groupOpMsgSuccess` or
 * `groupOpMsgFail`. If no event comes first, the handler cancels the dialog, drops the feedback
 * key `mGenKey` and reports failure. Both paths act only while the dialog is showing, so at most
 * one of them reports for each started operation.
 */
package com.nd.android.u.contact.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.ui.activity.HeaderActivity;

import de.greenrobot.event.EventBus;

public abstract class GroupOpActivity extends HeaderActivity {

	/**
	 * Timeout in milliseconds, 15000 ms being 15 seconds.
	 */
	public  static final int FEEDBACK_WAITTIME = 15000;
	protected static final int MESSAGE_WHAT = 1;
	/**
	 * Key removed from `ContactCallOtherModel.ChatEntry` feedback on timeout; it stays "" unless a
	 * subclass assigns it.
	 */
	public String mGenKey = "";
	public ProgressDialog mGroupOpdialog;
    public String mGroupOpmessage;
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {

		if (!super._onCreate(savedInstanceState))
			return false;
		mGroupOpdialog = new ProgressDialog(this);
		// The message is copied into the dialog only here, so `mGroupOpmessage` must be set before
		// this runs; later field changes do not reach the dialog.
		mGroupOpdialog.setMessage(mGroupOpmessage);
		mGroupOpdialog.setIndeterminate(true);
		// Not cancelable, so the dialog ends only by a result event, the timeout or `onDestroy`.
		mGroupOpdialog.setCancelable(false);
		// Registration is paired with the unregister in `onDestroy`.
		EventBus.getDefault().register(this, Params.class);
		return true;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
	}

	protected final void startGroupOp() {
		if (mGroupOpdialog != null) {
			// A second call while the dialog is showing does nothing, so no extra timeout is
			// queued.
			if (!mGroupOpdialog.isShowing()) {
				mGroupOpdialog.show();
				mhandler.sendEmptyMessageDelayed(MESSAGE_WHAT, FEEDBACK_WAITTIME);
			}
		}
	}
	
	protected final void dismissDialog() {
		if (mGroupOpdialog != null) {
			if (mGroupOpdialog.isShowing())
				mGroupOpdialog.dismiss();
		}
	}

	@Override
    protected void onDestroy(){
		dismissDialog();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** The result of the operation this screen waits for (iRet 0 is success), while it waits. */
	public final void onEventMainThread(final Params params) {
		// An event arriving when no dialog is showing is ignored, for example after the timeout
		// has already reported failure.
		if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
			// The timeout message is removed first so it cannot also report a failure for this
			// operation.
			removeMsg();
			dismissDialog();
			if (params.iRet == 0) {
				groupOpMsgSuccess();
			} else {
				groupOpMsgFail();
			}
		}
	}

    /**
     * Event payload: `iRet` 0 means success, and any other value means failure.
     */
    public static class Params {
        public int iRet;
    }
	protected void removeMsg() {
		mhandler.removeMessages(MESSAGE_WHAT);
	}
    // 超时后仍在等待时，取消对话框并按失败处理
    protected Handler mhandler = new Handler() {

        // For example, a dialog shown at 0 ms with no event by 15000 ms is cancelled here and the
        // operation is treated as failed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mGroupOpdialog != null) {
                if (mGroupOpdialog.isShowing()) {
                    mGroupOpdialog.cancel();
                    ContactCallOtherModel.ChatEntry.removeFeedbackKey(mGenKey);
                    groupOpMsgFail();
                }
            }
        }
    };

    /**
     * Hooks for subclasses: message and key setters, and the fail and success callbacks run on the
     * main thread.
     */
    protected abstract void setGroupOpMsg(String msg);

    protected abstract void setGenKey(String mkey);

    protected abstract void groupOpMsgFail();

    protected abstract void groupOpMsgSuccess();
}
