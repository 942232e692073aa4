/*
 * Fetches, in the background, the new junior application count for the current login uid.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.util.Log;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.product.android.business.ApplicationVariable;

public class UpdateMySeniorRable extends NdAbstractTask {

    @Override
    public final void run() {
    	try {
			ContactOapComFactory.getInstance().getSeniorSystemCom().getNewJuniorApplyCount(ApplicationVariable.INSTANCE.getOapUid());
		} catch (HttpException e) {
			// An HTTP failure is printed and the task still finishes normally.
			e.printStackTrace();
		}
        // Thread.interrupted also clears the interrupt flag; an interruption is only logged.
        if(Thread.interrupted()){
        	Log.e("DYF", "UpdateMySeniorRable interrupted");
        }
    }
}
