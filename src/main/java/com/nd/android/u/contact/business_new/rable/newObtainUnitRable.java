/*
 * Task whose constructor and run() have empty bodies, so scheduling it does nothing.
 */
package com.nd.android.u.contact.business_new.rable;

import com.common.android.utils.concurrent.NdAbstractTask;

/**
 * @todo:个人通讯录获取
 */
	public class newObtainUnitRable extends NdAbstractTask {

		public newObtainUnitRable() {
		}
		@Override
		public void run() {
		}
	}
