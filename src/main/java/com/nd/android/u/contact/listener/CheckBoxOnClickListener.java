/*
 * Callback interface that receives the ID of the clicked friend together with the CheckBox that
 * was clicked.
 */
package com.nd.android.u.contact.listener;

import android.widget.CheckBox;

public interface CheckBoxOnClickListener {
	public void onClick(long friendID, CheckBox checkBox);
}
