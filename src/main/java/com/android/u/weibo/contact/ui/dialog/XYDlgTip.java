/*
 * Shows a two-button prompt. Each button first cancels the dialog, then calls its matching
 * DialogInterface listener with -1 as the which value. The layout is set in the constructor, so
 * the text setters work before show, and each setter ignores null or empty text, keeping the
 * layout's default.
 */
package com.android.u.weibo.contact.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.u.weibo.R;

public class XYDlgTip extends Dialog {
	private DialogInterface.OnClickListener mNegativeClickListener;
	private DialogInterface.OnClickListener mPositiveClickListener;

	public XYDlgTip(Context context,
		DialogInterface.OnClickListener positiveClickListener,
		DialogInterface.OnClickListener negativeClickListener) {

		super(context, R.style.Style_Self_Info_Dlg);
		this.mPositiveClickListener = positiveClickListener;
		this.mNegativeClickListener = negativeClickListener;
		setContentView(R.layout.xy_dialog_tip);
		findViewById(R.id.btn_positive).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					// cancel runs before the listener, so the listener sees an already cancelled
					// dialog. The call is skipped when no listener was given.
					XYDlgTip.this.cancel();
					if (XYDlgTip.this.mPositiveClickListener != null) {
						XYDlgTip.this.mPositiveClickListener.onClick(
						XYDlgTip.this, -1);
					}
				}

			});
		findViewById(R.id.btn_nagetive).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					// The negative button also passes -1, so a listener shared by both buttons
					// cannot tell them apart from the which value.
					XYDlgTip.this.cancel();
					if (XYDlgTip.this.mNegativeClickListener != null) {
						XYDlgTip.this.mNegativeClickListener.onClick(
						XYDlgTip.this, -1);
					}
				}
			});
	}

	public void setContent(String content) {
		if (!(TextUtils.isEmpty(content))) {
			((TextView) findViewById(R.id.tv_content)).setText(content);
		}
	}

	public void setNegativeBtnText(String negativeBtnText) {
		if (!(TextUtils.isEmpty(negativeBtnText))) {
			((Button) findViewById(R.id.btn_nagetive)).setText(negativeBtnText);
		}
	}

	public void setPositiveBtnText(String positiveBtnText) {
		if (!(TextUtils.isEmpty(positiveBtnText))) {
			((Button) findViewById(R.id.btn_positive)).setText(positiveBtnText);
		}
	}

	public void setTitle(String title) {
		if (!(TextUtils.isEmpty(title))) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
	}
}
