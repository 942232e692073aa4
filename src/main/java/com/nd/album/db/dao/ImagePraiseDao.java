/*
 * Records one user's praise flag for one image in the image_praise table, using a database handle
 * that the caller supplies. updateImagePraise calls replace, so, given the table's (uid, image_id)
 * primary key, it overwrites any row for the same pair. It does not null-check db, whereas
 * deleteImagePraise skips a null db.
 */
package com.nd.album.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.nd.album.db.table.ImagePraiseTable;

public enum ImagePraiseDao {
    INSTANCE;

    /**
     * 记录我的赞操作记录
     *
     * @param db
     * @param imageId
     * @param uid
     * @param isMyPraise
     */
    public void updateImagePraise(SQLiteDatabase db, long imageId, long uid, int isMyPraise) {
        final String table = ImagePraiseTable.TABLE_NAME;
        ContentValues dicImgPraiInfo = new ContentValues();
        dicImgPraiInfo.put(ImagePraiseTable.FIELD_IMAGEID, imageId);
        dicImgPraiInfo.put(ImagePraiseTable.FIELD_UID, uid);
        dicImgPraiInfo.put(ImagePraiseTable.FIELD_IS_PRAISED, isMyPraise);
        db.replace(table, null, dicImgPraiInfo);
    }

    /**
     * 删除我的赞
     *
     * @param db
     * @param imageId
     * @param uid
     */
    public void deleteImagePraise(SQLiteDatabase db, long imageId, long uid) {
        if (null != db) {
            StringBuilder whereCause = new StringBuilder();
            // The long ids are appended as number literals; imageId 5 and uid 7 give "image_id = 5
            // AND uid = 7".
            whereCause.append(ImagePraiseTable.FIELD_IMAGEID).append(" = ").append(imageId);
            whereCause.append(" AND ").append(ImagePraiseTable.FIELD_UID).append(" = ").append(uid);
            //删除
            db.delete(ImagePraiseTable.TABLE_NAME, whereCause.toString(), null);
        }
    }

}
