/*
 * Shows a two-button confirmation dialog with the app's dialog theme and layout. Each button
 * dismisses the dialog first, then calls its optional listener. The setters replace the layout's
 * title, content or button text only when given a non-empty string.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;

/**欢迎页更改信息，离开弹出窗口
 */
public class WelcomeDialog extends Dialog {

	/**
	 * Either listener may be null, and then its button only dismisses the dialog.
	 */
	private OnClickListener mPositiveClickListener;
	private OnClickListener mNegativeClickListener;
	
	public WelcomeDialog(Context context,
			OnClickListener positiveClickListener,
			OnClickListener negativeClickListener) {
		super(context, R.style.Theme_dialog);
		mPositiveClickListener = positiveClickListener;
		mNegativeClickListener = negativeClickListener;
		setContentView(R.layout.welcome_dialog);
		
		this.findViewById(R.id.btn_positive).setOnClickListener(
			new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					/*
					 * Dismiss the dialog, then call the listener if one was provided.
					 */
					cancel();
					if (mPositiveClickListener != null) {
						mPositiveClickListener.onClick(WelcomeDialog.this, 
								DialogInterface.BUTTON_POSITIVE);
					}
				}
				
			}
		);
		this.findViewById(R.id.btn_nagetive).setOnClickListener(
			new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					cancel();
					if (mNegativeClickListener != null) {
						mNegativeClickListener.onClick(WelcomeDialog.this, 
								DialogInterface.BUTTON_POSITIVE);
					}
				}				
			}
		);
	}
	
	public void setContent(String content) {
		// Null or empty text is ignored, so the layout's own text stays.
		if(!TextUtils.isEmpty(content))
			((TextView)this.findViewById(R.id.tv_content)).setText(content);
	}
	
	public void setTitle(String title) {
		if(!TextUtils.isEmpty(title))
			((TextView)this.findViewById(R.id.tv_title)).setText(title);
	}
	
	public void setNegativeBtnText(String negativeBtnText) {
		if(!TextUtils.isEmpty(negativeBtnText))
			((Button)this.findViewById(R.id.btn_nagetive)).setText(negativeBtnText);
	}
	
	public void setPositiveBtnText(String positiveBtnText) {
		if(!TextUtils.isEmpty(positiveBtnText))
			((Button)this.findViewById(R.id.btn_positive)).setText(positiveBtnText);
	}
}
