/*
 * Shows a two-tab header for choosing between job-number login and account login. A tap on the tab
 * that is not current only reports the new LoginType to the registered listener. The current type
 * and the tab styling change only in setUI, so the listener has to call setUI to complete a
 * switch. Until the stored preference flag is true, the job-number label carries an inline image.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable.LoginType;
import com.product.android.utils.SharedPreferenceHelper;

public class LoginTabTitle extends LinearLayout {
	private TextView mTvJobNumber;
	private TextView mTv91Account;
	private Drawable mSelectedMark;
	private OnLoginTabChangeListener mListener;
	/**
	 * Starts as job-number login, but no tab is styled until setUI runs.
	 */
	private LoginType mCurrentLoginType = LoginType._JOB_NUMBER_LOGIN;

	public LoginTabTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaching to this view returns this view, with the layout's views as its children, so
		// lookups on it find them.
		View theHead = mInflater.inflate(R.layout.login_tab_title, this, true);
		
		mTvJobNumber = (TextView) theHead.findViewById(R.id.tvLoginWorkId);
		mTvJobNumber.setOnClickListener(mOnClick);
		
		mTv91Account = (TextView) theHead.findViewById(R.id.tvLogin91);
		mTv91Account.setOnClickListener(mOnClick);
		Resources res = getResources();
		mSelectedMark = res.getDrawable(R.drawable.login_tab_selected);
		// The flag is only read here; when it is absent or false, the label gets the image badge
		// below.
		if(SharedPreferenceHelper.getInstance().loadBooleanKey("has_job_number_login", false))
		{
		    mTvJobNumber.setText(R.string.login_workid);
		}
		else
		{
	        String jobNumberLogin = res.getString(R.string.login_workid);
	        // The placeholder text exists only so the span has characters to cover, and the
	        // ImageSpan draws the drawable in their place; e.g. for a 4-character label the span
	        // runs from index 4 to the end of the combined string.
	        String textWithPlaceholder = jobNumberLogin + "`drawablePlaceholder`";    
	        SpannableString spannable = new SpannableString(textWithPlaceholder);
	        Drawable drawable = res.getDrawable(R.drawable.new_message);
	        // ImageSpan draws within the drawable's bounds, so they are set to its intrinsic size;
	        // without them it would draw at zero size.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	        spannable.setSpan(span, jobNumberLogin.length(), textWithPlaceholder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	        mTvJobNumber.setText(spannable);
		}
	}

	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvLoginWorkId:
				if (mListener != null) {
					LoginType newClickType = LoginType._JOB_NUMBER_LOGIN;
					// Tapping the already-current tab does nothing, and mCurrentLoginType is never
					// changed here.
					if (mCurrentLoginType != newClickType) {
						mListener.onChange(newClickType);
					}
				}
				break;
			case R.id.tvLogin91:
				if (mListener != null) {
					LoginType newClickType = LoginType._99_ACCOUNT_LOGIN;
					if (mCurrentLoginType != newClickType) {
						mListener.onChange(newClickType);
					}
				}
				break;
			}
		}
	};
	
	public LoginType getCurrentLoginType() {
		return mCurrentLoginType;
	}

	public interface OnLoginTabChangeListener {
		void onChange(LoginType lt);
	}
	
	public void setLoginTabChangeListener(OnLoginTabChangeListener listener) {
		mListener = listener;
	}

	public void setUI(LoginType idx) {
		Resources res = getResources();
		switch (idx) {
		case _JOB_NUMBER_LOGIN:
			mTvJobNumber.setTextColor(res.getColor(com.nd.album.R.color.black));
			mTvJobNumber.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, mSelectedMark);
			mTv91Account.setTextColor(res.getColor(com.nd.album.R.color.lightgrey));
			mTv91Account.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			break;
		case _99_ACCOUNT_LOGIN:
			mTvJobNumber.setTextColor(res.getColor(com.nd.album.R.color.lightgrey));
			mTvJobNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			mTv91Account.setTextColor(res.getColor(com.nd.album.R.color.black));
			mTv91Account.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, mSelectedMark);
			break;

		}
		// Recorded after the styling, so a later tap on this same tab is ignored by mOnClick.
		mCurrentLoginType = idx;
	}

}
