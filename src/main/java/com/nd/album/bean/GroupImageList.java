package com.nd.album.bean;

import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

/** 按时间分类 相册封装 */
public class GroupImageList {
	
	/** 相册所在的年份 */
	public int year;
	
	/** 相册照片在这个时间段 */
	public String time;
	
	/** 该分组的相片列表 */
	public ArrayList<Image> imageList = null;

}
