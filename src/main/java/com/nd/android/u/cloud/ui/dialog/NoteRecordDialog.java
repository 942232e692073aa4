/*
 * Builds a list dialog of message actions, with labels taken from the msg_opration_type string
 * array. Choice 0 and choice 2 post a Message with what 3 or 4 and the MessageInfo to the given
 * Handler. Choice 1 copies the message text to the clipboard. All choices are ignored while
 * RecentContactRecords.INSTANCE is empty.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.contact.dataStructure.MessageInfo;
import com.nd.android.u.oap.jmedu.R;

public class NoteRecordDialog extends AlertDialog.Builder{
		
	/**
	 * Read from the application's resources when the dialog is built, so labels follow the app
	 * locale rather than the passed context.
	 */
	protected CharSequence[] items = OapApplication.getInstance().getResources().getStringArray(R.array.msg_opration_type);
	protected MessageInfo messageinfo;
	protected Handler handler;
	private  ClipboardManager cm ;
	private Context context;
	public NoteRecordDialog(Context context) {
		super(context);
		this.context = context;
		
		registEvent();
		
	}
	
	public NoteRecordDialog(Context context,MessageInfo messageinfo,Handler handler) {
		// this(context) already registers the listeners; the registEvent call below sets them
		// again, replacing the first item listener.
		this(context);		
        this.context=context;
		this.messageinfo = messageinfo;
		this.handler = handler;
		registEvent();
		
	}
	
	public  void registEvent() {
		this.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(RecentContactRecords.INSTANCE.isEmpty())
				{
				   // Returning without dismiss leaves the dialog open with no action taken.
				   return;
				}
				switch(item) {
				case 0:
					Message m = new Message();
					// A new Message is built each time, and it is sent only if a handler was
					// given.
					m.obj =  messageinfo;
					m.what = 3;
					if (handler != null) {
						handler.sendMessage(m);
					}
					dialog.dismiss();
					break;
				case 1:
					if (cm==null)
           			{
           				cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
           			}
					// With no MessageInfo, an empty string is copied.
					cm.setText((messageinfo != null ? messageinfo.getMsg():"" )); 
					dialog.dismiss();
					break;
				case 2:
					Message m2 = new Message();
					m2.obj =  messageinfo;
					m2.what =4;
					if (handler != null) {
						handler.sendMessage(m2);
					}
					dialog.dismiss();
				}
				
			}
		});
		this.setNeutralButton(com.nd.rj.common.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
	}	
}
