/*
 * Adapter-style base: all three callbacks are empty, so a subclass overrides only what it needs
 * and reads the watched field through mEditText.
 */
package com.nd.android.u.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The watcher of one password field; each field's own checks go in afterTextChanged.
 */
public abstract class PasswordTextWatcher implements TextWatcher {
	protected EditText mEditText;

	public PasswordTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {}
}
