/*
 * Stores friend groups in the uu_friendgroup table as rows holding an fgid and a name, matched by
 * fgid. Writes go through a SqliteTemplate built on the handle fetched with true, while the lookup
 * by fgid runs its own query on the handle fetched with false and also serves as the existence
 * check. insertFriendGroup uses that check to insert a new row or update the existing one, and
 * insertFriendGroups repeats it for each element of a list.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.List;

/**
 * 好友分组信息
 */
public class OapFriendGroupDaoImpl implements OapFriendGroupDao {

	private SqliteTemplate sqliteTemplate;

	public OapFriendGroupDaoImpl() {
		sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
	}

	@Override
	public final boolean deleteFriendGroup(int fgid) {
		Query query = new Query();
		query.from("uu_friendgroup", new String[] { "_id" });
		query.where("fgid = ?", fgid);
		return sqliteTemplate.delete(query);
	}

	@Override
	public final boolean deleteFriendGroups() {
		Query query = new Query();
		query.from("uu_friendgroup", new String[] { "_id" });
		// No where clause, so every friend group is removed.
		return sqliteTemplate.delete(query);
	}

	/**
	 * 将一行数据转换为对象
	 */
	public static final class FriendGroupMapper implements
			RowMapper<OapFriendGroup> {
		@Override
		public OapFriendGroup mapRow(Cursor cursor, int row) {
			OapFriendGroup recentContact = new OapFriendGroup();
			// A null or empty cursor still yields an OapFriendGroup with default values rather
			// than null.
			if (cursor != null && cursor.getCount() > 0) {
				recentContact.setFgid(cursor.getInt(cursor.getColumnIndex("fgid")));
				recentContact.setName(cursor.getString(cursor.getColumnIndex("name")));
			}

			return recentContact;

		}
	}

	@Override
	public final long insertFriendGroup(OapFriendGroup fg) {
		// Stays -1 on the update path; only a new insert returns the template's result.
		long i = -1;
		if (!isExists(fg.getFgid())) {
			Query query = new Query();
			query.into("uu_friendgroup").values(friendgroupToValues(fg));
			i = sqliteTemplate.insert(query);
		} else {
			updateFriendGroup(fg);
		}

		return i;
	}
	
	@Override
	public OapFriendGroup searchFriendGroupByFgid(int fgid) {
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_friendgroup", null);
		query.where("fgid = ?", fgid);
		Cursor cursor = query.select();
		OapFriendGroup ofg = null;
		// Null when nothing matches; if several rows shared the fgid, the loop leaves the last
		// row's values.
		if (cursor != null && cursor.getCount() > 0) {
			ofg = new OapFriendGroup();
			while (cursor.moveToNext()) {
				ofg.setFgid(cursor.getInt(cursor.getColumnIndex("fgid")));
				ofg.setName(cursor.getString(cursor.getColumnIndex("name")));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ofg;
	}

	@Override
	public final boolean isExists(int fgid) {
		// Fetches the whole row just to test whether one exists.
		return searchFriendGroupByFgid(fgid) != null;
	}

	@Override
	public final List<OapFriendGroup> searchFriendGroups() {
		Query query = new Query();
		query.from("uu_friendgroup", null).orderBy("fgid ASC");
		List<OapFriendGroup> relist = sqliteTemplate.queryForList(query, new FriendGroupMapper());
		return relist;
	}
	@Override
	public OapFriendGroup searchFriendGroup(String groupName) {
		Query query = new Query();
		// Exact match on name, with rows ordered by fgid.
		query.from("uu_friendgroup", null).where("name = ?", groupName).orderBy("fgid ASC");
		OapFriendGroup oapFriend = sqliteTemplate.queryForObject(query, new FriendGroupMapper());
		return oapFriend;
	}
	@Override
	public final void updateFriendGroup(OapFriendGroup fg) {
		updateFriendGroup(fg, friendgroupToValues(fg));
	}
	
	@Override
	public boolean modFriendGroup(OapFriendGroup fg) {
		// Same update as updateFriendGroup, but returns true only when upload reports a positive
		// value.
		return updateFriendGroup(fg, friendgroupToValues(fg));
	}
	
	/**
	 * 更新好友分组信息
	 */
	private boolean updateFriendGroup(OapFriendGroup fg,
			ContentValues contentValues) {
		Query query = new Query();
		query.setTable("uu_friendgroup");
		// Matches on the object's fgid and rewrites both fgid and name.
		query.where("fgid = ?", fg.getFgid()).values(contentValues);
		long ret = sqliteTemplate.upload(query);
		return ret > 0;

	}

	/**
	 * 将对象转换为一行记录
	 */
	private ContentValues friendgroupToValues(OapFriendGroup recentContact) {
		ContentValues value = new ContentValues();
		value.put("fgid", recentContact.getFgid());
		value.put("name", recentContact.getName());
		return value;
	}

	@Override
	public final long insertFriendGroups(List<OapFriendGroup> friendGroupList) {
		if (friendGroupList == null || friendGroupList.size() == 0)
			return 0;

		int n = friendGroupList.size();
		OapFriendGroup recentContact;
		// Walks the list from the last element to the first, with one insert-or-update per group
		// and no shared transaction.
		while (n > 0) {
			n--;
			recentContact = friendGroupList.get(n);
			insertFriendGroup(recentContact);
		}

		// Returns the list size, not the number of rows actually inserted.
		return friendGroupList.size();

	}
}
