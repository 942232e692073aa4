/*
 * A dialog with a cancel button and a set button; both share one click listener that calls the
 * optional DlgFindPsw.OnDlgBtnListener (onOK for set, onCancel for cancel) and then dismisses the
 * dialog. A listener passed to setAfterDismissListener before the click is called before the
 * dismiss, and with none set a click only dismisses.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.album.R;

/**
 *  找回密码提示框
 *  
 */
public class JimeiDlgFindPsw extends Dialog {
	
	private Button mBtnCancel;
	private Button mBtnSet;
	private TextView textView;
	
	private DlgFindPsw.OnDlgBtnListener mBtnListener;
	
	public void setAfterDismissListener(DlgFindPsw.OnDlgBtnListener listener) {
		mBtnListener = listener;
	}
	
	public JimeiDlgFindPsw(Context context) {
		super(context, com.nd.android.u.oap.jmedu.R.style.check_dialog);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the window background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(com.nd.android.u.oap.jmedu.R.layout.jd_dialog_find_psw);
		
		mBtnCancel = (Button) this.findViewById(R.id.button_cancel);
		mBtnSet = (Button) this.findViewById(com.nd.android.u.oap.jmedu.R.id.button_set);
		
		mBtnCancel.setOnClickListener(clickListener);
		mBtnSet.setOnClickListener(clickListener);
	}


	protected View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Only the two button ids are handled; any other view id does nothing.
			switch (id) {
			case com.nd.android.u.oap.jmedu.R.id.button_set:
				if (mBtnListener != null) {
					mBtnListener.onOK();
				}
				dismiss();
				break;
			case R.id.button_cancel:
				if (mBtnListener != null) {
					mBtnListener.onCancel();
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
}
