/*
 * Serializable description of one image (its size variants, byte size, dimensions, type and
 * extension), so a list of them can travel in Intent extras and saved state.
 */
package com.product.android.ui.showImage;

import java.io.Serializable;

/**
 * 图片数据格式
 */
public class CommonImage implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 图片id
	 */
	public String id;
	
	/**
	 * 图片全路径
	 */
	public String image_original;
	
	/**
	 * 中略图
	 */
	public String image_middle;
	
	/**
	 * 缩略图
	 */
	public String image_thumb;
	
	/**
	 * 文件大小
	 */
	public long image_size;
	
	/**
	 * 长
	 */
	public int image_width;
	
	/**
	 * 高
	 */
	public int image_height;
	public int image_type;//1:gif
	public String image_ext;
}
