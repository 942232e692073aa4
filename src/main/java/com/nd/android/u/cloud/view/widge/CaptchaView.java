/*
 * A captcha input widget that inflates its text field and image into itself, returns the typed
 * text and swaps the image. Showing and hiding both clear the typed text; hiding also drops the
 * image and collapses the view with GONE.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.u.oap.jmedu.R;

public class CaptchaView extends LinearLayout {
	private View mViewRoot;
	private EditText mEtCaptcha;
	private ImageView mIvCaptcha;
	public CaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as parent attaches the layout and returns this view, so mViewRoot's
		// visibility is the whole widget's.
		mViewRoot = LayoutInflater.from(context).inflate(R.layout.captcha, this);
		mEtCaptcha = (EditText)mViewRoot.findViewById(R.id.captcha_text);
		mIvCaptcha = (ImageView)mViewRoot.findViewById(R.id.captcha_image);
	}

	public String getCaptcha() {
		return mEtCaptcha.getText().toString();
	}

	public void refreshCaptchaImage(Drawable checkCode) {
		mIvCaptcha.setBackgroundDrawable(checkCode);
	}

	public void showCaptcha(Drawable checkCode) {
		mViewRoot.setVisibility(VISIBLE);
		mEtCaptcha.setText("");
		mIvCaptcha.setBackgroundDrawable(checkCode);
	}

	public void hideCaptcha() {
		mEtCaptcha.setText("");
		mIvCaptcha.setBackgroundDrawable(null);
		mViewRoot.setVisibility(GONE);
	}
}
