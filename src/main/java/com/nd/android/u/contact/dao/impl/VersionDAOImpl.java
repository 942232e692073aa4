/*
 * Reads and writes the version record in the uu_version table, which holds the orgver, classver
 * and userver numbers. Most methods share one SqliteTemplate built once on the database from
 * getDb(true). insertVersion tries an update first and inserts only when no row was changed. Rows
 * are turned back into VersionInfo objects by the nested VersionMapper.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.VersionDao;
import com.nd.android.u.contact.dataStructure.VersionInfo;
import com.nd.android.u.contact.db.NDDatabase;

public class VersionDAOImpl implements VersionDao {
    /**
     * Shared by every method except isExists, which builds its own Query on the database from
     * getDb(false).
     */
    private SqliteTemplate sqliteTemplate;

    public VersionDAOImpl() {
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    @Override
    public VersionInfo findVersion() {
        // No column list and no where condition are given, and the returned object comes from
        // VersionMapper reading the three version columns.
        Query query = new Query();
        query.from("uu_version", null);
        VersionInfo cache = sqliteTemplate.queryForObject(query,new VersionMapper());
        return cache;
    }

    @Override
    public final long insertVersion(VersionInfo cache) {
        long result = -1;
        // The single record is updated in place, and a new row is inserted only when no row
        // exists yet. The update path always returns -1, so callers cannot tell an update from a
        // failed insert by the result.
        if(!updateVersion(cache)) {
            Query query = new Query();
            query.into("uu_version").values(versionToValues(cache));
            result = sqliteTemplate.insert(query);
        }
        return result;
    }
    
    /**
     * True when some row has all three given version numbers. A null cursor counts as no match,
     * and the cursor is closed before returning.
     */
    public final boolean isExists(VersionInfo cache) {
        Query query = new Query(NDDatabase.getInstance().getDb(false));
        query.from("uu_version", new String[]{"_id"}).
        where("orgver = ? ", cache.getOrgver()).
        where("classver = ? ", cache.getClassver()).
        where("userver = ? ", cache.getUserver());
        Cursor cursor = query.select();
        boolean result = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    @Override
    public final boolean updateVersion(VersionInfo cache) {
        ContentValues newValues = versionToValues(cache);
        return updateVersion(newValues);
    }

    /**
     * Unlike the visitor update, no where condition is set here. The result is true only when
     * upload reports a count above zero.
     */
    public final boolean updateVersion(ContentValues newValues) {
        Query query = new Query();
        query.setTable("uu_version").values(newValues);
        return sqliteTemplate.upload(query) > 0;
    }

    /**
     * The keys must match the uu_version column names that VersionMapper reads back.
     */
    private ContentValues versionToValues(VersionInfo cache) {
        ContentValues v = new ContentValues();
        v.put("orgver", cache.getOrgver());
        v.put("classver", cache.getClassver());
        v.put("userver", cache.getUserver());
        return v;
    }

    @Override
    public boolean deletVersion() {
        Query query = new Query();
        query.from("uu_version", new String[]{"_id"});
        return sqliteTemplate.delete(query);
    }



	private static final class VersionMapper implements RowMapper<VersionInfo> {


        @Override
        public VersionInfo mapRow(Cursor cursor, int rowNum) {
            VersionInfo cache = new VersionInfo();
            // A null or empty cursor yields a VersionInfo whose setters were never called.
            if(cursor != null && cursor.getCount() > 0) {
                cache.setOrgver(cursor.getInt(cursor.getColumnIndex("orgver")));
                cache.setClassver(cursor.getInt(cursor.getColumnIndex("classver")));
                cache.setUserver(cursor.getInt(cursor.getColumnIndex("userver")));
            }
            return cache;
        }
    }

}
