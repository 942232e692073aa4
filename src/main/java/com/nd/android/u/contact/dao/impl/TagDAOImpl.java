/*
 * Keeps ability tags per user in the uu_ability table, one row per uid and tigid pair. Writes
 * follow an upsert pattern: insertTag asks isExists whether the pair is already stored. It then
 * either inserts through the SqliteTemplate or calls updateTag, which converts the tag with
 * tagToValues and updates the matching row. Reads select by uid, optionally capped with a limit,
 * and map each row through TagMapper.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.TagDao;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.TagInfo;

import java.util.List;

/**
 * 能力标签
 *
 */
public class TagDAOImpl implements TagDao {

    private SqliteTemplate sqliteTemplate;
    public TagDAOImpl() {
        sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }
    /**
     * Returns -1 only for a null list. Any non-null list returns 1 whatever each insertTag did,
     * even an empty list that writes nothing, and the per-row IDs are discarded.
     */
    @Override
    public final long insertTagList(List<TagInfo> taginfos) {
        long id = -1;
        if (taginfos != null) {
            for (TagInfo taginfo : taginfos) {
                insertTag(taginfo);
            }
            id = 1;
        }
        return id;
    }
    
    /**
     * Returns the new row ID when it inserts. When the pair already exists and is updated instead,
     * it returns -1, so -1 here does not by itself mean failure.
     */
    public final long insertTag(TagInfo taginfo) {
        long id = -1;
        boolean isExit = isExists(taginfo);
        if (!isExit) {
            Query insertAction = new Query();
            insertAction.into("uu_ability");
            insertAction.values(tagToValues(taginfo));
            id = sqliteTemplate.insert(insertAction);
        }
        else {
            updateTag(taginfo);
        }
        return id;
    }
    /**
     * Filters on both uid and tigid and selects only _id, since only the row count matters. The
     * cursor is closed before returning, so repeated upsert calls do not leave handles open.
     */
    public final boolean isExists(TagInfo taginfo) {
        Query selectAction = new Query(NDDatabase.getInstance().getDb(false));  
        selectAction.from("uu_ability", new String[] {"_id" });
        selectAction.where("uid = ?", taginfo.getUid());
        selectAction.where("tigid = ? ", taginfo.getTagid());
        selectAction.orderBy("tigid ASC");

        boolean retValue = false;
        Cursor cursor = selectAction.select();
        if (cursor != null && cursor.getCount() > 0) {
            retValue = true;
        }
        else {
            retValue = false;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        
        return retValue;
    }
    /**
     * Converts the tag with the same tagToValues used for inserts, so the uid and tigid in the
     * values also pick the row that is updated.
     */
    public final boolean updateTag(TagInfo tagInfo) {
        return updateTag(tagToValues(tagInfo));
    }
    
	@Override
	public final List<TagInfo> findTag(long uid) {
		Query selectAction = new Query();
		selectAction.from("uu_ability", null).where(
				"uid = ?", uid);

		return sqliteTemplate.queryForList(selectAction, new TagMapper());
	}

	/**
	 * Same query as findTag, with at most limit rows returned.
	 */
	@Override
	public final List<TagInfo> findTagByLimit(long uid, int limit) {
		Query selectAction = new Query();
		selectAction.from("uu_ability", null)
				.where("uid = ?", uid).limit(limit);

		return sqliteTemplate.queryForList(selectAction, new TagMapper());
	}
      
    /**
     * Removes every tag row for the uid in one statement and returns the template's delete result.
     */
    @Override
    public final boolean deleteTag(long uid) {

        Query deleteAction = new Query();
        deleteAction.from("uu_ability", new String[] {"_id" });
        deleteAction.where("uid = ?", uid);

        return sqliteTemplate.delete(deleteAction);
    }
    
    /**
     * The update is restricted to the row matching the uid and tigid carried in the values.
     */
    public final boolean updateTag(ContentValues cv) {
        Query upAction = new Query();
        upAction.setTable("uu_ability").values(cv);
        upAction.where("uid = ?", cv.getAsLong("uid"));
        upAction.where("tigid = ? ", cv.getAsLong("tigid"));
        return sqliteTemplate.upload(upAction) > 0;
    }
    private ContentValues tagToValues(TagInfo taginfo) {
        ContentValues cv = new ContentValues();
        cv.put("uid", taginfo.getUid());
        cv.put("tigid", taginfo.getTagid());
        cv.put("tagname", taginfo.getTagname());
        return cv;
    }
    
    private static final class TagMapper implements RowMapper<TagInfo> {
        /**
         * A null or empty cursor yields a TagInfo with default fields instead of null. Only tigid
         * and tagname are read from the row.
         */
        public TagInfo mapRow(Cursor cursor, int rowNum) {
            TagInfo img = new TagInfo();
            if (cursor != null && cursor.getCount() > 0) {            
                img.setTagid(cursor.getInt(cursor
                        .getColumnIndex("tigid")));
                img.setTagname(cursor.getString(cursor
                        .getColumnIndex("tagname")));
            }
            return img;
        }
    }

}
