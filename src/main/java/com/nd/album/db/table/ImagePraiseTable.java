/*
 * Names the image_praise table and its columns; the composite (uid, image_id) primary key allows
 * one row per user per image, which ImagePraiseDao's replace depends on.
 */
package com.nd.album.db.table;

/**
 * 定义一张表来记录你是否赞过一张图
 *
 */
public final class ImagePraiseTable {

    public static final String TABLE_NAME = "image_praise";

    public static final String FIELD_IMAGEID ="image_id";

    public static final String FIELD_UID ="uid";

    public static final String FIELD_IS_PRAISED ="isPraised";

    public static final String CREATE_TABLE = "create table " + TABLE_NAME
    + " (" + FIELD_UID + "  BIGINT not null ,"
    + FIELD_IMAGEID +  "  BIGINT, "
    + FIELD_IS_PRAISED + " integer, primary key(" + FIELD_UID + ", " + FIELD_IMAGEID +"))";

}
