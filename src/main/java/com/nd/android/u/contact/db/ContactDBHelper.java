/*
 * Creates, upgrades and optionally seeds the per-user contact SQLite database. Each constructor
 * that takes a name writes it to the shared static DB_NAME, which checkDataBase and copyDataBase
 * then use to build the file path. Before the first open, createDataBase may copy a template from
 * the app assets when no usable file is found. Opening through the SQLiteOpenHelper API then runs
 * onCreate for a fresh database or onUpgrade for an older schema version. onUpgrade either steps
 * through version cases in sequence or, for a non-positive old version, drops the listed tables
 * and rebuilds the schema with onCreate.
 */
package com.nd.android.u.contact.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.common.android.utils.db.SqlStringHelper;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.db.table.FindSeniorTable;
import com.nd.android.u.contact.db.table.MySeniorTable;
import com.nd.android.u.contact.db.table.PassportPhotoTable;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.SharedPreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * 通讯录数据库辅助类
 */
@SuppressLint("SdCardPath")
public class ContactDBHelper extends SQLiteOpenHelper 
{
	/**
	 * Schema version passed to SQLiteOpenHelper by the constructors that do not take one. Raising
	 * it makes the framework call onUpgrade with the stored old version, so each raise needs a
	 * matching case in that switch.
	 */
	private static final int DB_VERSION = 6;//数据库版本
	
    /**
     * Static, so every instance shares it. Each constructor that takes a name overwrites it, and
     * the one-argument constructor reads whatever was written last, which is null before any named
     * construction.
     */
    public static String DB_NAME;              //数据库的名字

    /**
     * Resolved once, when the class loads, from the app package name through ContactDaoFactory. A
     * package with no entry yields null; hasModleDB then reports no template and nothing is
     * copied.
     */
    private static String ASSETS_NAME = ContactDaoFactory.getModleDBName(ApplicationVariable.INSTANCE.applicationContext.getPackageName());               //assets中数据库模版的文件名  
    /** 数据库存放路径 */
    private String DB_PATH = "/data/data/" + ApplicationVariable.INSTANCE.applicationContext.getPackageName() + "/databases/";//数据库存放路径
    /**
     * Used for the asset manager and for the error string when the template copy fails.
     */
    private final Context mContext ;
    /** SQLite DataBase */
    public SQLiteDatabase myDataBase = null;
    
    /**
     * The factory argument is not passed on: the super call always receives null, so the default
     * cursor factory is used. The name given here also replaces the shared DB_NAME.
     */
    public ContactDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
    {
        super(context, name, null, version);
        mContext = context;
        DB_NAME = name;
    }

    public ContactDBHelper(Context context, String name, int version) 
    {
        this(context, name, null, version);
    }

    public ContactDBHelper(Context context, String name) 
    {
        this(context, name, DB_VERSION);
    }

