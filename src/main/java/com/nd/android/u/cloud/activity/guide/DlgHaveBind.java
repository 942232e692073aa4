/*
 * Shows a transparent two-button dialog whose message is the layout's text with the account passed
 * to the constructor appended. Each button calls an optional listener and then dismisses the
 * dialog.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.album.R;

public class DlgHaveBind extends Dialog {

	private TextView mBtnCancel; // 取消按钮
	private TextView mBtnSet; // 设置按钮
	private OnDlgBtnListener mBtnListener; // 按钮监听接口
	/**
	 * Account text supplied at construction and shown at the end of the message in onCreate.
	 */
	private String mStrAccount;

	// 按钮接口
	public interface OnDlgBtnListener {
		void onOK();

		void onCancel();
	}

	// 点击按钮后dialog消失，监听器
	public void setOnAfterDismissListener(OnDlgBtnListener btnListener) {
		this.mBtnListener = btnListener;
	}

	public DlgHaveBind(Context context, String account) {
		super(context, com.nd.android.u.oap.jmedu.R.style.check_dialog);
		this.mStrAccount = account;
	}

	/** 按钮点击 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The callback runs before dismiss(); ids other than the two controls are ignored.
			int id = v.getId();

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
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(com.nd.android.u.oap.jmedu.R.layout.dialog_have_bind);

		mBtnCancel = (TextView) findViewById(R.id.button_cancel);
		mBtnSet = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.button_set);

		TextView tvContent = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.dialog_content);
		// The account goes after the text already in the layout, so a layout text X and account Y
		// display as XY with nothing inserted between them.
		String str = tvContent.getText() + this.mStrAccount;
		tvContent.setText(str);

		mBtnCancel.setOnClickListener(clickListener);
		mBtnSet.setOnClickListener(clickListener);
	}
}
