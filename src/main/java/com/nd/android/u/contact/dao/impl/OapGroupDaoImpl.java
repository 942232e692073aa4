/*
 * Stores group records in the local SQLite table uu_group and reads them back, with one row per
 * group id (gid). Removal is mostly soft: the falg column is set to REMOVEFLAG, and the
 * "available" queries filter those rows out, while the isExists, findTempGroup and findGroupByGUid
 * lookups can still see them. Inserts go through isExists, so inserting a gid that is already
 * stored turns into a full-row update. gruopToValues writes every column and GroupMapper reads
 * every column back, so the two must name the same columns. Keyword search builds a LIKE clause
 * over the name and the two spell columns, then regroups the rows by group type.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.ClassGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.ClubGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.DepartGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.DiscussionGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.NormalGroup;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.List;

public class OapGroupDaoImpl implements OapGroupDao {
	/**
	 * 组临时移除标识 标识组操作
	 */
	public static final int REMOVEFLAG = -1;
	private SqliteTemplate sqliteTemplate;
	
	public OapGroupDaoImpl() {
		// All writes through the template go to the writable database handle. The read-only
		// lookups below open their own Query on getDb(false) instead.
		sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
	}
	
	
	/**
	 * Hard delete. Only a row matching both gid and type is removed.
	 */
	@Override
	public final boolean deleteGroup(long gid, int type) {

		Query query = new Query();
		query.from("uu_group", new String[] { "_id" });
		query.where("gid = ?", gid);
		query.where("type = ?", type);

		return sqliteTemplate.delete(query);
	}
	
	
	/**
	 * Soft delete: the stored row is loaded, its falg is set to REMOVEFLAG, and the whole row is
	 * rewritten. The method returns true whether or not a row existed. isExists is called with
	 * withRemoved true, so the findTempGroup call that follows finds a row.
	 */
	@Override
	public boolean deleteGroup(long gid) {
		if(isExists(gid, true)){
			OapGroup group = findTempGroup(gid);
			group.setFalg(REMOVEFLAG);
			updateGroup(group);
		}
		return true;
	}

	/**
	 * 批量删除，根据群类别
	 * @param type
	 * @return
	 */
	@Override
	public final boolean deleteGroups(int type) {
	
		Query query = new Query();
		query.from("uu_group", new String[] { "_id" });
		query.where("type = ?", type);
		
		return sqliteTemplate.delete(query);
	}

	/**
	 * 插入单条群
	 * @param group
	 * @return
	 */
	@Override
	public final long insertGroup(OapGroup group) {

		// -1 is returned when the gid already exists and the row was updated instead of inserted.
		long id = -1;
		if (!isExists(group.getGid(), true)) {
			Query query = new Query();
			query.into("uu_group");
			query.values(gruopToValues(group));
			id = sqliteTemplate.insert(query);
		} else {
			updateGroup(group);
		}
		return id;
	}

	/**
	 * 清除所有群
	 */
	@Override
	public boolean clearGroups() {
		
		Query query = new Query();
		query.from("uu_group", new String[] { "_id" });
		
		return sqliteTemplate.delete(query);
	}
	
	/**
	 * @param groupid 群id
	 * @param withRemoved 是否包含不可以正常显示的群（即执行软删除）
	 * @return 群是否存在
	 */
	@Override
	public final boolean isExists(long groupid, boolean withRemoved) {
		// With withRemoved true, the falg column is ignored, so soft-removed rows count as
		// existing. With false, those rows are excluded.
		boolean result = false;
		
		NDDatabase database = NDDatabase.getInstance();
		Query query = new Query(database.getDb(false));
		
		query.from("uu_group", new String[] { "_id" });
		if(withRemoved){
			query.where("gid = ?", groupid);
		}else{
			query.where("gid = ?", groupid).where("falg <> ?", REMOVEFLAG);
		}
		Cursor cursor = query.select();

		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		
		if(cursor != null){
			cursor.close();
		}

		return result;
	}

	@Override
	public String getGroupName(long id) {
		// Ids of zero or below return null without touching the database. Soft-removed groups
		// still return their name, because falg is not filtered here.
		if(id <= 0) return null;
		String result = null;
		
		NDDatabase database = NDDatabase.getInstance();
		Query query = new Query(database.getDb(false));
		
		query.from("uu_group", new String[] { "groupname" });
		query.where("gid = ?", id);

		Cursor cursor = query.select();

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getString(cursor.getColumnIndex("groupname"));
		}
		
		if(cursor != null){
			cursor.close();
		}
	
		return result;
	}
	
	/**
	 * 列出该类别所有群
	 * 
	 * @param type 群类型
	 * @return GroupList
	 */
	@Override
	public final List<OapGroup> searchGroups(int type) {

		// Passing null as the column list selects all columns, which GroupMapper needs.
		// Soft-removed groups are excluded, and the newest _id comes first.
		Query query = new Query();
		query.from("uu_group", null);
		query.where("type = ?", type);
		query.where("falg <> ?", REMOVEFLAG);
		query.orderBy("_id DESC");
		
		List<OapGroup> gruopList = sqliteTemplate
			.queryForList(query, new GroupMapper());
		
		return gruopList;
	}
	
	/**
	 * 根据关键字查询相应群组，包括俱乐部、班级、部门、普通群、讨论组
	 * 注意：按群组的类型进行排序的，而不是按照拼音
	 * @param key 群组名称的关键字，可进行简拼查询 
	 * @return
	 */
	@Override
	public final List<OapGroup> searchGroups(String key) {
		String strbuf = "";
		// With an empty or blank key, no text condition is added, and every group that is not
		// soft-removed is returned.
		key = key.trim();
		if (!"".equals(key)) {
			
			// '/' is the escape character named in the LIKE clause, so it is doubled first;
			// otherwise the escapes added next for % and _ would be mistaken for literal slashes.
			// Example: "a_b" becomes "a/_b", which matches a literal underscore.
			if(key.contains("/"))
				key = key.replaceAll("/", "//");
			if(key.contains("%"))
				key = key.replaceAll("%", "/%");
			if(key.contains("_"))
				key = key.replaceAll("_", "/_");
			if(key.contains("#"))
				key = key.replaceAll("#", "##");
			// 单引号转义，防止破坏拼接的SQL语句
			if(key.contains("'"))
				key = key.replaceAll("'", "''");
			
			strbuf = " groupname like '%" + key + "%' escape '/' OR "
			+ "spell1" + " LIKE '%" + key + "%' OR "
			+ "spell2" + " LIKE '%" + key + "%'";
			// A key that parses as an int also matches an exact gid, and the whole condition is
			// then wrapped in parentheses. For example, "123" adds "OR gid = 123". Any other key
			// throws here, the trace is printed, and only the name and spell conditions stay.
			try{
				int gid = Integer.parseInt(key);
				strbuf = "(" + strbuf + " OR gid = "+gid+")";
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		Query query = new Query();
		if(strbuf.length()>0)
		{
			query.from("uu_group", null);
			query.where("falg <> ?", REMOVEFLAG);
			// The two where calls are combined with the falg filter. This works because, for
			// numeric keys, the ORs are wrapped in parentheses.
			query.where(strbuf);
		}
		else
		{
			query.from("uu_group", null);
			query.where("falg <> ?", REMOVEFLAG);
		}
			
		List<OapGroup> gruopList = sqliteTemplate.queryForList(query,new GroupMapper());
		
		// The rows are split into buckets by group type and rejoined in the order club,
		// department, class, normal, discussion. Within each bucket, the order from the query is
		// kept. A type outside these five matches no case, so that row is dropped from the result.
		if (gruopList != null && gruopList.size() > 0) {
			/*
			 * 按群组类型排序：俱乐部群，部门群，班级群，普通群，讨论组
			 * 0__普通群组，1__部门群，2__班级群，3__讨论组，4__俱乐部群
			 */
			List<OapGroup> clubTemp = new ArrayList<OapGroup>();
			List<OapGroup> deptTemp = new ArrayList<OapGroup>();
			List<OapGroup> classTemp = new ArrayList<OapGroup>();
			List<OapGroup> normalTemp = new ArrayList<OapGroup>();
			List<OapGroup> dissTemp= new ArrayList<OapGroup>();
			
			for(OapGroup item:gruopList)
			{
				switch(item.getGroupType())
				{
				case OapGroup.NORMALGROUP:
					normalTemp.add(item);
					break;
				case OapGroup.DEPARTGROUP:
					deptTemp.add(item);
					break;
				case OapGroup.CLASSGROUP:
					classTemp.add(item);
					break;
				case OapGroup.DISCUSSIONGROUP://讨论组
					// Only discussion groups get their member list attached. Passing type 0 asks
					// the relation DAO for all members of the group.
					OapGroupRelationDao relationDao = ContactDaoFactory.getImpl(OapGroupRelationDao.class);
					List<OapGroupRelation> glist = relationDao.searchGroupRelations(item.getGid(), 0);
					if(glist != null){
						item.setGMemberList((ArrayList<OapGroupRelation>) glist);
					}
					dissTemp.add(item);
					break;
				case OapGroup.CLUBGROUP:
					clubTemp.add(item);
					break;
				}
			}
			
			// The list returned by the template is reused: it is emptied and refilled with the
			// buckets in order.
			gruopList.clear();
			gruopList.addAll(clubTemp);//加入俱乐部群
			gruopList.addAll(deptTemp);// 加入部门群
			gruopList.addAll(classTemp);// 加入班级群
			gruopList.addAll(normalTemp);// 加入普通群
			gruopList.addAll(dissTemp);// 加入讨论组
			
			clubTemp.clear();
			deptTemp.clear();
			classTemp.clear();
			normalTemp.clear();
			dissTemp.clear();
		}
		
		return gruopList;
	}
	
	/**
	 * 根据关键字查询相应群组，包括俱乐部、班级、部门、普通群、讨论组
	 * 注意：按群组类型分组，同类型内按群组拼音排序
	 * @param key 群组名称的关键字，可进行简拼查询 
	 * @return
	 */
	@Override
	public final List<IGroup> searchGroupByKey(String key) {
		String strbuf = "";
		// The key is lowercased here, unlike in searchGroups(String), before the same escaping is
		// applied.
		key = key.trim().toLowerCase();
		if (!"".equals(key)) {
			
			if(key.contains("/"))
				key = key.replaceAll("/", "//");
			if(key.contains("%"))
				key = key.replaceAll("%", "/%");
			if(key.contains("_"))
				key = key.replaceAll("_", "/_");
			if(key.contains("#"))
				key = key.replaceAll("#", "##");
			// 单引号转义，防止破坏拼接的SQL语句
			if(key.contains("'"))
				key = key.replaceAll("'", "''");
			
			// The opening parenthesis is closed on both paths: the numeric branch appends the gid
			// test and ")", and the catch appends ")".
			strbuf = "( groupname like '%" + key + "%' escape '/' OR "
			+ "spell1" + " LIKE '%" + key + "%' OR "
			+ "spell2" + " LIKE '%" + key + "%'";
			try{
				int gid = Integer.parseInt(key);
				// A numeric key matches any gid that contains those digits as text. For example,
				// "12" matches gid 3124. searchGroups(String) matches the gid exactly instead.
				strbuf += " OR gid LIKE '%"+gid+"%')";
			}catch(Exception e){
				strbuf += ") ";
			}
		}
		Query query = new Query();
		if(strbuf.length()>0)
		{
			query.from("uu_group", null);
			query.where("falg <> ?", REMOVEFLAG);
			query.where(strbuf);
			// Rows come back sorted by spell2. Adding them to the buckets in that order keeps the
			// pinyin order inside each group type.
			query.orderBy("spell2 asc");//按拼音
		}
		else
		{
			query.from("uu_group", null);
			query.where("falg <> ?", REMOVEFLAG);
		}
			
		List<OapGroup> gruopList = sqliteTemplate.queryForList(query,new GroupMapper());
		// The result stays null, not an empty list, when no row matches.
		List<IGroup> glist = null;
		if (gruopList != null && gruopList.size() > 0) {
			/*
			 * 按群组类型排序：俱乐部群，部门群，班级群，普通群，讨论组
			 * 0__普通群组，1__部门群，2__班级群，3__讨论组，4__俱乐部群
			 */
			List<IGroup> clubTemp = new ArrayList<IGroup>();
			List<IGroup> deptTemp = new ArrayList<IGroup>();
			List<IGroup> classTemp = new ArrayList<IGroup>();
			List<IGroup> normalTemp = new ArrayList<IGroup>();
			List<IGroup> dissTemp= new ArrayList<IGroup>();
			
			// Only the gid is carried into the IGroup wrappers; the other columns read from the
			// row are not passed on.
			for(OapGroup item:gruopList)
			{
				switch(item.getGroupType())
				{
				case OapGroup.NORMALGROUP:
					NormalGroup gNormal = new NormalGroup(item.getGid());
					normalTemp.add(gNormal);
					break;
				case OapGroup.DEPARTGROUP:
					DepartGroup  gDept= new DepartGroup(item.getGid());
					deptTemp.add(gDept);
					break;
				case OapGroup.CLASSGROUP:
					ClassGroup  gClass= new ClassGroup(item.getGid());
					classTemp.add(gClass);
					break;
				case OapGroup.DISCUSSIONGROUP://讨论组
					DiscussionGroup  gDiscussion= new DiscussionGroup(item.getGid());
					dissTemp.add(gDiscussion);
					break;
				case OapGroup.CLUBGROUP:
					ClubGroup  gClud= new ClubGroup(item.getGid());
					clubTemp.add(gClud);
					break;
				}
			}
			glist = new ArrayList<IGroup>();
			glist.addAll(clubTemp);//加入俱乐部群
			glist.addAll(deptTemp);// 加入部门群
			glist.addAll(classTemp);// 加入班级群
			glist.addAll(normalTemp);// 加入普通群
			glist.addAll(dissTemp);// 加入讨论组
		}
		return glist;
	}

	/**
	 * 根据群Id和群类型修改群不可用
	 * @param gid
	 * @param type
	 * @return
	 */
	@Override
	public final boolean updatetUnavailGroup(long gid, int type) {
		
		// Only the falg column is written. The row is soft-removed only when both gid and type
		// match, and the method returns true if at least one row changed.
		ContentValues newValues = new ContentValues();
		newValues.put("falg", REMOVEFLAG);
		
		Query query = new Query();
		query.from("uu_group");
		query.where("gid = ?", gid);
		query.where("type = ?", type);
		query.values(newValues);
		
		return sqliteTemplate.upload(query) > 0; 
	}

	/**
	 * 更新群组到数据库中
	 * @param group 
	 */
	@Override
	public final void updateGroup(OapGroup group) {
		updateGroup(group, gruopToValues(group));
	}
	
	/**
	 * 根据提供的一个值，更新群组字段
	 */
	private boolean updateGroup(OapGroup group, ContentValues newValues){
		// This overwrites every column of the row with that gid, whatever its type, using the
		// values supplied.
		Query query = new Query();
		query.setTable("uu_group"); 
		query.where("gid = ?", group.getGid());
		query.values(newValues);
		
		return sqliteTemplate.upload(query) > 0; 
	}

	/**
	 * 群对象转换为数据库字段值
	 * @param group
	 * @return
	 */
	private ContentValues gruopToValues(OapGroup group){
		// The column names (including joinerm, falg and catagory) must match the ones GroupMapper
		// reads, or fields will not round-trip.
		ContentValues v = new ContentValues();

		v.put("gid", group.getGid());
		v.put("avatar", group.getAvatar());
		v.put("groupname", group.getGroupName());
		v.put("imageUrl", group.getImageUrl());
		v.put("introduction", group.getIntroduction());
		v.put("notice", group.getNotice());
		v.put("creatorid", group.getCreatorid());
		v.put("joinerm", group.getJoinperm());
		v.put("type", group.getGroupType());// 0__普通群组，1__部门群，2__班级群
		v.put("falg", group.getFalg());
		v.put("catagory", group.getCategory());
		v.put("spell1", group.getSpell1());
		v.put("spell2", group.getSpell2());
		
		return v;
	}

	/**
	 * 查找临时群信息
	 * @param gid
	 * @return
	 */
	@Override
	public final OapGroup findTempGroup(long gid) {
		// This uses the same query as findGroupByGUid: soft-removed rows are included.
		Query query = new Query();
		query.from("uu_group", null);
		query.where("gid = ?", gid);
		OapGroup oapGroup  = sqliteTemplate.queryForObject(query,new GroupMapper());
		return  oapGroup;
	}
	
	/**
	 * 根据GUid查找群信息。
	 * @param gid
	 * @return
	 */
	@Override
	public final OapGroup findAvailGroupByGUid(long gid) {

		Query query = new Query();
		query.from("uu_group", null);
		query.where("gid = ?", gid);
		// Unlike findTempGroup and findGroupByGUid, this lookup skips soft-removed groups.
		query.where("falg <> ?", REMOVEFLAG);
					
		OapGroup oapGroup  = sqliteTemplate.queryForObject(query,new GroupMapper());
		
		return  oapGroup;
	}

	/**
	 * 直接获取群信息，不判断是否被移除
	 * @param gid
	 * @return
	 */
	@Override
	public final OapGroup findGroupByGUid(long gid) {

		Query query = new Query();
		query.from("uu_group", null);
		query.where("gid = ?", gid);
		OapGroup oapGroup  = sqliteTemplate.queryForObject(query,new GroupMapper());
		return  oapGroup;
	}
	
	
	/**
	 * 批量插入
	 * 
	 * @param groupList
	 */
	@Override
	public void insertGroup(List<OapGroup> groupList) {
		SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
		// If any insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back
		// the whole batch. The exception is printed and not rethrown, so callers cannot see that
		// the batch failed.
		db.beginTransaction();
		try {
			for (OapGroup group : groupList) {
				insertGroup(group);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	
	/**
	 * 加载群组
	 * 
	 */
	private static final class GroupMapper implements RowMapper<OapGroup> {

		/**
		 * Columns are looked up by name, so the query must select them all (a null column list).
		 * If the cursor has no rows, a blank OapGroup is returned.
		 */
		@Override
		public OapGroup mapRow(Cursor cursor, int rowNum) {

			OapGroup group = new OapGroup();

			if (cursor != null && cursor.getCount() > 0) {
				group.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
				group.setGroupname(cursor.getString(cursor.getColumnIndex("groupname")));
				group.setAvatar(cursor.getInt(cursor.getColumnIndex("avatar")));
				group.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
				group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				group.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
				group.setCreatorid(cursor.getLong(cursor.getColumnIndex("creatorid")));
				group.setJoinperm(cursor.getInt(cursor.getColumnIndex("joinerm")));
				group.setGroupType(cursor.getInt(cursor.getColumnIndex("type")));
				group.setFalg(cursor.getInt(cursor.getColumnIndex("falg")));
				group.setCategory(cursor.getInt(cursor.getColumnIndex("catagory")));
				group.setSpell1(cursor.getString(cursor.getColumnIndex("spell1")));
				group.setSpell2(cursor.getString(cursor.getColumnIndex("spell2")));
			}

			return group;
		}

	}


}
