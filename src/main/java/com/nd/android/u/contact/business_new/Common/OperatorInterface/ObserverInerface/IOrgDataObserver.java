/*
 * Callback reporting how an organization data refresh ended: 0 means success and negative codes
 * mean failure.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

public interface IOrgDataObserver {
	public final static int ORG_DATA_OBSERVER_ERR_UID = -2;
	public final static int ORG_DATA_OBSERVER_REQ_DATA_ERR = -1;
	public final static int ORG_DATA_OBSERVER_SUCCESS = 0;

	public void FinishRefreshData(int nResult);
}
