/*
 * Stores and reads passport photo records keyed by uid in the uu_passportphoto table. Reads go
 * through a SqliteTemplate built in the constructor, and PassportPhotoMapper turns the matched row
 * into an object. Writes skip the template and call SQLiteDatabase.replace directly with the
 * values from photoToValues.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.PassportPhotoDao;
import com.nd.android.u.contact.dataStructure.PassportPhoto;
import com.nd.android.u.contact.db.NDDatabase;

public class PassportPhotoDaoImpl implements PassportPhotoDao {

	private SqliteTemplate sqliteTemplate;
	
	public PassportPhotoDaoImpl() {
		sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
	}
	
	public PassportPhoto findPassportPhoto(long uid) {
		Query query = new Query();
        query.from("uu_passportphoto", null).where("uid = ?", uid);

        return sqliteTemplate.queryForObject(query, new PassportPhotoMapper());
	}
	
	/**
	 * Returns -1 for a null photo without touching the database. Otherwise it returns what replace
	 * returns: the new row ID, or -1 on error. Replace removes any row that clashes on a unique or
	 * primary key, then inserts, so saving the same key again does not fail.
	 */
	public long insertPassportPhoto(PassportPhoto passportPhoto) {
		long id = -1;
		if (passportPhoto == null) {
			return id;
		}
		
		SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
		id = db.replace("uu_passportphoto", null, photoToValues(passportPhoto));
		return id;
	}

	private ContentValues photoToValues(PassportPhoto passportPhoto) {
		ContentValues cv = new ContentValues();
		cv.put("uid", passportPhoto.uid);
		cv.put("url", passportPhoto.url);
		cv.put("updatetime", passportPhoto.updateTime);

		return cv;
	}

	private static final class PassportPhotoMapper implements RowMapper<PassportPhoto> {
        /**
         * Never returns null. A null or empty cursor yields a PassportPhoto with default field
         * values, so callers must check its fields rather than the reference.
         */
        public PassportPhoto mapRow(Cursor cursor, int rowNum) {
        	PassportPhoto passportPhoto = new PassportPhoto();
            if (cursor != null && cursor.getCount() > 0) {
            	passportPhoto.uid = cursor.getLong(cursor.getColumnIndex("uid"));
            	passportPhoto.url = cursor.getString(cursor.getColumnIndex("url"));
            	passportPhoto.updateTime = cursor.getLong(cursor.getColumnIndex("updatetime"));
            }
            return passportPhoto;
        }
    }
}
