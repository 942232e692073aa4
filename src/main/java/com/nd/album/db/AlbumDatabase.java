/*
 * Owns the SQLite database "91album" that caches album images, group album images and per-user
 * praise flags. One process-wide instance wraps a SQLiteOpenHelper, which creates the three tables
 * on first open and migrates older versions through onUpgrade. Callers fetch a readable or
 * writable database through getDb.
 */
package com.nd.album.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlbumDatabase {

	private static final String DATABASE_NAME = "91album";
	/**
	 * Raising this makes the helper call onUpgrade with the old number on next open, so a matching
	 * case must be added there.
	 */
	private static final int DATABASE_VERSION = 3;
	private static AlbumDatabase instance = null;
	private DatabaseHelper mOpenHelper = null;

	private AlbumDatabase(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * Double-checked locking creates at most one instance; the helper keeps the Context from that
	 * first call, and contexts passed later are ignored.
	 */
	public static AlbumDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (AlbumDatabase.class) {
				if (instance == null) {
					instance = new AlbumDatabase(context);
				}
			}
		}
		return instance;
	}

	public SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
				.getReadableDatabase();
	}

	/**
	 * Closes any database the helper opened and drops the helper reference; the singleton itself
	 * stays in place.
	 */
	public void close() {
		if (mOpenHelper != null) {
			mOpenHelper.close();
			mOpenHelper = null;
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// uu_album is keyed on imageId, so a replace with the same id overwrites the cached
			// row.
			db.execSQL("create table uu_album (imageId  BIGINT not null primary key, "
					+ "creator_id  BIGINT not null ,"
					+ "file_url text,"
					+ "thumburl text,"
					+ "largeurl text, "
					+ "file_dna text, "
					+ "navcnt integer, "
					+ "commentcnt integer, "
					+ "praisecnt integer, " 
					+ "album_id  BIGINT )");

			// Group images have no single-column key; a row is identified by group id plus
			// file_dna.
			db.execSQL("create table uu_group_album ( "
					+ "imageId BIGINT , "
					+ "creator_uid integer, "
					+ "gid integer not null, " 
					+ "thumburl text, "
					+ "largeurl text, "
					+ "file_dna text, " 
					+ "navcnt integer, "
					+ "create_time text, "
					+ "update_time text, "
					+ "commentcnt integer, "
					+ "praisecnt integer, "
					+ "ismypraise  integer, "
					+ "primary key(gid, file_dna) ) ");

			db.execSQL("create table image_praise (uid  BIGINT not null ,"
					+ "image_id  BIGINT," + " isPraised integer, "
					+ "primary key(uid, image_id))");
		}

		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {

			super.onOpen(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// upgrade steps fall through so older versions apply every later step
			switch (oldVersion) {
			// Example: upgrading from 1 runs updateToVersion2 then updateToVersion3; from 2 only
			// updateToVersion3; any other old version changes nothing.
			case 1:
				updateToVersion2(db);

			case 2:
				updateToVersion3(db);

			default:
				break;
			}
		}
		
		/**
		 * Drops and recreates uu_album, losing its cached rows, and adds image_praise;
		 * uu_group_album is left as it is.
		 */
		private void updateToVersion2(SQLiteDatabase db) {
			db.execSQL("drop table if exists uu_album");
			
			db.execSQL("create table uu_album (imageId  BIGINT not null primary key, "
					+ "creator_id  BIGINT not null ,"
					+ "file_url text,"
					+ "thumburl text,"
					+ "largeurl text, "
					+ "file_dna text, "
					+ "navcnt integer, "
					+ "commentcnt integer, "
					+ "praisecnt integer, " 
					+ "album_id  BIGINT )");
			
			db.execSQL("create table image_praise (uid  BIGINT not null ,"
					+ "image_id  BIGINT," + " isPraised integer, "
					+ "primary key(uid, image_id))");
		}
		
		/**
		 * Recreates uu_album with the same columns as onCreate, which clears its cached rows while
		 * image_praise keeps its rows.
		 */
		private void updateToVersion3(SQLiteDatabase db) {
			db.execSQL("drop table if exists uu_album");
			
			db.execSQL("create table uu_album (imageId  BIGINT not null primary key, "
					+ "creator_id  BIGINT not null ,"
					+ "file_url text,"
					+ "thumburl text,"
					+ "largeurl text, "
					+ "file_dna text, "
					+ "navcnt integer, "
					+ "commentcnt integer, "
					+ "praisecnt integer, " 
					+ "album_id  BIGINT )");
		}
	}
}
