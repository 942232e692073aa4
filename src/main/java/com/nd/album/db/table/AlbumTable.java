/*
 * Holds the table name, the column names and the create statement for the uu_album image table.
 * Through BaseColumns it also inherits the standard _id and _count column constants.
 */
package com.nd.album.db.table;

import android.provider.BaseColumns;

/**
 * <pre>
 * 相册图片表</br></br>
 * 存储相册中图片的id、dna和url</br>
 * </pre>
 * 
 */
public class AlbumTable implements BaseColumns {
	/**
	 * 表名
	 */

	public static final String TABLE_NAME = "uu_album";

	/**
	 * 图片类型
	 */
	public static final String FIELD_IMG_TYPE = "image_type";
	
	/***
	 * 存储相册封面图
	 */
	public static final String FIELD_URL ="file_url";
	
	/**
	 * 用户id
	 */
	public static final String FIELD_CREATORID = "creator_id";

	/**
	 * 图片的小图 URL
	 */
	public static final String FIELD_IMG_THUMB_URL = "thumburl";

	/**
	 * 图片的大图 URL
	 */
	public static final String FIELD_IMG_LARGE_URL = "largeurl";    
	/**
	 * 图片 是否有新评论
	 */
	public static final String FIELD_NAV_CNT = "navcnt";
	
	/**
	 * 图片的 DNA 值
	 */
	public static final String FIELD_FILE_DNA = "file_dna";

	/**
	 * 图片ID
	 */
	public static final String FIELD_IMAGEID ="imageId";

	/**
	 * 最新评论数量
	 */
	public static final String FIELD_COMMENT_CNT = "commentcnt";
	/**
	 * 点赞数
	 */
	public static final String FIELD_PRAISE_CNT = "praisecnt";
	
	/**
	 * 相册ID
	 */
	public static final String FIELD_ALBUM_ID ="album_id";

	/**
	 * imageId is the primary key, so a second row with the same id breaks the constraint.
	 * creator_id must be non-null, and album_id, the URLs and the counts may be null.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (" + FIELD_IMAGEID + "  BIGINT not null primary key, " 
			+  FIELD_CREATORID + "  BIGINT not null ,"
			+  FIELD_URL + " text,"
			+ FIELD_IMG_THUMB_URL + " text,"
			+ FIELD_IMG_LARGE_URL + " text, " 
			+ FIELD_FILE_DNA + " text, " 
			+ FIELD_NAV_CNT + " integer, " 
			+ FIELD_COMMENT_CNT + " integer, " 
			+ FIELD_PRAISE_CNT + " integer, "
			+ FIELD_ALBUM_ID + "  BIGINT )";
}
