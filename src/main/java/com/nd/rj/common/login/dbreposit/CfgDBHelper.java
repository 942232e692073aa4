/*
 * Supplies the single SQLite helper for the login configuration database, opening it writable on
 * demand and creating or upgrading its account tables. onCreate builds the account tables plus the
 * worker user table. onUpgrade from a version below 2 adds the account tables and, for two product
 * configurations, moves older login data through a product-specific mover. Every account table is
 * created with "if not exists", so running that step against a database that already has them
 * changes nothing.
 */
package com.nd.rj.common.login.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.WorkerUserInfoTable;
import com.nd.rj.common.login.impl.JmeiUNewLoginDataMove;
import com.nd.rj.common.login.impl.NdUNewLoginDataMove;
import com.nd.rj.common.login.interfaces.INewLoginDataMove;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

public class CfgDBHelper extends BaseDBHelper {
	/**
	 * Typed as the IDataBaseRef interface, so callers reach this helper only through that
	 * contract.
	 */
	private static IDataBaseRef mHelper = null;

	private static final String DB_NAME = "Config.cfg";
	private static final int DB_VERSION = 2;

	private CfgDBHelper() {
		TAG = "CfgDBHelper";
	}

	/**
	 * The synchronized static method makes concurrent first calls share one instance.
	 */
	public synchronized static IDataBaseRef getInstance() {
		if (mHelper == null) {
			mHelper = new CfgDBHelper();
		}

		return mHelper;
	}

	/**
	 * The username argument is not used; every user shares the one file DB_NAME.
	 */
	@Override
	protected synchronized int openDB(Context context, String username) {
		int ireturn = R.string.nd_open_db_error;

		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			Log.v(TAG, mDBName + " is already open !");
		} else {
			// Releases any earlier helper before a new SqliteHelper is built for this helper's
			// callbacks.
			close();
			mSqliteHelper = new SqliteHelper(context, DB_NAME, null,
					DB_VERSION, this);
			if (mSqliteHelper != null) {
				mSQLiteDatabase = mSqliteHelper.getWritableDatabase();
				mDBName = DB_NAME;
				ireturn = 0;
			} else {
				Log.v(TAG, mDBName + DB_NAME + "open db error");
			}
			mDBName = DB_NAME;
		}

		return ireturn;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases older than version 2 take this path; e.g. a 1→2 upgrade first creates the
		// tables, then fills them from the old data.
		if (oldVersion < 2) {
			createNewUserTables(db);

			INewLoginDataMove dataMove = null;
			// Products other than these two get the new tables but no data migration.
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				dataMove = new JmeiUNewLoginDataMove();
			} else if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND) {
				dataMove = new NdUNewLoginDataMove();
			}
			if (dataMove != null) {
				dataMove.moveData(db);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install has no older data, so no mover runs here.
		createNewUserTables(db);
		db.execSQL(WorkerUserInfoTable.CREATE_TABLE);
	}

	private void createNewUserTables(SQLiteDatabase db) {
		// Holds one row per account; is_current_user and is_auto_login are integer flags.
		String strTable = "create table if not exists uap_user"
				+ "('id' integer primary key autoincrement,"
				+ "'uid' varchar,'ticket' varchar,'nick_name' varchar,"
				+ "'account' varchar,'blow_fish' varchar,"
				+ "'last_login_time' varchar,"
				+ "'is_auto_login' integer,'is_save_pwd' integer,"
				+ "'is_current_user' integer" + ")";
		db.execSQL(strTable);

		strTable = "create table if not exists oap_user"
				+ "('id' integer primary key autoincrement,"
				+ "'uap_uid' varchar,'ticket' varchar,'nick_name' varchar,"
				+ "'account' varchar,'blow_fish' varchar,"
				+ "'oap_uid' varchar,'oap_unitid' varchar,"
				+ "'pwd_time' varchar,'bind_uap_account' varchar,"
				+ "'last_login_time' varchar,"
				+ "'is_org_admin' integer,'type' integer,"
				+ "'is_auto_login' integer,'is_save_pwd' integer,"
				+ "'is_current_user' integer,'login_type' integer" + ")";
		db.execSQL(strTable);

		strTable = "create table if not exists bind_user"
				+ "('id' integer primary key autoincrement,"
				+ "'uap_uid' varchar,oap_uid varchar,'joindate' varchar,"
				+ "'telephone' varchar,'signature' varchar,'update_time' varchar,"
				+ "'is_active' integer,'sys_avatar' integer default 1,"
				+ "'user_name' varchar,'work_id' varchar,'duty' varchar,'mobile_phone' varchar,'email' varchar,"
				+ "'unit_name' varchar,'unit_shortname' varchar,'studend_id' varchar,"
				+ "'depporcass_id' varchar,'gender' integer,'birthday' varchar,"
				+ "'blood' varchar,'site' varchar,'description' varchar,"
				+ "'fax' varchar,'addr' varchar,'post_code' varchar,"
				+ "'unit_type' integer,'is_getall' integer,"
				+ "'is_get_extinfo' integer,"
				+ "'friend_updatetime' varchar)";
		db.execSQL(strTable);
		// Holds attribute id/value pairs; its 'id' column has no primary key or autoincrement,
		// unlike the other three tables.
		strTable = "create table if not exists user_dictionary"
				+ "('id' integer,"
				+ "'attr_id' varchar,'value' varchar)";
		db.execSQL(strTable);

	}
}