    public ContactDBHelper(Context context) 
    {
        // Falls back to the last name stored in DB_NAME, so it only targets the intended file
        // after another constructor has run with that name.
        this(context, DB_NAME, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {    	
		// Builds the whole current schema in one pass for a database with no tables yet, and is
		// also rerun by onUpgrade after dropAllTables. Most statements use a plain create table,
		// so running this against a database that already holds one of these tables throws.
		db.execSQL("create table uu_userInfoandunit (_id integer primary key autoincrement, uid BIGINT not null ," +
				"username text ,type integer, workid text, studentid text, duty text, mobilephone text, email text, " +
				"unitid integer, unitname text,unitshortname text,unitcode text,unittype integer, deporcassid integer, " +
				"isadmin integer, uap_uid integer ,nickname text ,joindate text ,telephone text ,signature text ,updatetime BIGINT " +
				",friend_updatetime BIGINT ,isactive integer ,sysavatar integer ,gender text ,birthday text ,blood text ,site text " +
				",description text ,fax text ,addr text ,postcode text ,isgetextinfo integer ,isgetall integer " +
				",receivegroupmsg integer ,unit_updatetime BIGINT ,level integer, isleaf integer, parentId integer, usercount integer, seq integer)");
		
		// The constraint name pk_t3 repeats across tables. SQLite scopes constraint names to their
		// table, so the repeats do not collide.
		db.execSQL("create table uu_friendgroup (_id integer, fgid integer not null ," +
				"name text " +
				", constraint pk_t3 primary key (fgid))");
		
		db.execSQL("create table uu_group (_id integer , gid integer not null ,groupname text, imageUrl text, introduction text," +
				" avatar integer, updatetime text, joinerm integer, type integer, catagory integer, spell1 text ,spell2 text " +
				",creatorid integer, notice text ,falg integer, " +
				" constraint pk_t3 primary key (gid))");
		
		db.execSQL("create table uu_grouprelation (_id integer, fid integer not null ,gid integer not null ," +
				"updatetime integer ,nickname text ,grade integer ,sex integer " +
				", constraint pk_t3 primary key (fid,gid))");
		
		db.execSQL("create table uu_depart (_id integer , deptid integer  ,unitid integer  ," +
				"parentid integer ,deptname text, shortname text, manager_uid integer, manager_username text, seq integer, allow_group integer, usercount  integer, " +
				"nodeusercount integer, gid integer, updatetime text " +
				", constraint pk_t3 primary key (deptid,unitid))");
		
		db.execSQL("create table uu_user (_id integer, fid integer  ,unitid integer  ," +
				"uap_uid integer , username text, nickname text, signature text, updatetime text, joindate text, " +
				"gender integer, telephone text, mobilehone text, email text, note text, depts text, workid text, " +
				"type integer, duty text, isactive integer, sysavatar integer, unitname text, birthday text, site text, " +
				"description text, fax text, studentid text, addr text, usercount integer, postcode text , spell1 text , " +
				"spell2 text , contact_open integer, province text , city text , " +
				" constraint pk_t3 primary key (fid))");
		
		db.execSQL("create table uu_friendrelation (_id integer, fgid integer ," +
				"note text ,fid integer, " +
				" constraint pk_t3 primary key (fid,fgid))");
		
		db.execSQL("create table uu_class (_id integer, classid integer  ," +
				"classname text ,shortname text ,gradeid integer ,typeid integer ,unitid integer, gid integer ," +
				"gid1 integer ,usercount integer, manager1 integer, manager2 integer, " +
				"updatetime integer ,updatetime2 integer , constraint pk_t3 primary key (classid))");
		
		// The key spans five columns, so one user may appear in the same class several times with
		// different studentid, type or courseid values.
		db.execSQL("create table uu_classrelation (_id integer , classid integer ," +
				"type integer ,studentid text,student_name text,courseid integer ,course_name text ,fid integer ," +
				" constraint pk_t3 primary key (fid, classid,studentid,type ,courseid ))");
		
		
		// uid is declared long, which SQLite gives integer affinity. As the primary key it allows
		// only one row per uid.
		db.execSQL("create table uu_header (_id integer  , uid long primary key," +
				"url text, updatetime long, showupdatetime long )");
		
		db.execSQL("create table uu_unitrelation (_id integer , unitid integer ," +
				"deptid integer ,updatetime integer ,fid integer , " +
				"constraint pk_t3 primary key (fid,deptid,unitid))");
				
		db.execSQL("create table uu_app (_id integer , appid integer ,code text ," +
				"name text ,menutype text ,url text ,bussurl text ,packet_name text ,product_code text ,target text " +
				",display integer ,ver integer ,vername text ,downurl text ,md5 text ,notes text ,updatetime " +
				"integer , constraint pk_t3 primary key (appid ,code ))");
		db.execSQL("create table uu_app_type (typecode text ,typename text )");
		db.execSQL("create table uu_appupdatetime (appid integer ,code text " +
				",updatetime integer , constraint pk_t3 primary key (appid ,code ))");

	    
		db.execSQL("create table uu_ability (_id integer primary key autoincrement, uid  BIGINT not null " +
				",tigid integer,tagname text )");

		db.execSQL("create table uu_birthdaymind (fid integer not null ,usertype integer, username text, workid text, birthday text, mind integer default 0,primary key(fid))");
		db.execSQL("create table uu_birthdaymindhistory (_id integer primary key autoincrement, fid integer not null ,usertype integer, username text, workid text, birthday text, description text)");
		
		// The only create statement here guarded by IF NOT EXISTS, so only this table is skipped
		// rather than causing a failure if it already exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS uu_blacklist (myoapid INTEGER NOT NULL, uid INTEGER NOT NULL, PRIMARY KEY (myoapid , uid))");
   	
		//用于记录分班的辅导员表
		db.execSQL("create table uu_jmclass (_id integer, classid integer  ," +
				"classname text ,shortname text ,gid integer ,usercount integer, manager1 integer, manager2 integer, orgver integer , classver integer, " +
				" constraint pk_t3 primary key (classid))");

	    db.execSQL("create table uu_jmclassrelation (_id integer , classid integer ," +
				"userver integer ,fid integer , constraint pk_t3 primary key (fid, classid  ))");   
		
       db.execSQL("create table uu_version (_id integer primary key autoincrement, orgver integer,classver integer, userver integer )");
	      
		// Indexes serve lookups that the primary keys cannot. For example, uu_grouprelation is
		// keyed on (fid,gid), which does not help a search by gid alone.
		db.execSQL("CREATE INDEX uu_grouprelation_INDEX1" +
				" ON uu_grouprelation(gid)");
		db.execSQL("CREATE INDEX uu_depart_INDEX1" +
				" ON uu_depart(unitid,deptid)");
			
		db.execSQL("CREATE INDEX uu_user_INDEX1" +
				" ON uu_user(fid,unitid)");
		
		db.execSQL("CREATE INDEX uu_user_INDEX2" +
				" ON uu_user(fid,username)");
		
		db.execSQL("CREATE INDEX uu_friendrelation_INDEX1" +
				" ON uu_friendrelation(fid,fgid)");

		db.execSQL("CREATE INDEX uu_classrelation_INDEX1" +
				" ON uu_classrelation(fid,classid)");
		
		db.execSQL("CREATE INDEX uu_header_INDEX1" +
				" ON uu_header(uid)");
		
		db.execSQL("CREATE INDEX uu_unitrelation_INDEX1" +
				" ON uu_unitrelation(fid,unitid)");
		db.execSQL("CREATE INDEX uu_appupdatetime_INDEX1" +
				" ON uu_appupdatetime(code)");
		
		db.execSQL("CREATE INDEX uu_unitrelation_INDEX2" +
				" ON uu_unitrelation(deptid,unitid)");
		
		db.execSQL("CREATE INDEX uu_classrelation_INDEX2" +
				" ON uu_classrelation(type,classid)");
		
		//创建证件照表格
		db.execSQL(PassportPhotoTable.CREATE_TABLE.toString());

		//粉丝动态表创建
		db.execSQL("create table uu_newfans (_id integer primary key autoincrement, fid  integer,time BIGINT not null)".toString());

		//设置进入的学长表
		db.execSQL(MySeniorTable.CREATE_TABLE.toString());
		
		//未进行标记的学长表
		db.execSQL(FindSeniorTable.CREATE_TABLE.toString());
    }

    /**
     * The cases have no break until case 5, so execution enters at the stored version and falls
     * through every later step. For example, an old version of 3 adds the three uu_group columns,
     * creates uu_newfans, then creates both senior tables. A version not listed, such as 6 or
     * higher, reaches default and changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {   
    	// A stored version of zero or less is handled by dropping the listed tables and rerunning
    	// onCreate instead of stepping through the cases.
    	if(oldVersion > 0)
    	{
    		switch(oldVersion)
    		{
    		case 1:
    			// Checks for the column first, so the alter is skipped when uid is already
    			// present. getAlterColumnString builds the statement from the table name, the
    			// column name and the LONG type.
    			if (!SqlStringHelper.isExistColumn(db, "uu_ability", "uid")) {
					String sql = SqlStringHelper.getAlterColumnString("uu_ability", "uid",
							"LONG");
					db.execSQL(sql);
    			}
    			
    		// IF EXISTS keeps these drops from failing on a database that never had these tables.
    		case 2:// 删除过期表
    			db.execSQL("DROP TABLE IF EXISTS uu_visitor");
    			db.execSQL("DROP TABLE IF EXISTS uu_smsquerydetail");

    		case 3:// uu_group增加字段
    			// ADD COLUMN fails if the column already exists, so this step depends on a
    			// version-3 database lacking all three columns.
    			db.execSQL("ALTER TABLE uu_group ADD COLUMN catagory integer");
    			db.execSQL("ALTER TABLE uu_group ADD COLUMN spell1 text");
    			db.execSQL("ALTER TABLE uu_group ADD COLUMN spell2 text");

     		case 4:
     			// Same statement as in onCreate, so databases upgraded from version 4 or earlier
     			// end up with the same uu_newfans layout as new ones.
     			db.execSQL("create table uu_newfans (_id integer primary key autoincrement, fid  integer,time BIGINT not null)".toString());

    		case 5:

    			//创建给学长的资料表
                db.execSQL(MySeniorTable.CREATE_TABLE.toString());

                //创建搜索优秀学长表
                db.execSQL(FindSeniorTable.CREATE_TABLE.toString());
    			// Ends the fall-through. A new schema version needs its own case above this break,
    			// so that the break stays after the last step.
    			break; //最新

    		default:
    			break;
    		}
    	}
    	else
    	{
    		dropAllTables(db);
    		onCreate(db);
    	}
    }

	/**
	 * Only delegates to the superclass, which closes any database this helper has opened.
	 */
	@Override
	public synchronized void close() 
	{
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) 
	{
		super.onOpen(db);
	}
		
	/**
	 * Seeds the database from the asset template before the helper first opens it. This happens
	 * only when checkDataBase finds no usable file and the template can be opened. After a
	 * successful copy it stores true in shared preferences under the current user id followed by
	 * -isContactDBInit, e.g. 1001-isContactDBInit. A failed copy becomes an Error carrying the
	 * localized copy_db_fail message; handlers for IOException or Exception do not catch an Error.
	 */
	public void createDataBase() throws IOException{
		boolean dbExist = checkDataBase();
		if(!dbExist && hasModleDB())
		{
			try
			{
				if(!TextUtils.isEmpty(ASSETS_NAME))
				{
					copyDataBase();
					SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).saveBooleanKey(ApplicationVariable.INSTANCE.getOapUid() + "-isContactDBInit", true);
				}
			}catch (IOException e) 
			{
				throw new Error(mContext.getResources().getString(R.string.copy_db_fail));
			}
		}
	}
	/**
	 * Returns the handle set by checkDataBase. It is null until a file has been found and opened
	 * there, and checkDataBase closes it before returning.
	 */
	public SQLiteDatabase getSQLiteDatabase()
	{
		return myDataBase;
	}
	/**
	 * 检查数据库是否已经存在，避免重复拷贝
	 */
	public boolean checkDataBase()
	{
		// Returns true once a file at DB_PATH plus DB_NAME has opened read-only. If the file is
		// missing, or opening throws a SQLiteException (printed and absorbed here), myDataBase is
		// left as it was. The handle is closed before returning, so the result only reports
		// whether opening worked.
		boolean result = true;
		String myPath = DB_PATH + DB_NAME;
		try
		{
			File dbf = new File(DB_PATH + DB_NAME);
			if(dbf.exists())
			{
				// Opened read-only so that probing the file does not change it.
				myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
				
			}
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
		}
		
		
		if(myDataBase!=null)
		{
			myDataBase.close();
		}
			
			
		result = (myDataBase!=null) ? true : false;
		
		return result;
	}

	/**
	 * 拷贝数据库
	 */
	private void copyDataBase() throws IOException
	{		
		// Streams the asset into DB_PATH plus DB_NAME in 1024-byte chunks; FileOutputStream
		// creates the file or truncates an existing one. The loop stops when read returns -1 at
		// end of stream. For example, a 3000-byte asset is written as 1024, 1024 and 952 bytes.
		InputStream myInput = mContext.getAssets().open(ASSETS_NAME);

		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;

		while ((length = myInput.read(buffer))>0)
		{
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
    
    /**
     * Drops tables by name with IF EXISTS, so names absent from the database, including ones
     * onCreate does not create, pass without error. It is called only from onUpgrade, just before
     * onCreate.
     */
    private void dropAllTables(SQLiteDatabase db)
	{
		
		
		db.execSQL("DROP TABLE IF EXISTS uu_userInfoandunit");
		
		db.execSQL("DROP TABLE IF EXISTS uu_friendgroup");
		
		db.execSQL("DROP TABLE IF EXISTS uu_group");
		
		db.execSQL("DROP TABLE IF EXISTS uu_grouprelation");				
				
		db.execSQL("DROP TABLE IF EXISTS uu_userInfoandunit");		
		
		db.execSQL("DROP TABLE IF EXISTS uu_depart");	
		
		db.execSQL("DROP TABLE IF EXISTS uu_user");	
		
		db.execSQL("DROP TABLE IF EXISTS uu_friendrelation");	
		
		db.execSQL("DROP TABLE IF EXISTS uu_class");			
		
		db.execSQL("DROP TABLE IF EXISTS uu_classrelation");			
		

		db.execSQL("DROP TABLE IF EXISTS uu_header");				
		
		db.execSQL("DROP TABLE IF EXISTS uu_unitrelation");
		
		db.execSQL("DROP TABLE IF EXISTS uu_app");			
		
		db.execSQL("DROP TABLE IF EXISTS uu_app_type");	
		
		db.execSQL("DROP TABLE IF EXISTS uu_appupdatetime");
		
		db.execSQL("DROP TABLE IF EXISTS uu_smsquerydetail");
		
		db.execSQL("DROP TABLE IF EXISTS uu_ability");
		
		db.execSQL("DROP TABLE IF EXISTS uu_visitor");
		db.execSQL("DROP TABLE IF EXISTS uu_blacklist");

		db.execSQL("DROP TABLE IF EXISTS uu_find_senior");
		
	}
    
    
    /**
     * 
     * 判断是否包含指定的数据库模版
     */
    private boolean hasModleDB(){
    	// The template is looked for in assets, where copyDataBase reads it from.
    	if (TextUtils.isEmpty(ASSETS_NAME)) {
    		return false;
    	}
    	// Opening and immediately closing the asset serves as an existence test, because open
    	// throws IOException when no asset has that name.
    	try {
    		InputStream in = mContext.getAssets().open(ASSETS_NAME);
    		in.close();
    		return true;
    	} catch (IOException e) {
    		return false;
    	}
    }
}
