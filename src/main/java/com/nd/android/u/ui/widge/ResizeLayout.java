/*
 * Adds no behaviour to LinearLayout; the two constructors allow creation from code and from XML
 * inflation.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the chat screen; it takes the height left over by the soft keyboard.
 */
public class ResizeLayout extends LinearLayout {

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
