/*
 * Callback interface that receives an OapGroup through refresh().
 */
package com.nd.android.u.contact.cache;

import com.product.android.commonInterface.contact.OapGroup;

public interface ProfileGroupCallback {
	void refresh(OapGroup group);
}
