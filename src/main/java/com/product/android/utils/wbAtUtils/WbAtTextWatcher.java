/*
 * After each edit of its EditText, re-applies mention image spans when the paste listener reports
 * a paste, and then clears that flag. It then clamps the listener's stored cursor position to the
 * text length and moves the field's cursor there. Nothing happens until setPasteListener supplies
 * a listener, and the other two callbacks are empty.
 */
package com.product.android.utils.wbAtUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.product.android.utils.MyPasteListener;

public class WbAtTextWatcher implements TextWatcher{
	private Context mContext;
	private EditText mEditText;
	private MyPasteListener mPasteListener;

	public WbAtTextWatcher(Context context, EditText editText){
		mContext = context;
		mEditText = editText;
	}

	public void setPasteListener(MyPasteListener paste) {
		mPasteListener = paste;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mPasteListener == null)
			return;
		if (mPasteListener.getIsDoPaste()) {
			WbAtView.setSpanAtName(mContext, s, (int) mEditText.getTextSize());// 粘贴后把@标签显示为@框
			mPasteListener.setIsDoPaste(false);
		}
		// Example: a stored position of 12 on 8 characters of text becomes 8, and -3 becomes 0.
		int curSelection = mPasteListener.getSelection();
		if (curSelection < 0) {
			mPasteListener.setSelection(0);
		} else if (curSelection > s.length()) {
			mPasteListener.setSelection(s.length());
		}
		mEditText.setSelection(mPasteListener.getSelection());
	}
}
