/*
 * Keeps one update time per app in uu_appupdatetime, keyed by appid plus code.
 * insertOapAppUpdateTime works as an upsert: it calls isExists, then either updateOapAppUpdateTime
 * or a plain insert. In every lookup, delete and update, appid is passed as a bound argument,
 * while code is quoted with DatabaseUtils.sqlEscapeString into the clause text.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapAppUpdateTimeDao;
import com.nd.android.u.contact.dataStructure.OapAppUpdateTime;
import com.nd.android.u.contact.db.NDDatabase;

public class OapAppUpdateTimeDaoImpl implements OapAppUpdateTimeDao {
	private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase
			.getInstance().getDb(true));

	@Override
	public final boolean deleteOapAppUpdateTime(int appId, String code) {
		Query query = new Query();
		query.from("uu_appupdatetime").where(
				"appid = ?",
				appId).where(
				"code =  " + DatabaseUtils.sqlEscapeString(String.valueOf(code)));

		return sqliteTemplate.delete(query);
	}

	@Override
	public final OapAppUpdateTime findOapAppUpdateTime(int appId, String code) {

		Query query = new Query();
		query.from("uu_appupdatetime", null).where(
				"appid = ?",
				appId).where(
				"code =  " + DatabaseUtils.sqlEscapeString(String.valueOf(code)));
		OapAppUpdateTime oapAppUpdateTime = sqliteTemplate.queryForObject(
				query, new OapAppUpdateTimeMapper());

		return oapAppUpdateTime;
	}

	@Override
	public final long insertOapAppUpdateTime(final OapAppUpdateTime app) {
		// The return value shows which path ran: -1L after an update, otherwise whatever the
		// template's insert returns.
		if (isExists(app.getAppid(), app.getCode())) {
			updateOapAppUpdateTime(app);
			return -1L;
		} else {
			Query query = new Query();
			query.into("uu_appupdatetime").values(
					appUpdateTimeToValues(app));
			return sqliteTemplate.insert(query);
		}

	}

	@Override
	public final boolean isExists(int appId, String code) {
		// Builds its own query on getDb(false) and closes the cursor; only whether a row exists
		// matters.
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_appupdatetime");
		query.where(
				"appid = ?",
				appId).where(
				"code =  " + DatabaseUtils.sqlEscapeString(String.valueOf(code)));
		Cursor cursor = query.select();

		boolean result = false;
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;

	}

	@Override
	public final void updateOapAppUpdateTime(final OapAppUpdateTime app) {

		Query query = new Query();
		query.from("uu_appupdatetime");
		query.where(
				"appid = ?",
				app.getAppid())
				.where("code =  "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(app.getCode())) + " ")
				.values(appUpdateTimeToValues(app));
		// The upload result is dropped, so a call for a missing key changes nothing and reports
		// nothing.
		sqliteTemplate.upload(query);
	}

	private ContentValues appUpdateTimeToValues(
			OapAppUpdateTime oapAppUpdateTime) {
		ContentValues v = new ContentValues();
		v.put("appid", oapAppUpdateTime.getAppid());
		v.put("code", oapAppUpdateTime.getCode());
		v.put("updatetime",
				oapAppUpdateTime.getUpdatetime());
		return v;
	}

	private static final class OapAppUpdateTimeMapper implements
			RowMapper<OapAppUpdateTime> {
		@Override
		public OapAppUpdateTime mapRow(Cursor cursor, int rowNum) {
			OapAppUpdateTime oapAppUpdateTime = new OapAppUpdateTime();
			// An empty cursor gives a default object, not null. updatetime is read as a long.
			if (cursor != null && cursor.getCount() > 0) {
				oapAppUpdateTime.setAppid(cursor.getInt(cursor
						.getColumnIndex("appid")));
				oapAppUpdateTime
						.setCode(cursor.getString(cursor
								.getColumnIndex("code")));
				oapAppUpdateTime.setUpdatetime(cursor.getLong(cursor
						.getColumnIndex("updatetime")));
			}

			return oapAppUpdateTime;
		}
	}
}
