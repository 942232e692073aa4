/*
 * Maintains uu_friendrelation, which links a friend fid to a group fgid with a note, and joins it
 * with uu_user for friend lookups. Inserting a fid that already has a row rewrites that row's
 * group and note instead of adding one. Batch inserts call the single insert for each item inside
 * one transaction on the writable database, so each item still does its own lookup first. Lookups
 * go through the readable database or the template, and two raw SQL queries return fids by gender
 * and simple user records for everyone in the table.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public class FriendRelationDaoImpl implements FriendRelationDao {
    /**
     * Bound to the writable database; used by deletes, list reads, inserts and updates.
     */
    private SqliteTemplate sqliteTemplate = null;
    
    public FriendRelationDaoImpl() {
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }
    
    
    /**
     * Removes every row with this fid, across all groups.
     */
    @Override
    public final boolean deleteFriendRelation(long fid) {
        Query query = new Query();
        query.from("uu_friendrelation", new String[]{"_id"});
        query.where("fid = ?", fid);
        boolean flag = sqliteTemplate.delete(query);
        
        return flag;
    }
    
    @Override
    public final boolean deleteFriendRelationByGroup(int fgid) {
        Query query = new Query();
        query.from("uu_friendrelation", new String[]{"_id"});
        query.where("fgid = ?", fgid);
        boolean flag = sqliteTemplate.delete(query);
        
        return flag;
    }
    
    /**
     * No where clause, so this clears the whole table.
     */
    @Override
    public final boolean deleteFriendRelation() {
        Query query = new Query();
        query.from("uu_friendrelation", new String[]{"_id"});
        boolean flag = sqliteTemplate.delete(query);
        
        return flag;
    }
    
    /**
     * Returns the new row id when the fid was absent, or -1 when an existing row was updated
     * instead, so -1 here does not by itself mean failure.
     */
    @Override
    public final long insertFriendRelation(FriendRelation friend) {
        long id = -1;
        if (!isExists(friend.getFid())) {
            Query query = new Query();
            query.into("uu_friendrelation").values(friendrelationToValues(friend));
            id = sqliteTemplate.insert(query);
        } 
        else {
            updateFriendRelation(friend);
        }
        
        
        return id;
    }
    
    /**
     * Returns 1 once the loop completes, an empty list included, and -1 for a null list or when an
     * item throws, in which case endTransaction rolls the batch back.
     */
    @Override
    public final long insertFriendRelation(List<FriendRelation> friendList) {
        long flag = -1;
        if (null == friendList) {
            return flag;
        }
        
        NDDatabase.getInstance().getDb(true).beginTransaction();
        try {
            for (FriendRelation friend : friendList) {
                insertFriendRelation(friend);
            }
            NDDatabase.getInstance().getDb(true).setTransactionSuccessful();
            flag = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } 
        NDDatabase.getInstance().getDb(true).endTransaction();
        
        return flag;
    }
    
    @Override
    public boolean addFriendRelation(List<FriendRelation> friendList) {
        boolean flag = false;
        
        if (null == friendList || friendList.isEmpty()) {
            return flag;
        }
        
        int size = 0;
        try {
            NDDatabase.getInstance().getDb(true).beginTransaction();
            for (FriendRelation friend : friendList) {
                insertFriendRelation(friend);
                size++;
            }
            NDDatabase.getInstance().getDb(true).setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return flag;
        } finally {
            NDDatabase.getInstance().getDb(true).endTransaction();
        }
        
        // size reaches the list size whenever the loop finishes, so this is true once every item
        // went through.
        flag = (size != friendList.size()) ? false : true;
        
        return flag;
    }
    
    /**
     * If a fid has several rows, the loop keeps the last one read; returns null when there are
     * none.
     */
    @Override
    public FriendRelation searchFriendRelationByFid(long fid) {
        Query query = new Query(NDDatabase.getInstance().getDb(false));

        query.from("uu_friendrelation", null);
        query.where("fid = ?", fid);
        Cursor localCursor = query.select();
        FriendRelation friendrelation = null;
        
        if (null != localCursor && localCursor.getCount() > 0) {
            while (localCursor.moveToNext()) {
                friendrelation = new FriendRelation();
                friendrelation.setFgid(localCursor.getInt(localCursor.getColumnIndex("fgid")));
                friendrelation.setFid(localCursor.getLong(localCursor.getColumnIndex("fid")));
                friendrelation.setNoTe(localCursor.getString(localCursor.getColumnIndex("note")));
            }
        }
        
        if (null != localCursor) {
            localCursor.close();
        }
        
        return friendrelation;
    }
    
    /**
     * Builds a full object only to test whether one came back.
     */
    @Override
    public final boolean isExists(long uid){
        return searchFriendRelationByFid(uid) != null;
    }
    
    /**
     * True only when a single row matches both fid and fgid.
     */
    @Override
    public boolean isExistsInGroup(long fgid, long fid) {
        boolean flag = false;
        Query query = new Query(NDDatabase.getInstance().getDb(false));

        query.from("uu_friendrelation", null);
        query.where("fid = ?", fid);
        query.where("fgid = ?", fgid);
        Cursor localCursor = query.select();
        FriendRelation friendrelation = null;
        
        if (null != localCursor && localCursor.getCount() > 0) {
            while (localCursor.moveToNext()) {
                friendrelation = new FriendRelation();
                friendrelation.setFgid(localCursor.getInt(localCursor.getColumnIndex("fgid")));
                friendrelation.setFid(localCursor.getLong(localCursor.getColumnIndex("fid")));
                friendrelation.setNoTe(localCursor.getString(localCursor.getColumnIndex("note")));
            }
        }
        localCursor.close();
        
        if (null != friendrelation) {
            flag = true;
        }
        
        return flag;
    }
    
    /**
     * All rows, sorted by group id.
     */
    @Override
    public final List<FriendRelation> searchFriendRelation() {
        Query query = new Query();
        query.from("uu_friendrelation", null)
        .orderBy("fgid ASC");
        List<FriendRelation> localList = sqliteTemplate.queryForList(query, new FriendRelationMapper());
        
        return localList;
    }
    
    @Override
    public final List<FriendRelation> searchFriendRelation(int fgid) {
        Query query = new Query();
        query.from("uu_friendrelation", null)
        .where("fgid = ?", fgid).orderBy("fgid ASC");
        List<FriendRelation> localList = sqliteTemplate.queryForList(query, new FriendRelationMapper());
        
        return localList;
    }
    
    /**
     * Rewrites fgid, fid and note on every row with this fid, which is how an existing friend is
     * moved to another group.
     */
    @Override
    public final void updateFriendRelation(FriendRelation friend) {
        Query query = new Query();
        query.setTable("uu_friendrelation");
        query.where("fid = ?", friend.getFid()).values(friendrelationToValues(friend));
        sqliteTemplate.upload(query);
    }
    
    /**
     * The note is taken from getNode here and read back through setNoTe in the mappers.
     */
    private ContentValues friendrelationToValues(FriendRelation friendrelation) {
        ContentValues values = new ContentValues();
        values.put("fgid", friendrelation.getFgid());
        values.put("fid", friendrelation.getFid());
        values.put("note", friendrelation.getNode());
        return values;
    }
    
    /**
     * Returns an empty relation, not null, for a null or empty cursor.
     */
    private static final class FriendRelationMapper implements RowMapper<FriendRelation> {
        @Override
        public FriendRelation mapRow(Cursor cursor, int rowNum) {
            FriendRelation objet = new FriendRelation();
            if (null != cursor && cursor.getCount() > 0) {
                objet.setFgid(cursor.getInt(cursor.getColumnIndex("fgid")));
                objet.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
                objet.setNoTe(cursor.getString(cursor.getColumnIndex("note")));
            }
            
            return objet;
        }
    }


	/**
	 * The fgid <> '' test is never true for users with no relation row, since fgid is then NULL,
	 * so only users present in uu_friendrelation are returned; DISTINCT gives each fid once even
	 * when it sits in several groups. Gender is compared as quoted text, e.g. 1 gives gender =
	 * '1'.
	 */
	@Override
	public final ArrayList<Long> searchFriendRelationByGender(int gender) {
		String sql = "select DISTINCT uu_user.fid from uu_user left join uu_friendrelation on uu_user.fid = uu_friendrelation.fid where ";
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append(sql);
		sqlStr.append(" uu_user.gender = '" + gender + "' and uu_friendrelation.fgid <> ''");
		Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
		ArrayList<Long> list = new ArrayList<Long>();
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(cursor.getLong(0));
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}

		return list;
	}

	/**
	 * Returns fid, username, signature and sysavatar for each uu_user row whose fid appears in
	 * uu_friendrelation, or an empty list when none match; columns are read by position, so their
	 * order must match the select list.
	 */
	@Override
	public final ArrayList<OapUserSimple> getFriendList() {
		String sql = "select fid,username,signature,sysavatar from uu_user where fid in (select fid from uu_friendrelation);";
		
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append(sql);
		// only the first statement is compiled, so the appended text after ';' is ignored
		sqlStr.append(" fid in (select fid from uu_friendrelation);");
		
		Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sqlStr.toString(), null);
		ArrayList<OapUserSimple> dataList = new ArrayList<OapUserSimple>();
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();			
			while (!cursor.isAfterLast()) {
				OapUserSimple oapData = new OapUserSimple();
				oapData.fid = cursor.getLong(0);
				oapData.username = cursor.getString(1);
				oapData.signature = cursor.getString(2);
				oapData.sysavatar = cursor.getInt(3);
				
				dataList.add(oapData);
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return dataList;
	}
}
