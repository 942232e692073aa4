/*
 * Builds a dialog with a free-text field; pressing send passes the group id and the typed text to
 * the chat module's add-group request command, then closes the dialog.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.commonInterface.contact.OapGroup;

/**
 * 申请加入需验证的群：填写验证信息后发送加群请求
 */
public class AddGroupRequestDialog extends AlertDialog.Builder {
	private OapGroup mGroup;
	private EditText edit;

	public AddGroupRequestDialog(Context context, OapGroup group) {
		super(context);
		mGroup = group;
		setTitle(R.string.need_validation_to_join_the_group);
		edit = new EditText(context);
		setView(edit);
		setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is read when send is pressed, so an empty field sends an empty message.
				ContactCallOtherModel.ChatEntry.ImsSendGroupCommandAddGroupRequest(mGroup.getGid(),
						edit.getText().toString());
				dialog.dismiss();
			}
		});
		// A null listener means cancel only closes the dialog.
		setNegativeButton(R.string.cancel, null);
	}
}
