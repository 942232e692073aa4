/*
 * Callback that UserCacheManager calls on the main thread with a fetched OapUser.
 */
package com.nd.android.u.contact.cache;

import com.product.android.commonInterface.contact.OapUser;

public interface ProfileUserCacheCallback {
	void refresh(OapUser user);
}
