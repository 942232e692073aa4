/*
 * Stores and reads department-tree rows in the uu_depart table, where a row is identified by its
 * unit id plus department id and points to its parent through parentid. Single-row work goes
 * through a SqliteTemplate built on the handle fetched with true, while the existence checks and
 * the root gid lookup run their own queries on the handle fetched with false. insertDepart calls
 * isExists first and falls back to updateDepart, so it acts as an insert-or-update on the (unitid,
 * deptid) pair. DepartMapper, departToValues and the inline reader in searchDepartlist share one
 * column mapping, so a column added to one needs adding to the others.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门树表(UU_Depart)
 */
public class OapDepartDaoImpl implements OapDepartDao {

	private static final String TAG = "OapDepartDaoImpl";

	/**
	 * Created once in the constructor on the same handle the batch writes use; methods that do not
	 * pass their own handle run through it.
	 */
	private SqliteTemplate sqliteTemplate;

	/**
	 * 初始化
	 */
	public OapDepartDaoImpl() {
		sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
	}

	@Override
	public final boolean deleteDepart(int unitid, int deptid) {
		// Deletes only the row matching both ids, the same pair used to identify a row everywhere
		// in this class.
		Query query = new Query();
		query.from("uu_depart", new String[] { "_id" });
		query.where("deptid = ?", deptid).where("unitid = ?", unitid);
		return sqliteTemplate.delete(query);
	}
	
	@Override
	public final boolean deleteDeparts(int unitid) {
		// Removes every department of one unit and leaves other units' rows alone.
		Query query = new Query();
		query.from("uu_depart", new String[] { "_id" });
		query.where("unitid = ?", unitid);
		return sqliteTemplate.delete(query);
	}

	@Override
	public final boolean deleteDeparts() {
		// No where clause, so every row of uu_depart is removed.
		Query query = new Query();
		query.from("uu_depart", new String[] { "_id" });
		return sqliteTemplate.delete(query);
	}

	/**
	 * 将一行数据转换为对象
	 */
	private static final class DepartMapper implements RowMapper<OapDepart> {
		@Override
		public OapDepart mapRow(Cursor cursor, int row) {
			OapDepart depart = new OapDepart();
			// With a null or empty cursor the mapper still returns an OapDepart, holding default
			// field values rather than null.
			if (cursor != null && cursor.getCount() > 0) {
				// Columns are looked up by name, so their order in the table does not matter.
				depart.setDeptid(cursor.getInt(cursor.getColumnIndex("deptid")));
				depart.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
				depart.setManager_uid(cursor.getInt(cursor.getColumnIndex("manager_uid")));
				depart.setManager_username(cursor.getString(cursor.getColumnIndex("manager_username")));
				depart.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
				depart.setShortname(cursor.getString(cursor.getColumnIndex("shortname")));
				depart.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
				depart.setUnitid(cursor.getInt(cursor.getColumnIndex("unitid")));
				depart.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
				depart.setUserCount(cursor.getInt(cursor.getColumnIndex("usercount")));
				depart.setNodeUsercount(cursor.getInt(cursor.getColumnIndex("nodeusercount")));
				depart.setAllow_group(cursor.getInt(cursor.getColumnIndex("allow_group")));
				depart.setGid(cursor.getLong(cursor.getColumnIndex("gid")));

			}

			return depart;

		}
	}

	@Override
	public final long insertDepart(OapDepart depart) {
		// Stays -1 on the update path; only a fresh insert returns the template's insert result.
		long i = -1;
		if (!isExists(depart.getUnitid(), depart.getDeptid())) {
			Query query = new Query();
			query.into("uu_depart").values(departToValues(depart));
			i = sqliteTemplate.insert(query);
		} else {
			// The update matches on unitid plus deptid, so only this unit's row is rewritten.
			updateDepart(depart);
		}

		return i;
	}

