/*
 * Post image type adding only the BaseType marker to CommonImage; ImageExtraInfo reads its
 * image_ext and image_type.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;
import com.product.android.ui.showImage.CommonImage;

/**
 * 微博图片
 */
public class WbImage extends CommonImage implements BaseType {
	private static final long serialVersionUID = -8550207173426890000L;
}
