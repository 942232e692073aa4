/*
 * Stores group–member links in the local SQLite table uu_grouprelation, keyed by the pair of group
 * id (gid) and member id (fid), along with nickname, grade, sex and update time. A single insert
 * is an upsert: if isExists finds the pair, the row is rewritten instead of inserted. The list
 * insert runs single inserts inside one transaction. Deletes are hard deletes, by gid, by the
 * (fid, gid) pair, or of the whole table.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.List;

public class OapGroupRelationDaoImpl implements OapGroupRelationDao{

	private SqliteTemplate sqliteTemplate;
	
	
	public OapGroupRelationDaoImpl() {
		sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
	}
	
	@Override
	public final boolean deleteGroupRelation(long gid) {
		// Removes every member link of the group, not just one member.
		Query query = new Query();
		query.from("uu_grouprelation", new String[] { "_id" });
		query.where("gid = ?", gid);
		return sqliteTemplate.delete(query);
	}

	/**
	 * 清除所有群关系
	 */
	@Override
	public final boolean deleteGroupRelations() {
		Query query = new Query();
		query.from("uu_grouprelation", new String[] { "_id" });
		return sqliteTemplate.delete(query);
	}

	
	@Override
	public final boolean deleteGroupRelation(long fid, long gid) {
		Query query = new Query();
		query.from("uu_grouprelation", new String[] { "_id" });
		query.where("gid = ?", gid);
		query.where("fid = ?", fid);
		return sqliteTemplate.delete(query);
	}

	/**
	 * 批量插入群人员关系，整体在一个事务中执行
	 * 
	 * @param list
	 *            群人员关系对象列表
	 * @return 成功返回1，失败返回-1
	 */
	@Override
	public long insertGroupRelation(List<OapGroupRelation> list) {
		SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
		// If any single insert throws, the transaction ends without being marked successful, so
		// the whole list is rolled back and -1 is returned. Otherwise it commits and returns 1.
		db.beginTransaction();
		try {
			for (OapGroupRelation rl : list) {
				insertGroupRelation(rl);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return -1;
		}
		db.endTransaction();
		
		return 1;
	}
	
	/**
	 * 插入群人员关系，不执行事务
	 * @param group 群人员关系对象
	 * @return  id
	 */
	@Override
	public final long insertGroupRelation(OapGroupRelation group) {

		long id = -1;
		// The (gid, fid) pair is the uniqueness key. For an existing pair, -1 is returned after
		// the row is updated in place.
		if (!isExists(group.getGid(), group.getFid())) {
			Query query = new Query();
			query.into("uu_grouprelation");
			query.values(gruopRelationToValues(group));
			id = sqliteTemplate.insert(query);
		} else {
			updateGroupRelation (group);
		}
		return id;
	}

	/**
	 * 判断群人员关系是否存在
	 * @param gid 群id
	 * @param fid 人员id
	 * @return
	 */
	@Override
	public final boolean isExists(long gid, long fid) {
		boolean result = false;
	
		NDDatabase database = NDDatabase.getInstance();
		// The check reads through the read-only handle, while the insert and update go through the
		// writable template.
		Query query = new Query(database.getDb(false));
	
		query.from("uu_grouprelation", new String[] { "_id" });
		query.where("gid = ?", gid);
		query.where("fid = ?", fid);
		Cursor cursor = query.select();

		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
	
		if(cursor != null){
			cursor.close();
		}
	
		return result;
	}


	
	/**
	 * 根据Groupid, 得到群关系列表
	 * 
	 * @param type
	 *            0_全部 1_群主和管理员
	 * @return GroupList
	 */
	@Override
	public final List<OapGroupRelation> searchGroupRelations(long gid, int type) {
		Query query = new Query();
		// Type 0 returns all members, newest _id first. Type 1 returns only rows with grade 2 or
		// 3, highest grade first. The query is set up only for these two type values.
		if(type==0)
		{
			query.from("uu_grouprelation", null);
			query.where("gid = ?", gid);
			query.orderBy("_id DESC");
		}
		else
		if(type==1)
		{
			query.from("uu_grouprelation", null);
			query.where("gid = ?", gid);
			query.where(" (grade=2 or grade=3) ");
			query.orderBy("grade DESC");
		}
		List<OapGroupRelation> gruopRelationList = sqliteTemplate.queryForList(query,new GroupMapper());
		
		return gruopRelationList;
	}
	
	
	/**
	 * 更新群关系
	 * @param group
	 * @return 
	 */
	@Override 
	public final boolean updateGroupRelation(OapGroupRelation group) {

		// The row is matched on both gid and fid, and all six columns are rewritten. The method
		// returns true when at least one row changed.
		Query query = new Query();
		query.setTable("uu_grouprelation"); 
		query.where("gid = ?", group.getGid());
		query.where("fid = ?", group.getFid());
		query.values(gruopRelationToValues(group));
		
		return sqliteTemplate.upload(query) > 0; 
	}

	/**
	 * 群关系对象转换为数据库字段值
	 * @param oapGroupRelation
	 * @return
	 */
	private ContentValues gruopRelationToValues(OapGroupRelation oapGroupRelation){
		ContentValues v = new ContentValues();
		v.put("gid", oapGroupRelation.getGid());
		v.put("fid", oapGroupRelation.getFid());
		v.put("updatetime", oapGroupRelation.getUpdatetime());
		v.put("nickname", oapGroupRelation.getNickname());
		v.put("grade", oapGroupRelation.getGrade());
		v.put("sex", oapGroupRelation.getSex());
	
		return v;
	}
	/**
	 * Reads every column by name, so queries pass a null column list. If the cursor has no rows,
	 * an empty OapGroupRelation is returned.
	 */
	private static final class GroupMapper implements RowMapper<OapGroupRelation>{

		@Override
		public OapGroupRelation mapRow(Cursor cursor, int rowNum) {
			OapGroupRelation oapGroupRelation = new OapGroupRelation();
			if(cursor != null && cursor.getCount() > 0){
				oapGroupRelation.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
				oapGroupRelation.setGid(cursor.getLong(cursor.getColumnIndex("gid")));
				oapGroupRelation.setUpdatetime(cursor.getLong(cursor.getColumnIndex("updatetime")));
				oapGroupRelation.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				oapGroupRelation.setGrade(cursor.getInt(cursor.getColumnIndex("grade")));
				oapGroupRelation.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			}
			return oapGroupRelation;
		}
	}
}
