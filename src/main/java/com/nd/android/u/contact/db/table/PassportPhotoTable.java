/*
 * Holds the name and create statement for uu_passportphoto; the unique uid column limits each user
 * to one photo row.
 */
package com.nd.android.u.contact.db.table;

/**
 * 证件照表 uu_passportphoto，uid 唯一，重复保存时覆盖
 */
public final class PassportPhotoTable {
	public static final String TABLE_NAME = "uu_passportphoto";

	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (_id integer primary key autoincrement, uid BIGINT not null unique, url text, updatetime BIGINT)";

	private PassportPhotoTable() {
	}
}
