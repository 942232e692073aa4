/*
 * Relays a broadcast to an InputContentListener, calling onShow or onHide according to a boolean
 * extra.
 */
package com.nd.schoollife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.schoollife.ui.common.process.InputContentViewManager;

public class ChangeMainBottom extends BroadcastReceiver {

	private InputContentViewManager.InputContentListener mListener;
	
	public ChangeMainBottom(){
		
	}
	
	public ChangeMainBottom(InputContentViewManager.InputContentListener listener){
		this.mListener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// With the no-argument constructor the listener stays null and every broadcast is ignored.
		if(mListener != null){
			// A missing extra counts as true, so onShow is called.
			boolean isShow = intent.getBooleanExtra("BOOL_MAIN_BOTTOM_CHANGE", true);
			
			if(isShow){
				mListener.onShow();
			} else {
				mListener.onHide();
			}
		}
	}

}
