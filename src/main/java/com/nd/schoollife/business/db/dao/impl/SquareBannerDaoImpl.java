/*
 * Caches banner items in the sl_square_banner SQLite table, using type as the key: a single write
 * updates the row with a matching type or inserts a new one. Every write sets insert_time to the
 * current clock. Both reads and trimming order by that column, newest first, so it decides what
 * getSquareBanner returns and what cleanSquareBanner keeps.
 */
package com.nd.schoollife.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.schoollife.business.db.dao.SquareBannerDao;
import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;
import com.nd.schoollife.common.bean.structure.BannerItemBean;

import java.util.ArrayList;
import java.util.List;

public class SquareBannerDaoImpl implements SquareBannerDao {

	/**
	 * Returns how many items were written, or 0 for a null or empty list. Writing from the end
	 * makes the first item the newest, so with distinct timestamps [A, B, C] reads back as A, B,
	 * C.
	 */
	@Override
	public long insertSquareBanner(List<BannerItemBean> bannerItemBean) {
		long result = 0;
		if (bannerItemBean == null || bannerItemBean.size() < 1) {
			return result;
		} else {
			int count = 0;
			for (int i = bannerItemBean.size() - 1; i >= 0; --i) {
				BannerItemBean bannerItem = bannerItemBean.get(i);
				long insertResult = insertSquareBannerSingle(bannerItem);
				// update returns the number of rows changed and insert returns the new row id or
				// -1, so any positive value counts as one success.
				if (insertResult > 0) {
					count += 1;
				}
			}
			result = count;
		}

		return result;
	}

	@Override
	public long insertSquareBannerSingle(BannerItemBean bannerItemBean) {
		long result = -1;

		if (bannerItemBean == null) {
			return result;
		}

		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		Cursor cursor = null;
		cursor = db.query("sl_square_banner",
				new String[] { "avatar" },
				"type=?",
				new String[] { bannerItemBean.getType() }, null, null, null);
		// 如果存在就更新，否则插入
		if (cursor != null && cursor.getCount() > 0) {
			// The update rewrites every column, insert_time included, so an existing banner moves
			// to the newest position.
			result = db.update("sl_square_banner",
					bean2ContentValue(bannerItemBean),
					"type=?",
					new String[] { bannerItemBean.getType() });
		} else {
			result = db.insert("sl_square_banner", null,
					bean2ContentValue(bannerItemBean));
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	@Override
	public List<BannerItemBean> getSquareBanner(int fetchSize) {
		List<BannerItemBean> result = null;
		// A fetchSize below 1 returns null instead of an empty list, and the database is not
		// queried.
		if (fetchSize >= 1) {
			SQLiteDatabase db = SchoolLifeDBHelper.getDB();
			Cursor cursor = db.query("sl_square_banner",
					null, null, null, null, null,
					"insert_time DESC", fetchSize + "");
			result = cursor2Bean(cursor);
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * remainSize below 1 empties the table. Otherwise a row is kept only if its avatar is among
	 * the remainSize newest: with 5 rows and remainSize 3, the 2 oldest are deleted unless one
	 * shares an avatar with a kept row. Always returns true.
	 */
	@Override
	public boolean cleanSquareBanner(int remainSize) {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		if (remainSize < 1) {
			String sql = "DELETE FROM sl_square_banner";
			db.execSQL(sql);
		} else {
			String sql = "avatar NOT IN (SELECT avatar FROM sl_square_banner ORDER BY insert_time DESC LIMIT "
					+ remainSize + ")";
			db.delete("sl_square_banner", sql,
					new String[] {});
		}
		return true;
	}

	/**
	 * Removes every banner of the given type and always returns true.
	 */
	@Override
	public boolean deleteSquareByType(String type) {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		db.delete("sl_square_banner",
				"type =?",
				new String[] { type });
		return true;
	}

	private ContentValues bean2ContentValue(BannerItemBean bannerItemBean) {
		ContentValues cv = new ContentValues();
		// A null bean gives empty ContentValues. Otherwise insert_time is set to now on each call,
		// for both insert and update.
		if (bannerItemBean != null) {
			cv.put("insert_time",
					System.currentTimeMillis());
			cv.put("avatar",
					bannerItemBean.getAvatar());
			cv.put("type",
					bannerItemBean.getType());
			cv.put("scope_id",
					bannerItemBean.getScope_id());
			cv.put("name", bannerItemBean.getName());
		}
		return cv;
	}

	private List<BannerItemBean> cursor2Bean(Cursor cursor) {
		List<BannerItemBean> bannerItemBeans = new ArrayList<BannerItemBean>();
		if (cursor != null) {
			cursor.moveToFirst();
			// Rows are copied in cursor order, which keeps the newest-first sort; a null cursor
			// gives an empty list.
			for (int i = 0; i < cursor.getCount(); ++i) {
				BannerItemBean bannerItemBean = new BannerItemBean();
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				bannerItemBean.setAvatar(avatar);
				String type = cursor.getString(cursor
						.getColumnIndex("type"));
				bannerItemBean.setType(type);
				long scope_id = cursor.getLong(cursor
						.getColumnIndex("scope_id"));
				bannerItemBean.setScope_id(scope_id);
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				bannerItemBean.setName(name);
				bannerItemBeans.add(bannerItemBean);
				cursor.moveToNext();
			}
		}
		return bannerItemBeans;
	}


	@Override
	public long getDataCount() {
		SQLiteDatabase db = SchoolLifeDBHelper.getDB();
		String sql = "SELECT count(*) FROM sl_square_banner";
		Cursor cursor = db.rawQuery(sql,null );
		// count(*) returns one row whose first column is the total; a null or empty cursor leaves
		// 0.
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
