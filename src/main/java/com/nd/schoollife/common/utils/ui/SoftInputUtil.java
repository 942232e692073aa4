/*
 * Looks up the input method service once in the constructor and reuses it; every method does
 * nothing when that service or the view is null.
 */
package com.nd.schoollife.common.utils.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows, hides or toggles the soft keyboard for a view.
 */
public class SoftInputUtil {

    private final InputMethodManager mImm;

    public SoftInputUtil(Context ctx) {
        mImm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideSoftInput(View view) {
        if (mImm != null && view != null) {
            mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        if (mImm != null && view != null) {
            // Focus is requested first because the input method shows the keyboard for the focused
            // view.
            view.requestFocus();
            mImm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void changeSoftInput(View view) {
        if (mImm != null && view != null) {
            // The toggle acts on the keyboard whatever view is passed; the view only receives
            // focus beforehand.
            view.requestFocus();
            mImm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