	@Override
	public final boolean isExists(int unitid, int deptid) {
		// Selects only _id on its own query because only the presence of a matching row matters.
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_depart", new String[] { "_id" });
		query.where("deptid = ?", deptid).where("unitid = ?", unitid);
		Cursor cursor = query.select();
		boolean value = false;
		if (cursor != null && cursor.getCount() > 0) {
			value = true;
		}
		// The cursor is closed whether or not a row matched.
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	@Override
	public final boolean isExists(long gid) {
		// Same check keyed on gid alone, across all units.
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_depart", new String[] { "_id" });
		query.where("gid = ?", gid);
		Cursor cursor = query.select();
		boolean value = false;
		if (cursor != null && cursor.getCount() > 0) {
			value = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

    /**
     * 查询所有部门树信息
     */
	@Override
	public final List<OapDepart> searchDeparts() {
		Query query = new Query();
		// Covers every unit, ordered by seq only.
		query.from("uu_depart", null).orderBy("seq ASC");
		List<OapDepart> oapDepartList = sqliteTemplate.queryForList(query, new DepartMapper());
		return oapDepartList;

	}
	
    /**
     * 根据单位ID查询所有部门树信息
     */
	@Override
	public final List<OapDepart> searchDeparts(SQLiteDatabase db, int unitid) {
		Query query = new Query();
		query.from("uu_depart", null).where("unitid = ?", unitid).orderBy("seq ASC");
		// Same query as searchDeparts(int), but the caller's handle is passed to the template.
		List<OapDepart> oapDepartList = sqliteTemplate.queryForList(db,query, new DepartMapper());
		return oapDepartList;
	}
	
    /**
     * 根据单位ID查询所有部门树信息
     */
	@Override
	public final List<OapDepart> searchDeparts(int unitid) {
		Query query = new Query();
		query.from("uu_depart", null).where("unitid = ?", unitid).orderBy("seq ASC");
		List<OapDepart> oapDepartList = sqliteTemplate.queryForList(query, new DepartMapper());
		return oapDepartList;
	}

    /**
     * 根据单位ID和父部门ID查询部门信息
     */
    @Override
    public final List<OapDepart> searchDeparts(int unitid, int parentid) {
        Query query = new Query();
        // Ordered by deptid first, so seq only breaks ties between equal deptids;
        // searchSubDepartsByParentid uses the opposite order.
        query.from("uu_depart", null).where("unitid = ?", unitid).where("parentid = ?", parentid).orderBy("deptid ASC").orderBy("seq ASC");
        List<OapDepart> oapDepartList = sqliteTemplate.queryForList(query, new DepartMapper());
        return oapDepartList;
    }

	@Override
	public final void updateDepart(OapDepart depart) {
		// Rewrites every mapped column, key columns included, with the object's current values.
		updateDepart(depart, departToValues(depart));
	}

	/**
	 * 更新部门信息
	 */
	private boolean updateDepart(OapDepart depart, ContentValues contentValues) {
		Query query = new Query();
		query.setTable("uu_depart");
		// The where clause takes both ids from the object itself, so it targets the row carrying
		// those ids.
		query.where("deptid = ?", depart.getDeptid()).where("unitid = ?", depart.getUnitid()).values(contentValues);
		long ret = sqliteTemplate.upload(query);
		// True only when upload returns a positive value.
		return ret > 0;
	}
	
	@Override
	public final int getMaxUpdatetimeByUnit(int unitid) {
		// Stays 0 when the cursor is null or has no row.
		int updatetime = 0;
		Query query = new Query();
		// The SQL is built in full with the unit id quoted as a string literal, and the result is
		// read by column position, so the maxid alias is never used; unitid 12 gives select
		// max(updatetime) as maxid from uu_depart where unitid='12'.
		String sql = String.format("select max(%s) as maxid from %s where %s='%s'", "updatetime", "uu_depart", "unitid", unitid);
		query.from("uu_userInfoandunit", null);
		Cursor cursor = sqliteTemplate.queryForCursor(query, sql);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			updatetime = cursor.getInt(0);
			cursor.close();
		}else if(cursor!=null){
			cursor.close();
		}
		return updatetime;
	}
	
	@Override
	public final int getMaxUpdatetimeByDept(int deptid) {
		int updatetime = 0;
		Query query = new Query();
		// The argument is matched against parentid, so this is the highest updatetime among the
		// direct children of that department; deptid 5 gives where parentid='5'.
		String sql = String.format("select max(%s) as maxid from %s where %s='%s'", "updatetime", "uu_depart", "parentid", deptid);
		query.from("uu_userInfoandunit", null);
		Cursor cursor = sqliteTemplate.queryForCursor(query, sql);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			updatetime = cursor.getInt(0);
			cursor.close();
		}else if(cursor!=null){
			cursor.close();
		}
		return updatetime;
	}

	/**
	 * 将对象转换为一行记录
	 */
	private ContentValues departToValues(OapDepart depart) {
		// Keys here must match the column names DepartMapper reads; _id is not put.
		ContentValues value = new ContentValues();
		value.put("unitid", depart.getUnitid());
		value.put("deptid", depart.getDeptid());
		value.put("deptname", depart.getDeptname());
		value.put("manager_uid", depart.getManager_uid());
		value.put("manager_username", depart.getManager_username());
		value.put("shortname", depart.getShortname());
		value.put("updatetime", depart.getUpdatetime());
		value.put("parentid", depart.getParentid());
		value.put("seq", depart.getSeq());
		value.put("usercount", depart.getUserCount());
		value.put("nodeusercount", depart.getNodeUsercount());
		value.put("allow_group", depart.getAllow_group());
		value.put("gid", depart.getGid());
		return value;
	}
	
	@Override
	public final int insertDepart(List<OapDepart> depart) {
		// A null list returns 0 without opening a transaction.
		if(depart == null){
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = NDDatabase.getInstance().getDb(true);
		// All replaces share one transaction; endTransaction rolls it back unless
		// setTransactionSuccessful was reached first.
		sqLiteDatabase.beginTransaction();
		try {
			OapDepart oapDepart;
			int len = depart.size();
			for (int i = 0; i < len; i++) {
				oapDepart = depart.get(i);
				// replace is insert-or-replace, so whether it overwrites an existing department
				// depends on the table's unique constraints; unlike insertDepart(OapDepart) it
				// does not call isExists.
				sqLiteDatabase.replace("uu_depart", null, departToValues(oapDepart));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}

		sqLiteDatabase.endTransaction();
		// Returns the list size whether or not the batch was committed.
		return depart.size();
	}
	
	@Override
	public final OapDepart searchDepartByDeptid(int deptid) {
		Query query = new Query();
		// Filters on deptid alone, without unitid.
		query.from("uu_depart", null).where("deptid = ?", deptid);
		return sqliteTemplate.queryForObject(query, new DepartMapper());
	}
	@Override
	public final List<OapDepart> searchSubDepartsByParentid(int parentid) {
		Query query = new Query();
		// Ordered by seq, then deptid.
		query.from("uu_depart", null).where("parentid = ?", parentid).orderBy("seq ASC").orderBy("deptid ASC");
		List<OapDepart> oapDepartList = sqliteTemplate.queryForList(query, new DepartMapper());
		return oapDepartList;
	}
	
	@Override
	public final List<OapDepart> searchDepartByName(String name) {	
		// The keyword is trimmed and escaped, then spliced into the LIKE pattern as a literal
		// instead of being bound as a parameter.
		String newStr = sqliteEscape(name.trim());
		Query query = new Query();
		query.from("uu_depart", null);
		// An empty keyword adds no where clause, so every department is returned.
		if (newStr != null && !"".equals(newStr)) {
			// '/' is the escape character used by sqliteEscape
			query.where("deptname like '%" + newStr + "%' escape '/'");
		}
		List<OapDepart> oapDepartList = null;
		try {
			oapDepartList = sqliteTemplate.queryForList(query, new DepartMapper());
		} catch (Exception e) {
			// Any query failure yields an empty list instead of propagating.
			oapDepartList = new ArrayList<OapDepart>();
		}
		return oapDepartList;
	}
	
	/**
	 * 对sqlite的查询语句特殊字符过滤
	 */
	private String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return null;
		}
		String keyword = keyWord;
		// The escape character / is doubled first; doing it later would also double the / added by
		// the replacements below. Example: 50%_a'b becomes 50/%/_a''b.
		keyword = keyword.replace("/", "//");
		// Quotes are doubled, not prefixed with /, because a quote would end the SQL string
		// literal rather than act as a LIKE wildcard.
		keyword = keyword.replace("'", "''");
		keyword = keyword.replace("[", "/[");
		keyword = keyword.replace("]", "/]");
		keyword = keyword.replace("%", "/%");
		keyword = keyword.replace("&", "/&");
		keyword = keyword.replace("_", "/_");
		keyword = keyword.replace("(", "/(");
		keyword = keyword.replace(")", "/)");
		return keyword;
	}

	@Override
	public final String searchDepartGid() {
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		// A root department is one with parentid 0; the gid of the first such row is returned as a
		// string, or null when there is none.
		query.from("uu_depart", new String[] { "gid" }).where("parentid = 0");
		Cursor cursor = query.select();
		String gid = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			gid = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return gid;
	}

	@Override
	public List<OapDepart> searchDepartlist(int unitId, int parentId){
		List<OapDepart> list = null;
		// Filters on parentId and unitId, so only children within the given unit are returned.
		// Rows come in no defined order.
		Cursor cursor = NDDatabase.getInstance().getDb(true).query("uu_depart",null, "parentId=? and unitid=?", new String[]{parentId+"", unitId+""}, null, null, null);

		try {
			// A null cursor gives a null result, while a cursor with no rows gives an empty list.
			if(cursor!=null){
				list = new ArrayList<>();
				while (cursor.moveToNext()){
					OapDepart depart = new OapDepart();
					// Repeats the DepartMapper column mapping for each row.
					depart.setDeptid(cursor.getInt(cursor.getColumnIndex("deptid")));
					depart.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					depart.setManager_uid(cursor.getInt(cursor.getColumnIndex("manager_uid")));
					depart.setManager_username(cursor.getString(cursor.getColumnIndex("manager_username")));
					depart.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
					depart.setShortname(cursor.getString(cursor.getColumnIndex("shortname")));
					depart.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					depart.setUnitid(cursor.getInt(cursor.getColumnIndex("unitid")));
					depart.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
					depart.setUserCount(cursor.getInt(cursor.getColumnIndex("usercount")));
					depart.setNodeUsercount(cursor.getInt(cursor.getColumnIndex("nodeusercount")));
					depart.setAllow_group(cursor.getInt(cursor.getColumnIndex("allow_group")));
					depart.setGid(cursor.getLong(cursor.getColumnIndex("gid")));
					list.add(depart);
				}
			}
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public void updateDepart(List<OapDepart> departs) {
		SQLiteDatabase sqLiteDatabase = NDDatabase.getInstance().getDb(true);
		// One transaction for the whole list; an exception anywhere skips
		// setTransactionSuccessful, so no count is saved.
		sqLiteDatabase.beginTransaction();
		try {
			for(OapDepart departInfo:departs){
				ContentValues value = new ContentValues();
				// Only nodeusercount is written; every other column of the matched row keeps its
				// value.
				value.put("nodeusercount",departInfo.getNodeUsercount());
				// A department with no row matching its deptid and unitid changes nothing and
				// raises no error.
				sqLiteDatabase.update("uu_depart",value,"deptid=? and unitid=?",new String[]{departInfo.getDeptid()+"", departInfo.getUnitid()+""});
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		}

		sqLiteDatabase.endTransaction();
	}
}
