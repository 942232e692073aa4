/*
 * Overrides GIF detection so weibo images are checked by their image_ext value together with the
 * URL.
 */
package com.android.u.weibo.weibo.utils;

import com.common.android.utils.ImageUtils;
import com.product.android.ui.imageHolder.Picture;

public class PictureHolderForWeibo extends Picture {
    public String image_ext;

    @Override
    public boolean isGif() {
        return ImageUtils.isGifForWeibo(image_ext, url);
    }
}
