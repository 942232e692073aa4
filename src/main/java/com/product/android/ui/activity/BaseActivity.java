package com.product.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base screen: onCreate hands on to _onCreate, where a screen sets its layout and calls
 * initComponent (find views), initComponentValue (fill them) and initEvent (listeners). A screen
 * whose _onCreate returns false cannot show and is finished.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!_onCreate(savedInstanceState)) {
			finish();
		}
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
}
