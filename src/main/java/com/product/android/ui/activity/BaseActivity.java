/*
 * Template base for screens. onCreate restores saved data, then runs the subclass's _onCreate and
 * finishes the activity when that reports failure. Empty init hooks give subclasses a fixed place
 * for view setup, and helper methods start other screens and hide the soft keyboard.
 */
package com.product.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base screen: onCreate gives the saved state to setSavedData, then hands on to _onCreate, where a screen sets its layout and calls
 * initComponent (find views), initComponentValue (fill them) and initEvent (listeners). A screen
 * whose _onCreate returns false cannot show and is finished. The IM broadcasts reach it through
 * the handler_CMD_* hooks of BaseReceiveActivity.
 */
public class BaseActivity extends BaseReceiveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before _onCreate, so fields restored from the bundle are ready when the screen
		// builds its views. The bundle is null on a fresh start.
		setSavedData(savedInstanceState);
		if (!_onCreate(savedInstanceState)) {
			// Calling finish during onCreate closes the activity before it ever becomes visible.
			finish();
		}
	}

	protected void setSavedData(Bundle savedInstanceState) {
	}

	protected boolean _onCreate(Bundle savedInstanceState) {
		return true;
	}

	protected void initComponent() {
	}

	protected void initComponentValue() {
	}

	protected void initEvent() {
	}

	protected void goTo(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Opens the screen with the bundle as its extras.
	 */
	protected void goTo(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected void toActivity(Class<?> cls, Bundle bundle) {
		goTo(cls, bundle);
	}

	/**
	 * Hides the soft keyboard of the view that has the focus, if any.
	 */
	protected void hideSoftInput() {
		// With no focused view there is no window token to use, so nothing is hidden.
		View focus = getCurrentFocus();
		if (focus != null) {
			hideSoftInput(focus);
		}
	}

	protected void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
