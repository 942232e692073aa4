/*
 * A confirmation dialog with a message and one positive button, styled by Style_Self_Info_Dlg. Its
 * content view is set in the constructor, so the setters below work before show.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.album.R;

public class SureDlgTip extends Dialog {
	
	private OnClickListener mPositiveClickListener;
	
	public SureDlgTip(Context context, OnClickListener positiveClickListener) {
		super(context, R.style.Style_Self_Info_Dlg);
		mPositiveClickListener = positiveClickListener;
		setContentView(com.nd.android.u.oap.jmedu.R.layout.sure_dialog_tip);
		
		findViewById(com.nd.android.u.oap.jmedu.R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is cancelled before the listener runs, so any OnCancelListener fires
				// first. The listener gets BUTTON1, which equals DialogInterface.BUTTON_POSITIVE.
				SureDlgTip.this.cancel();
				
				if (mPositiveClickListener != null) {
					mPositiveClickListener.onClick(SureDlgTip.this, DialogInterface.BUTTON1);
				}
			}
		});
	}
	
	public void setContent(String content) {
		// Null or empty text leaves the layout's default content in place.
		if (!TextUtils.isEmpty(content)) {
			((TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.tv_content)).setText(content);
		}
	}
	
	public void setPositiveBtnText(String positiveBtnText) {
		// Null or empty text keeps the layout's button label.
		if (!TextUtils.isEmpty(positiveBtnText)) {
			((Button) findViewById(com.nd.android.u.oap.jmedu.R.id.btn_positive)).setText(positiveBtnText);
		}
	}
}
