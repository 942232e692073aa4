/*
 * Persists app entries in the uu_app table through SqliteTemplate and Query, treating appid plus
 * code as the row's key. insertOapApp checks isExists and then either updates the matching row or
 * inserts a new one; the list overload runs that for each entry. appToValues and the nested
 * OapAppMapper use the same column names in both directions, so renaming a column means changing
 * both. Lookups map whole rows to OapApp: one by key, all rows, the displayed ones, or the
 * displayed ones of a menu type.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapApp;

import java.util.List;
import java.util.Vector;

public class OapAppDaoImpl implements OapAppDao {

	private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase
			.getInstance().getDb(true));

	@Override
	public final boolean deleteOapApp(int appid) {

		Query query = new Query();
		query.from("uu_app", null);
		query.where("appid = ?",
				"" + appid);
		return sqliteTemplate.delete(query);
	}

	@Override
	public final boolean deleteOapApp() {

		// No where condition is set, so the query covers the whole table.
		Query query = new Query();
		query.from("uu_app", null);
		return sqliteTemplate.delete(query);
	}

	@Override
	public final boolean deleteOapApp(int appid, String code) {

		Query query = new Query();
		query.from("uu_app", null);
		query.where("appid = ?", appid)
				.where("code = ?",
						"" + code);
		return sqliteTemplate.delete(query);
	}

	@Override
	public final OapApp findOapApp(int appid, String code) {
		Query query = new Query();
		query.from("uu_app", null)
				.where("appid = ?",
						appid)
				.where("code = ?",
						code);
		return sqliteTemplate.queryForObject(query, new OapAppMapper());
	}

	@Override
	public final long insertOapAppInfo(final OapApp app) {
		Query query = new Query();
		query.into("uu_app").values(appToValues(app));
		return sqliteTemplate.insert(query);
	}

	@Override
	public final void insertOapApp(OapApp app) {
		// A null app is ignored. Otherwise the key check decides between update and insert, so
		// saving the same app twice leaves a single row.
		if (app == null) {
			return;
		}
		if (isExists(app.getAppid(), app.getCode())) {
			updateOapApp(app);
		} else {
			insertOapAppInfo(app);
		}
	}

	@Override
	public final void insertOapApp(List<OapApp> appList) {
		// Null or empty lists do nothing; null entries inside the list are dropped by the
		// single-app overload.
		if (appList == null || appList.size() == 0) {
			return;
		}

		for (OapApp oapapp : appList) {
			insertOapApp(oapapp);
		}
	}

	@Override
	public final boolean isExists(int appid, String code) {
		// Builds its own Query on NDDatabase getDb(false) and closes the cursor itself; only
		// whether any row came back matters.
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_app", null);
		query.where("appid = ?",
				"" + appid).where(
				"code = ?", code);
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
	public final Vector<OapApp> searchOapAppsAll() {

		Query query = new Query();
		query.from("uu_app", null);

		Vector<OapApp> list = sqliteTemplate.queryForVector(query,
				new OapAppMapper());

		return list;
	}

	@Override
	public final Vector<OapApp> searchOapAppsDisplay() {
		Query query = new Query();
		query.from("uu_app", null)
				.where("display=1");

		Vector<OapApp> list = sqliteTemplate.queryForVector(query,
				new OapAppMapper());

		return list;
	}

	@Override
	public final Integer getOapAppVer(int appid, String code) {
		Query query = new Query();
		query.from("uu_app", null)
				.where("appid = ?",
						"" + appid)
				.where("code = ?",
						code);

		OapApp app = sqliteTemplate.queryForObject(query, new OapAppMapper());

		// A result of -1 means no row matched this appid and code.
		return app != null ? app.getVer() : -1;

	}

	@Override
	public final boolean updateOapApp(OapApp app) {

		Query query = new Query();
		query.from("uu_app", null)
				.where("appid = ?",
						"" + app.appid)
				.where("code = ?",
						"" + app.getCode()).values(appToValues(app));

		// Writes the full value set back, key columns included; returns true only when the
		// template reports more than zero rows changed.
		return sqliteTemplate.upload(query) > 0;

	}

	/**
	 * Field-to-column mapping: open_url goes to url, buss_url to bussurl and down_url to downurl.
	 * OapAppMapper reads these same names back.
	 */
	private ContentValues appToValues(final OapApp app) {
		ContentValues v = new ContentValues();
		v.put("appid", app.getAppid());
		v.put("code", app.getCode());
		v.put("name", app.getName());
		v.put("menutype", app.getMenutype());
		v.put("url", app.getOpen_url());
		v.put("bussurl", app.getBuss_url());
		v.put("packet_name", app.getPacket_name());
		v.put("product_code", app.getProduct_code());
		v.put("target", app.getTarget());
		v.put("display", app.getDisplay());
		v.put("ver", app.getVer());
		v.put("vername", app.getVername());
		v.put("downurl", app.getDown_url());
		v.put("md5", app.getMd5());
		v.put("notes", app.getNotes());
		v.put("updatetime", app.updatetime);

		return v;
	}

	@Override
	public final Vector<OapApp> searchOapApps(String menutype) {
		Query query = new Query();
		// menutype is quoted by sqlEscapeString, and String.valueOf turns null into the text null,
		// so a null menutype only matches that literal string. Example: tool gives menutype =
		// 'tool' and display=1.
		query.from("uu_app", null).where(
				"menutype = " + DatabaseUtils.sqlEscapeString(String.valueOf(menutype))
						+ " and display=1");
		Vector<OapApp> list = sqliteTemplate.queryForVector(query,
				new OapAppMapper());

		return list;
	}

	private static final class OapAppMapper implements RowMapper<OapApp> {

		/*
		 * 将结果集中的表单行转换为JavaBean
		 * 
		 * @see
		 * com.common.android.utils.db.RowMapper#mapRow(android.database.Cursor,
		 * int)
		 */
		@Override
		public OapApp mapRow(Cursor cursor, int rowNum) {
			OapApp oapApp = new OapApp();
			// An empty cursor yields an OapApp left at its defaults rather than null. updatetime
			// is read as an int.
			if (cursor != null && cursor.getCount() > 0) {

				oapApp.setAppid(cursor.getInt(cursor
						.getColumnIndex("appid")));
				oapApp.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				oapApp.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				oapApp.setMenutype(cursor.getString(cursor
						.getColumnIndex("menutype")));
				oapApp.setOpen_url(cursor.getString(cursor
						.getColumnIndex("url")));
				oapApp.setBuss_url(cursor.getString(cursor
						.getColumnIndex("bussurl")));
				oapApp.setPacket_name(cursor.getString(cursor
						.getColumnIndex("packet_name")));
				oapApp.setProduct_code(cursor.getString(cursor
						.getColumnIndex("product_code")));
				oapApp.setTarget(cursor.getString(cursor
						.getColumnIndex("target")));
				oapApp.setDisplay(cursor.getInt(cursor
						.getColumnIndex("display")));
				oapApp.setVer(cursor.getInt(cursor
						.getColumnIndex("ver")));
				oapApp.setVername(cursor.getString(cursor
						.getColumnIndex("vername")));
				oapApp.setDown_url(cursor.getString(cursor
						.getColumnIndex("downurl")));
				oapApp.setMd5(cursor.getString(cursor
						.getColumnIndex("md5")));
				oapApp.setNotes(cursor.getString(cursor
						.getColumnIndex("notes")));
				oapApp.updatetime = cursor.getInt(cursor
						.getColumnIndex("updatetime"));
			}

			return oapApp;
		}

	}
}
