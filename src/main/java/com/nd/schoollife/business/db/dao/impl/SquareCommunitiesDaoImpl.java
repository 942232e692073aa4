/*
 * Caches CommunityInfoBean rows in sl_square_communities, keyed by id: a single write updates the
 * row with that id or inserts a new one. Each write sets insert_time to the current clock. Both
 * the capped fetch and the trim order by that column, newest first.
 */
package com.nd.schoollife.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.schoollife.business.db.dao.SquareCommunitiesDao;
import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SquareCommunitiesDaoImpl implements SquareCommunitiesDao {

	/**
	 * Returns the number of beans written, or 0 for a null or empty list. Writing from the last
	 * bean makes the first one the newest. A null bean inside the list gets -1 from the single
	 * insert and is not counted.
	 */
	@Override
	public long insertSquareCummunities(List<CommunityInfoBean> communityInfoBeans) {
		long result = 0;

		if (communityInfoBeans == null || communityInfoBeans.size() < 1) {
			return result;
		} else {
			int count = 0;
			for (int i = communityInfoBeans.size() - 1; i >= 0; --i) {
				CommunityInfoBean square = communityInfoBeans.get(i);
				long insertResult = insertSquareCummunitiesSingle(square);
				if (insertResult > 0) {
					count = count + 1;
				}
			}
			result = count;
		}

		return result;
	}

	/**
	 * Returns -1 for a null bean. Otherwise it returns the rows changed by the update, or the new
	 * row id from the insert, which is -1 on failure.
	 */
	@Override
	public long insertSquareCummunitiesSingle(CommunityInfoBean squareCommunitiseBean) {
		long result = -1;

		if (squareCommunitiseBean == null) {
			return result;
		}

		SQLiteDatabase db = SchoolLifeDBHelper.getDB();

		Cursor cursor = null;
		cursor = db.query("sl_square_communities",
				new String[] { "id" },
				"id=?", new String[] { "" + squareCommunitiseBean.getId()}, null, null,
				null);
		// The existence result is taken before the cursor is closed, so the cursor is released
		// before the write starts.
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		// 如果存在就更新，否则插入
		if (exists) {
			result = db.update("sl_square_communities",
					bean2ContentValue(squareCommunitiseBean), "id=?",
					new String[] { "" + squareCommunitiseBean.getId() });
		} else {
			result = db.insert("sl_square_communities",
					null, bean2ContentValue(squareCommunitiseBean));
		}
		return result;
	}

	/**
	 * Returns null when fetchSize is below 1. Otherwise it returns at most fetchSize rows, newest
	 * first; for example, fetchSize 10 becomes the limit string "10".
	 */
	@Override
	public List<CommunityInfoBean> getSquareCummunities(int fetchSize) {
		List<CommunityInfoBean> result = null;
		if (fetchSize >= 1) {
			SQLiteDatabase db = SchoolLifeDBHelper.getDB();
			// 查询
			Cursor cursor = db.query("sl_square_communities",
							null, null, null, null, null, "insert_time DESC", fetchSize + "");
			result = cursor2Bean(cursor);
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public boolean cleanSquareCummunities(int remainSize) {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		// remainSize below 1 deletes every row. Otherwise only rows whose id is outside the
		// remainSize newest are deleted; for example, 8 rows with remainSize 5 loses the 3 oldest.
		// Always returns true.
		if (remainSize < 1) {
			String sql = "DELETE FROM sl_square_communities";
			db.execSQL(sql);
		} else {
			String sql = "id NOT IN (SELECT id FROM sl_square_communities ORDER BY insert_time DESC LIMIT "
					+ remainSize + ")";
			db.delete("sl_square_communities", sql, new String[] {});
		}
		return true;
	}

	private ContentValues bean2ContentValue(CommunityInfoBean squareCommunity) {
		ContentValues cv = new ContentValues();
		if (squareCommunity != null) {
			// Each conversion stamps the current time, so updating an existing community also
			// moves it to the front of the newest-first order.
			cv.put("insert_time", System.currentTimeMillis());
			cv.put("id", squareCommunity.getId());
			cv.put("name", squareCommunity.getName());
			cv.put("intro", squareCommunity.getIntro());
			cv.put("avatar", squareCommunity
					.getAvatar());
			cv.put("members_total", squareCommunity
					.getMembers_total());
		}

		return cv;
	}

	private List<CommunityInfoBean> cursor2Bean(Cursor cursor) {
		List<CommunityInfoBean> squareCommunities = new ArrayList<CommunityInfoBean>();
		if (cursor != null) {
			cursor.moveToFirst();
			// Rows are copied in cursor order, which keeps the newest-first sort; a null cursor
			// gives an empty list.
			for (int i = 0; i < cursor.getCount(); ++i) {
				CommunityInfoBean squareTeam = new CommunityInfoBean();
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				squareTeam.setId(id);
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				squareTeam.setName(name);
				String intro = cursor.getString(cursor
						.getColumnIndex("intro"));
				squareTeam.setIntro(intro);
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				squareTeam.setAvatar(avatar);
				int members_total = cursor.getInt(cursor
						.getColumnIndex("members_total"));
				squareTeam.setMembers_total(members_total);
				squareCommunities.add(squareTeam);
				cursor.moveToNext();
			}
		}
		return squareCommunities;
	}

	@Override
	public long getDataCount() {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		String sql = "SELECT count(*) FROM sl_square_communities";
		Cursor cursor = db.rawQuery(sql,null );
		// count(*) returns a single row whose first column is the total; a null or empty cursor
		// leaves 0.
		long count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
			cursor.close();
		}
		return count;
	}
}
