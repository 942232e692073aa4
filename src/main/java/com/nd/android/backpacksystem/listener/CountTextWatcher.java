/*
 * Attaches itself to the EditText in its constructor and rewrites the text after each edit until
 * it reads a number inside min..max.
 */
package com.nd.android.backpacksystem.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数量输入框：内容保持为 min..max 之间的数字，空或非数字改为 min，超出改为边界值
 */
public class CountTextWatcher implements TextWatcher {
    private final int mMin;
    private final int mMax;
    private final EditText mEditText;

    public CountTextWatcher(int min, int max, EditText editText) {
        mMin = min;
        mMax = max;
        mEditText = editText;
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int value;
        try {
            // Empty text, letters or a number beyond int range all fail here and become mMin, so
            // clearing the field puts mMin straight back.
            value = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            value = mMin;
        }
        // With min 1 and max 99, typing 150 gives 99 and 0 gives 1.
        int fixed = Math.max(mMin, Math.min(mMax, value));
        String text = String.valueOf(fixed);
        // setText fires afterTextChanged again. The second pass finds matching text and stops, so
        // this comparison ends the recursion. Text such as "007" parses but differs, so it is
        // rewritten to "7".
        if (!text.equals(s.toString())) {
            mEditText.setText(text);
            // Keeps the cursor after the last digit once the text is replaced.
            mEditText.setSelection(text.length());
        }
    }
}
