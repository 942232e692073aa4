/*
 * Adds no behaviour to DefaultTalkPopWindow; the constructor passes the activity and anchor view
 * straight through.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.view.View;

import com.common.android.utils.audio.DefaultTalkPopWindow;

/**
 * The hold-to-talk recording window of the chat bottom bar.
 */
public class NewTalkPopWindow extends DefaultTalkPopWindow {

	public NewTalkPopWindow(Activity context, View view) {
		super(context, view);
	}
}
