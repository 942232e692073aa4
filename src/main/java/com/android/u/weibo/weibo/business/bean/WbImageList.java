/*
 * Serializable list of WbImage entries, used as a post's image field, adding only the BaseType
 * marker.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

public class WbImageList extends ArrayList<WbImage> implements BaseType,
		Serializable {
	private static final long serialVersionUID = 1L;

}
