/*
 * Caches album pictures in the uu_album table and the current user's praise flags in image_praise,
 * and reads them back as Image lists. Bulk refreshes for a creator or an album run in one
 * transaction: they delete the old rows for that scope, then write each image and pass its praise
 * flag to ImagePraiseDao. Reads join the two tables on the image id and the uid from
 * ApplicationVariable, so the stored uid and the current uid must match for a picture to come
 * back. The enum has one constant, giving a single shared instance.
 */
package com.nd.album.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.album.db.AlbumDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

public enum AlbumDAOImpl {

	INSTANCE;

	/**
	 * Synchronized with updateAlbumImageList on the one instance, so two refreshes never
	 * interleave. A null list does nothing. If an exception occurs it is logged,
	 * setTransactionSuccessful is skipped, and endTransaction rolls back the delete and every
	 * write, leaving the old cache intact.
	 */
	public synchronized void updateImageList(ArrayList<Image> albumList,
			long creatorId) {
		if (albumList != null) {
			SQLiteDatabase db = AlbumDatabase.getInstance(
					ApplicationVariable.INSTANCE.applicationContext).getDb(true);
			db.beginTransaction();
			try {
				deleteUserPhotos(creatorId);
				// Read once so every image in the batch is stored under the same uid; if it is 0
				// the deletes still commit but no image is written.
				long uid = ApplicationVariable.INSTANCE.getOapUid();
				int size = albumList.size();
				for (int i = 0; i < size; i++) {
					Image image = albumList.get(i);
					updateImageInfo(image, db, uid);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Same flow as updateImageList, but the rows replaced are those of one album instead of one
	 * creator.
	 */
	public synchronized void updateAlbumImageList(ArrayList<Image> albumList,
			long albumid) {
		if (albumList != null) {
			SQLiteDatabase db = AlbumDatabase.getInstance(
					ApplicationVariable.INSTANCE.applicationContext).getDb(true);
			db.beginTransaction();
			try {
				deleteAlbumPhotos(albumid);
				long uid = ApplicationVariable.INSTANCE.getOapUid();
				int size = albumList.size();
				for (int i = 0; i < size; i++) {
					Image image = albumList.get(i);
					updateImageInfo(image, db, uid);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Runs without opening a transaction of its own.
	 */
	public void updateImageInfo(Image image) {
		updateImageInfo(image, AlbumDatabase.getInstance(
				ApplicationVariable.INSTANCE.applicationContext).getDb(true),
				ApplicationVariable.INSTANCE.getOapUid());
	}

	private void updateImageInfo(Image image, SQLiteDatabase db, long uid) {
		// Skips silently when there is no image, database or current uid; for example, a uid of 0
		// writes nothing.
		if (image != null && db != null && uid != 0) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("creator_id",
					image.getCreateUid());
			initialValues
					.put("file_url", image.getFileUrl());
			initialValues.put(
					"thumburl",
					image.getUrl_160());
			initialValues.put(
					"largeurl",
					image.getUrl_480());
			initialValues.put(
					"navcnt",
					image.getNav_cnt());
			initialValues.put(
					"file_dna",
					image.getFile_dna());
			initialValues.put(
					"imageId",
					image.getImageId());
			initialValues.put(
					"commentcnt",
					image.getCommentcnt());
			initialValues.put(
					"praisecnt",
					image.getPraisecnt());
			initialValues.put(
					"album_id",
					image.getAlbumId());
			// replace inserts a new row or overwrites the one with the same imageId, so re-saving
			// an image updates its counts and URLs.
			db.replace("uu_album", null,
					initialValues);
			
			ImagePraiseDao.INSTANCE.updateImagePraise(db, image.getImageId(), uid, image.isMyPraise());
		}
	}

	/**
	 * The comma join is an inner join, so an image with no image_praise row for the current uid is
	 * left out; the newest ids come first. Ids are appended as numbers, not bound as arguments.
	 */
	public ArrayList<Image> getImageListByAlbumId(long albumId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select l.*, r.isPraised from ").append("uu_album").append(" as l")
		.append(",").append("image_praise").append(" as r")
		.append(" where ").append("album_id").append(" = ").append(albumId)
		.append(" and l.").append("imageId").append(" = r.").append("image_id")
		.append(" and ").append("uid").append(" = ").append(ApplicationVariable.INSTANCE.getOapUid())
		.append(" order by ").append("imageId").append(" DESC");
		return getImageList(sql);
	}
	
	/**
	 * Builds one Image per row by column name, including isPraised from the join; on any exception
	 * it logs it, closes the cursor and returns the images read so far.
	 */
	private ArrayList<Image> getImageList(StringBuilder sql) {
		ArrayList<Image> imageList = new ArrayList<Image>();
		Cursor cursor = AlbumDatabase
				.getInstance(ApplicationVariable.INSTANCE.applicationContext)
				.getDb(true).rawQuery(sql.toString(), null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Image image = new Image();
					image.setCreateUid(cursor.getLong(cursor
							.getColumnIndex("creator_id")));
					image.setFileUrl(cursor.getString(cursor
							.getColumnIndex("file_url")));
					image.setUrl_160(cursor.getString(cursor
							.getColumnIndex("thumburl")));
					image.setUrl_480(cursor.getString(cursor
							.getColumnIndex("largeurl")));
					image.setCommentcnt(cursor.getInt(cursor
							.getColumnIndex("commentcnt")));
					image.setFile_dna(cursor.getString(cursor
							.getColumnIndex("file_dna")));
					image.setImageId(cursor.getLong(cursor
							.getColumnIndex("imageId")));
					image.setNav_cnt(cursor.getInt(cursor
							.getColumnIndex("navcnt")));
					image.setPraisecnt(cursor.getInt(cursor
							.getColumnIndex("praisecnt")));
					image.setAlbumId(cursor.getLong(cursor
							.getColumnIndex("album_id")));
					image.setMyPraise(cursor.getInt(cursor.getColumnIndex("isPraised")));
					imageList.add(image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}
		return imageList;
	}

	public ArrayList<Image> getImageListByCreatorId(long creatorid) {
		// A limit of 0 means no limit.
		return getImageListByCreatorId(creatorid, 0);
	}

	public ArrayList<Image> getImageListByCreatorId(long creatorid, int limit) {

		StringBuilder sql = new StringBuilder();
		sql.append("select l.*, r.isPraised from ").append("uu_album").append(" as l")
		.append(",").append("image_praise").append(" as r")
		.append(" where ").append("creator_id").append(" = ").append(creatorid)
		.append(" and l.").append("imageId").append(" = r.").append("image_id")
		.append(" and ").append("uid").append(" = ").append(ApplicationVariable.INSTANCE.getOapUid())
		.append(" order by ").append("imageId").append(" DESC");
		// Example: limit 20 appends " limit 20", so at most the 20 highest ids come back.
		if (limit != 0) {
			sql.append(" limit ").append(limit);
		}

		return getImageList(sql);
	}

	/**
	 * Praise rows go first because their subquery finds the creator's images in uu_album, which
	 * the second delete removes; in reverse order the subquery would match nothing. Only the
	 * current uid's praise rows are removed.
	 */
	private void deleteUserPhotos(long creatorId) {
		SQLiteDatabase db = AlbumDatabase
				.getInstance(ApplicationVariable.INSTANCE.applicationContext)
				.getDb(true);
		StringBuilder sql = new StringBuilder();
		sql.append("image_id")
				.append(" in (")
				.append("select ").append("imageId")
				.append(" from ").append("uu_album")
				.append(" where ").append("creator_id")
				.append(" = ").append(creatorId)
				.append(" ) ")
				.append(" and ").append("uid")
				.append(" = ").append(ApplicationVariable.INSTANCE.getOapUid());
		db.delete("image_praise", sql.toString(), null);
		// Empties the builder so it can hold the second where clause.
		sql.delete(0, sql.length());
		sql.append("creator_id")
				.append(" = ").append(creatorId);
		db.delete("uu_album", sql.toString(), null);
	}
	
	/**
	 * Same two-step delete as deleteUserPhotos, scoped by album_id instead of creator.
	 */
	private void deleteAlbumPhotos(long albumid) {
		SQLiteDatabase db = AlbumDatabase
				.getInstance(ApplicationVariable.INSTANCE.applicationContext)
				.getDb(true);
		StringBuilder sql = new StringBuilder();
		sql.append("image_id")
				.append(" in (")
				.append("select ").append("imageId")
				.append(" from ").append("uu_album")
				.append(" where ").append("album_id")
				.append(" = ").append(albumid)
				.append(" ) ")
				.append(" and ").append("uid")
				.append(" = ").append(ApplicationVariable.INSTANCE.getOapUid());
		db.delete("image_praise", sql.toString(), null);
		sql.delete(0, sql.length());
		sql.append("album_id")
				.append(" = ").append(albumid);
		db.delete("uu_album", sql.toString(), null);
	}

	/**
	 * Deletes the uu_album row with that id whatever its creator, but removes only the current
	 * uid's praise row.
	 */
	public void deleteImage(Image image) {
		if (image != null) {
			StringBuilder sql = new StringBuilder();
			sql.append("imageId")
					.append(" = ").append(image.getImageId());
			SQLiteDatabase db = AlbumDatabase
					.getInstance(ApplicationVariable.INSTANCE.applicationContext)
					.getDb(true);
			db.delete("uu_album", sql.toString(), null);
			
			sql.delete(0, sql.length());
			sql.append("image_id").append(" = ").append(image.getImageId())
			.append(" and ").append("uid")
			.append(" = ").append(ApplicationVariable.INSTANCE.getOapUid());
			db.delete("image_praise", sql.toString(), null);
		}
	}

	/**
	 * Returns true when uu_album holds at least one row with this creator id, file_dna and album
	 * id. file_dna is bound as an argument; a null value is sent as the text "null" and matches
	 * only that literal.
	 */
	public boolean isExists(String file_dna, long uid, long albumid) {

		boolean flag = false;

		StringBuilder sql = new StringBuilder();
		sql.append("select ").append("imageId")
				.append(" from ").append("uu_album")
				.append(" where ").append("creator_id")
				.append(" = ").append(uid).append(" and ")
				.append("file_dna")
				.append(" = ?").append(" and ")
				.append("album_id")
				.append(" = ").append(albumid);

		Cursor cursor = AlbumDatabase
				.getInstance(ApplicationVariable.INSTANCE.applicationContext)
				.getDb(true).rawQuery(sql.toString(), new String[] { String.valueOf(file_dna) });
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0)
					flag = true;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return flag;
	}
}
