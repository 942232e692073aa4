/*
 * Turns a praise broadcast into an onPraise or onCancelPraise call on a PraiseListener, passing
 * the post id, success flag and praise type read from the intent extras.
 */
package com.nd.schoollife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.schoollife.ui.common.process.PraiseListener;

public class PraiseChangeReceiver extends BroadcastReceiver {

	private PraiseListener mListener;
	
	public PraiseChangeReceiver(){
		
	}
	
	public PraiseChangeReceiver(PraiseListener listener){
		this.mListener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(null != mListener){
			boolean isSuccess = intent.getBooleanExtra("BOOL_PRAISE_IS_SUCCESS", false);
			// Missing extras give a postId of -1 and a type of -1.
			long postId = intent.getLongExtra("INT_POST_ID", -1);
			int type = intent.getIntExtra("PRAISE_OR_CANCEL", -1);
			// Enum valueOf needs the string to match a constant name exactly; a null or unknown
			// PRAISE_TYPE throws instead of reaching the listener.
			PraiseListener.PRAISE_TYPE praiseType = PraiseListener.PRAISE_TYPE.valueOf(intent.getStringExtra("PRAISE_TYPE"));
			
			// Only type 0 cancels; 1, -1 or any other value is handled as a praise.
			if(type == 0){
				mListener.onCancelPraise(postId, isSuccess, praiseType);
			} else {
				mListener.onPraise(postId, isSuccess, praiseType);
			} 
		}
	}
}
