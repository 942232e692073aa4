/*
 * Callback that receives a profile head bitmap along with its user space and a female flag.
 */
package com.product.android.business.headImage;

import android.graphics.Bitmap;

public interface ProfileHeadImageCacheCallback {
	public void refresh(final String userSpace, boolean female, Bitmap bm);
}
