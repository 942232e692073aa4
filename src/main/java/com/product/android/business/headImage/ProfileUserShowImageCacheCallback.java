/*
 * Callback that receives a user-show bitmap for the given user space.
 */
package com.product.android.business.headImage;

import android.graphics.Bitmap;

public interface ProfileUserShowImageCacheCallback {
    public void refresh(String userSpace, Bitmap bm);
}
