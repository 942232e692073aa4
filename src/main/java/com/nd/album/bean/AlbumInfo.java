/*
 * Serializable holder for one album's metadata as public mutable fields, plus the integer type
 * codes that mAlbumType is compared against.
 */
package com.nd.album.bean;

import java.io.Serializable;

public class AlbumInfo  implements Serializable{
    
    /**
     * Serialized instances only read back while this value stays the same, so leave it unchanged
     * unless the stored form is meant to break.
     */
    public static final long serialVersionUID = 1L;

    /**
     * 相册ID
     */
    public long mAlbumId;
    
    /**
     * 封面图像的ID
     */
    public long mCoverPicId;
    
    /**
     * 封面图像的地址
     */
    public String mCoverPicUrl;
    
    /**
     * 相册的名称
     */
    public String mAlbumName;
    
    /**
     * 相册类型
     */
    public int mAlbumType;
    
    /**
     * 相册产生时间
     */
    public long mCreateTime;
    
    /**
     * 更新时间
     */
    public long mUpdateTime;
    
    /**
     * 相册拥有者ID
     */
    public long mOwnerId;
    
    /**
     * 相册中图像数量
     */
    public int mPicNum;
    
	/**
	 * 表示这个相册是系统默认的
	 */
	public static final int LANCH_ALBUM = 1;
	   
	/**
	 * 表示这个相册是头像
	 */
	public static final int AVATAR_ALBUM = 2;
	
	/**
	 * 表示这个相册是手机相册
	 */
	public static final int PHONE_ALBUM = 3;
	
	/**
	 * 表示这个相册是颜值相册
	 */
	public static final int SHOW_ALBUM = 4;
	
	/**
	 * 表示这个相册是企业微本相册
	 */
	public static final int ENTERPRISE_ALBUM = 5;
	
	/**
	 * 表示这个相册是幸福相册
	 */
	public static final int HAPPY_ALBUM = 6;
	
	/**
	 * 表示这个相册是全视界相册
	 */
	public static final int FULLVIEW_ALBUM = 7;
	
	/**
	 * True only when mAlbumType is FULLVIEW_ALBUM (7); any other code, including the 0 of a fresh
	 * instance, gives false.
	 */
	public boolean isFullViewAlbum(){
		return mAlbumType == FULLVIEW_ALBUM;
	}

}
