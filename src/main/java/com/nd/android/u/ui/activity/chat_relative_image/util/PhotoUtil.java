/*
 * Scans the external image media store, newest first, and groups images whose files still exist
 * into buckets by bucket id. Buckets whose folder lies under the public DCIM directory go in one
 * list and all others in a second list. The result puts the DCIM buckets first, and within each
 * list buckets keep the order in which their newest photo appeared.
 */
package com.nd.android.u.ui.activity.chat_relative_image.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.nd.android.u.ui.activity.chat_relative_image.bean.Media;
import com.nd.android.u.ui.activity.chat_relative_image.bean.Photo;
import com.nd.android.u.ui.activity.chat_relative_image.bean.PhotoBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtil {
	public static List<PhotoBucket> loadImageData(Context context) {
		List<PhotoBucket> dcim = new ArrayList<PhotoBucket>(5);
		String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		
		List<PhotoBucket> pbList = new ArrayList<PhotoBucket>();
		Cursor c = null;
		try {
			// Sorting by date added, newest first, makes the first photo seen for each bucket its
			// cover.
			c = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			String path;
			while (c.moveToNext()) {
				path = c.getString(c
						.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows whose file is no longer on disk are skipped.
				if(!new File(path).exists())
					continue;
				Photo photo = new Photo();
				photo.id = c.getLong(c
						.getColumnIndex(MediaStore.Images.Media._ID));
				photo.name = c.getString(c
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				photo.size = c.getLong(c
						.getColumnIndex(MediaStore.Images.Media.SIZE));
				photo.path = path;
				photo.modifiedDate = c.getLong(c
						.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
				photo.addedDate = c.getLong(c
						.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
				photo.desc = c
						.getString(c
								.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
				photo.type = c.getString(c
						.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
				photo.bucketId = c.getLong(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				photo.bucketName = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				PhotoBucket pb = queryList(pbList,photo.bucketId);
				if(pb == null){
					pb = queryList(dcim,photo.bucketId);
				}
				if(pb == null){
					pb = new PhotoBucket();
					pb.id = photo.bucketId;
					pb.name = photo.bucketName;
					// The folder path keeps its trailing slash, so /sdcard/DCIM/Camera/a.jpg gives
					// /sdcard/DCIM/Camera/.
					pb.path = photo.path.substring(0, photo.path.lastIndexOf("/") + 1);
					pb.coverPath = photo.path;
					pb.coverId = photo.id;
					pb.photoList = new ArrayList<Photo>();
					if(pb.path.contains(dcimPath))
						dcim.add(pb);
					else
						pbList.add(pb);
				}
				pb.photoList.add(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		dcim.addAll(pbList);
		return dcim;
	}

	/**
	 * Searches the list in order by id and returns null when nothing matches.
	 */
	private static <E extends Media> E queryList(List<E> list, long id) {
		for (E pb : list) {
			if (pb.id == id)
				return pb;
		}
		return null;
	}

}
