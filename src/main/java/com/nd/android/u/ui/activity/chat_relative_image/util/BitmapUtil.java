/*
 * Two thumbnail helpers: one works from a media-store image id, the other from a file path. Both
 * return null when decoding fails. Both finish with extractThumbnail, which centre-crops to
 * exactly width x height and recycles the larger bitmap.
 */
package com.nd.android.u.ui.activity.chat_relative_image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Thumbnails of the photos on the device for the image picker.
 */
public class BitmapUtil {

	/** Thumbnail of the media-store image with the given id, scaled to width x height. */
	public static Bitmap getImageThumbnail(Context context, String id, int width, int height) {
		// id must be a numeric string, because Long.parseLong throws on anything else.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
				Long.parseLong(id), MediaStore.Images.Thumbnails.MINI_KIND, null);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** Thumbnail of the image file at path, decoded at a reduced size and cropped to width x height. */
	public static Bitmap getThumbnailByPath(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while half the image still covers the target on both sides. A
		// 4000x3000 file for a 200x200 thumbnail gives sample 8 (500x375), because sample 16 would
		// leave a height of 187. If the bounds pass fails, outWidth is -1, the loop never runs and
		// the sample stays 1.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
