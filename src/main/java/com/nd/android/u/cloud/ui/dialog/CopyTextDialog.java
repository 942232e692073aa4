/*
 * Builds an alert dialog that copies a given message text to the clipboard. The Copy button copies
 * and closes, and Cancel just closes. getView inflates a row whose tap also copies, but the
 * constructor does not attach it, so a caller wanting that row must pass it to setView.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.u.chat.R;

public class CopyTextDialog extends AlertDialog.Builder{
	final String TAG="SelectMessageTypeDialog";
	private Context context;
	private String msgtxt;
	/**
	 * Fetched lazily from the system service on the first copy, then reused by both the row tap
	 * and the Copy button.
	 */
	private ClipboardManager cm ;
	
	
	private LinearLayout copy_layout;
	
	public CopyTextDialog(Context context,String msgtxt) {
		super(context);
		this.context = context;
		this.msgtxt=msgtxt;
		
		
		setTitle(R.string.edit_word);
		
		setListener();
	}
	
	View.OnClickListener bnOnClicked = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
     	   if (cm == null)
     	   {
     	   cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
     	   }
     	 
     	   // The row tap copies without closing the dialog, unlike the Copy button.
     	   cm.setText(msgtxt); 
     	
         
        }
    };
	
	public View getView()
    {
    	setTitle(R.string.edit_word);		
		View view=LayoutInflater.from(context).inflate(R.layout.copytext_list_item, null);
		copy_layout = (LinearLayout) view.findViewById(R.id.copy_layout);
		copy_layout.setOnClickListener(bnOnClicked);
        return view;
    }
	
	public void setListener()
	{ 
		
		setPositiveButton(context.getResources().getString(com.nd.android.u.oap.jmedu.R.string.copy), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                
				if (cm == null)
           	    {
           	    cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
           	    }
           	 
           	    cm.setText(msgtxt); 
			    dialog.dismiss();
			}
		});
		setNegativeButton(context.getResources().getString(com.nd.rj.common.R.string.cancel),new DialogInterface.OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
		
		
	}
}
