/*
 * Stores app type entries, each a typecode with its typename, in uu_app_type, keyed by typecode.
 * insertOapAppType asks isExists and then calls Update or insert, both built from appToValues.
 * Reads go through Query and SqliteTemplate, and the nested mapper turns rows into OapAppType.
 * Every where clause on typecode quotes the value with DatabaseUtils.sqlEscapeString, so a null
 * typecode becomes the quoted text null.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapAppTypeDao;
import com.nd.android.u.contact.dataStructure.OapAppType;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.Vector;

public class OapAppTypeDaoImpl implements OapAppTypeDao {
	private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase
			.getInstance().getDb(true));
	/**
	 * Plain insert with no key check; insertOapAppType is the path that avoids a second row for
	 * the same typecode.
	 */
	public final long insert(final OapAppType app) {

		Query query = new Query();
		query.into("uu_app_type").values(appToValues(app));

		return sqliteTemplate.insert(query);
	}

	@Override
	public final void insertOapAppType(OapAppType app) {
		if (app != null) {
			if (isExists(app.getTypecode())) {
				Update(app);
			} else {
				insert(app);
			}
		}
	}

	@Override
	public final String getTypenameByTypecode(String typecode) {
		// Falls back to an empty string when no row matches. The name is read by position, column
		// 1, so it depends on the table's column order rather than on the typename column name
		// used elsewhere.
		String typename = "";
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_app_type", null);
		query.where("typecode = " + DatabaseUtils.sqlEscapeString(String.valueOf(typecode)));

		Cursor cursor = query.select();
		if(cursor != null && cursor.getCount() >0){
			cursor.moveToFirst();
			typename = cursor.getString(1);
		}
		if(cursor!=null){
			cursor.close();
		}
		return typename;
	}

	@Override
	public final Vector<OapAppType> getOapAppTypeList() {
		Query query = new Query();
		query.from("uu_app_type", null);

		Vector<OapAppType> list = sqliteTemplate.queryForVector(query,
				new OapAppMapper());
		return list;
	}

	/**
	 * Rewrites typecode and typename on the row whose typecode matches; true only if more than
	 * zero rows changed.
	 */
	public final boolean Update(OapAppType app) {
		Query query = new Query();
		query.from("uu_app_type", null)
				.where("typecode = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(app.getTypecode()))).values(appToValues(app));

		return sqliteTemplate.upload(query) > 0;
	}

	@Override
	public final boolean deleteOapApp(String typecode) {
		Query query = new Query();
		query.from("uu_app_type", null)
				.where("typecode = " + DatabaseUtils.sqlEscapeString(String.valueOf(typecode)));

		return sqliteTemplate.delete(query);
	}

	@Override
	public final boolean isExists(String typecode) {
		Query query = new Query(NDDatabase.getInstance().getDb(false));
		query.from("uu_app_type", null);
		query.where("typecode = " + DatabaseUtils.sqlEscapeString(String.valueOf(typecode)));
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

	private ContentValues appToValues(final OapAppType app) {

		ContentValues v = new ContentValues();

		v.put("typecode", app.getTypecode());
		v.put("typename", app.getTypename());

		return v;
	}

	@Override
	public final boolean deleteOapAppType() {
		Query query = new Query();
		query.from("uu_app_type", null);

		return sqliteTemplate.delete(query);
	}

	/**
	 * Maps uu_app_type rows, not app rows. An empty cursor yields an OapAppType with no fields
	 * set.
	 */
	private static final class OapAppMapper implements RowMapper<OapAppType> {

		/*
		 * 将结果集中的表单行转换为JavaBean
		 * 
		 * @see
		 * com.common.android.utils.db.RowMapper#mapRow(android.database.Cursor,
		 * int)
		 */
		@Override
		public OapAppType mapRow(Cursor cursor, int rowNum) {
			OapAppType o = new OapAppType();
			if (cursor != null && cursor.getCount() > 0) {

				o.setTypecode(cursor.getString(cursor
						.getColumnIndex("typecode")));
				o.setTypename(cursor.getString(cursor
						.getColumnIndex("typename")));
			}

			return o;
		}

	}
}
