/*
 * Holds one open contact database for the currently signed-in user, with a file name built from
 * that user's id. getInstance builds it lazily, optionally seeding it from the asset template
 * first. It keeps the instance until close clears the singleton, after which the next call builds
 * one for whichever user is current. Callers reach the tables through getDb or the helper, and
 * clearData empties the listed tables without dropping them.
 */
package com.nd.android.u.contact.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.u.contact.business.OapDepartManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import java.io.IOException;

/**
 * contact的数据库类，每个用户使用自己的数据库
 */

public class NDDatabase {

	private static NDDatabase instance;
	private static SQLiteDatabase mDatabase;
	private ContactDBHelper mOpenHelper;
	
	// 获取多用户专用的数据库名称
	private static String mDataBaseName;
	private static final String DATABASE_NAME = "91cloud_";
	
	public static String getDBName(long UserID)
	{
		// For example, user id 12345 gives the name 91cloud_12345, so each user gets a separate
		// file.
		return (DATABASE_NAME + UserID);
	}
	
	private NDDatabase(long lCurUid) {
		mOpenHelper = null;
		mDataBaseName = getDBName(lCurUid);
		// Constructing the helper also overwrites ContactDBHelper's shared DB_NAME with this
		// user's name, which the template check and copy then use.
		mOpenHelper = new ContactDBHelper(
				ApplicationVariable.INSTANCE.applicationContext , mDataBaseName);

		long nUnitId = ApplicationVariable.INSTANCE.getUnitid();

		// 默认单位时才尝试从数据库模版拷贝
		if (nUnitId == Configuration.DEFAULTUNITID) {
			try {
				// 如果不是91XY产品 或者 是91XY但身份不是学生
				if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY
						|| (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY 
							&& (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE
								.getIUser().getType()) != ApplicationVariable.IDENTITY.STUDENT))) {
					
					// Must run before getWritableDatabase below, because the copy only happens
					// when no usable database file exists yet.
					mOpenHelper.createDataBase();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Opening here creates the schema through onCreate, or upgrades it through onUpgrade, when
		// needed.
		mDatabase = mOpenHelper.getWritableDatabase();
	}

	public synchronized static NDDatabase getInstance() {
		if (instance == null) {
			long lCurUid = ApplicationVariable.INSTANCE.getOapUid();
			// A zero uid means no user is available, so no instance is built and callers get null.
			if (lCurUid == 0)
				return null;
			instance = new NDDatabase(lCurUid);
		}
		return instance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}

	/**
	 * 
	 * 取得数据库的实例
	 * @param writeable
	 * boolean	每次调用前需要明确是可写还是可读
	 * @return
	 * SQLiteDatabase	返回相应的SQLiteDatabase
	 */

	public SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
				.getReadableDatabase();
	}

	/**
	 * 
	 * 关闭数据库
	 */
	public synchronized void close() {
		if (instance != null) {
			if (OapDepartManager.getInstance() != null)
				OapDepartManager.getInstance().close();
			// Runs after the department manager is closed, then the helper is closed and instance
			// is cleared, so getInstance rebuilds for the current uid.
			mDatabase.close();
			mOpenHelper.close();
			instance = null;
		}
	}

	/**
	 * 清空数据库数据
	 */
	public void clearData()
	{	
		// Deletes rows but keeps the tables and the schema version. Each statement runs on its own
		// with no transaction, so if one throws, the tables after it keep their rows.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
		db.execSQL("DELETE FROM uu_userInfoandunit");
		
		db.execSQL("DELETE FROM uu_friendgroup");
		
		db.execSQL("DELETE FROM uu_group");
		
		db.execSQL("DELETE FROM uu_grouprelation");				
		
		db.execSQL("DELETE FROM uu_depart");	
		
		db.execSQL("DELETE FROM uu_user");	
		
		db.execSQL("DELETE FROM uu_friendrelation");	
		
		db.execSQL("DELETE FROM uu_class");			
		
		db.execSQL("DELETE FROM uu_classrelation");							
		
		db.execSQL("DELETE FROM uu_header");				
		
		db.execSQL("DELETE FROM uu_unitrelation");
		
		db.execSQL("DELETE FROM uu_app");			
		
		db.execSQL("DELETE FROM uu_app");	
		
		db.execSQL("DELETE FROM uu_appupdatetime");
		
		db.execSQL("DELETE FROM uu_smsquerydetail");
		
		db.execSQL("DELETE FROM uu_ability");
		
		db.execSQL("DELETE FROM uu_visitor");
		
		db.execSQL("DELETE FROM uu_blacklist");
		
		db.execSQL("DELETE FROM uu_senior");
	}
	
}
