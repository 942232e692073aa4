/*
 * Key names used in dynamic-message JSON. CONTENT, IMG_URL_PREFIX and IMAGES appear under JSONBODY
 * in the puller's samples, and each IMAGES element holds a PATH.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

public class JsonKey {
	
	/** JSON包体目录 */
	public static final String JSONBODY = "jsonbody";
	/** 被邀请者的名称 */
	public static final String FRIEND_NAME = "friendName";
	/** 修改后的群组/讨论组名 */
	public static final String GROUP_NAME = "groupName";
	/** 动态消息内容 */
	public static final String CONTENT = "content";
	/** 动态时间戳 */
	public static final String TIME = "time";
	/** 图片地址目录（前缀） */
	public static final String IMG_URL_PREFIX = "imagepre";
	/** 图片路径的集合 */
	public static final String IMAGES = "images";
	/** 图片的地址 */
	public static final String PATH = "path";
}
