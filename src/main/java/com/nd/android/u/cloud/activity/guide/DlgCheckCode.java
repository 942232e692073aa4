/*
 * Shows a transparent two-button dialog used when the entered verification code is rejected; the
 * layout supplies all text, and tapping either button reports to the registered listener and then
 * closes the dialog.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.album.R;

public class DlgCheckCode extends Dialog{

	private Button mBtnCancel;	// 取消按钮
	private Button mBtnSet;		// 设置按钮
	private OnDlgBtnListener mBtnListener; // 按钮监听接口
 
	// 按钮接口
	public interface OnDlgBtnListener {
		void onOK();
		void onCancel();
	}
	
	// 点击按钮后dialog消失，监听器
	public void setOnAfterDismissListener(OnDlgBtnListener btnListener) {
		this.mBtnListener = btnListener;
	}
	
	public DlgCheckCode(Context context) 
	{
		super(context, com.nd.android.u.oap.jmedu.R.style.check_dialog);
		
	}
	
	/** 按钮点击 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener runs before dismiss(), so its callbacks fire while the dialog is still
			// showing; clicks from any other view id do nothing.
			int id = v.getId();
			
			switch(id) {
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
				
	}};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the window background so only the layout's own shape is drawn around the content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(com.nd.android.u.oap.jmedu.R.layout.dialog_check_code);
		
		mBtnCancel = (Button) findViewById(R.id.button_cancel);
		mBtnSet = (Button) findViewById(com.nd.android.u.oap.jmedu.R.id.button_set);
		
		mBtnCancel.setOnClickListener(clickListener);
		mBtnSet.setOnClickListener(clickListener);
	}
}
