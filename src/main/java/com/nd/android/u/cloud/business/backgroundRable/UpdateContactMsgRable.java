/*
 * Background task that asks the senior system service for the current user's count of new junior
 * applications and stores it in the NewContactCount singleton.
 */
package com.nd.android.u.cloud.business.backgroundRable;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.activity.senior.NewContactCount;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.product.android.business.ApplicationVariable;

public class UpdateContactMsgRable extends NdAbstractTask{

	@Override
	public void run() {
		try {
			NewContactCount.getInstance().setCount(
					ContactOapComFactory.getInstance().getSeniorSystemCom()
							.getNewJuniorApplyCount( 
									 ApplicationVariable.INSTANCE.getOapUid()));
		} catch (HttpException e) {
			// On an HttpException the stored count is left unchanged.
			e.printStackTrace();
		} 
	}
}
