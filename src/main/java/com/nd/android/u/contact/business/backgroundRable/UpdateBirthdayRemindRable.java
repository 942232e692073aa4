/*
 * Processes new birthday reminders in the background unless the shared flag is 1, then resets that
 * flag to 0.
 */
package com.nd.android.u.contact.business.backgroundRable;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.contact.business.BirthdayRemindPro;
import com.product.android.business.bean.SysParam;

public class UpdateBirthdayRemindRable extends NdAbstractTask {

    @Override
    public final void run() {
    	
        if(SysParam.getInstance().getObtainupdatebirthdayremind() != 1){
            boolean bRet = BirthdayRemindPro.processNewRemind();
            // The flag is reset whatever the processing returned.
            SysParam.getInstance().setObtainupdatebirthdayremind(0);
            if(bRet){
	            if(Thread.interrupted()){
	            }
            }
        }
    }
}
