/*
 * Static helpers that turn picture files and uris into bitmaps of a workable size and write
 * bitmaps back out. Decoding runs in two passes: first bounds only, then with a power-of-two
 * inSampleSize from sampleSize. After that, resizeBitmap trims to the exact limit and the rotation
 * read from the path is applied. getScale gives a display divisor computed from the screen
 * density.
 */
package com.common.android.ui.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.common.android.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading, scaling and saving for pictures and GIF frames.
 */
public class BitmapToolkit {
	/** Longest side of a thumbnail made from a picked picture. */
	private static final int THUMBNAIL_SIDE = 1280;
	/** Longest / shortest side, in dp, of a picture shown in a chat bubble. */
	private static final int SHOW_LONG_SIDE_DP = 150;
	private static final int SHOW_SHORT_SIDE_DP = 100;
	private static final int QUALITY = 80;

	public static int getDegree(String path) {
		return ImageUtils.getDegree(path);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		return ImageUtils.rotateBitmap(bitmap, degree);
	}

	/**
	 * Keeps the width between minWidth and maxWidth, scaling both sides alike.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int maxWidth, int minWidth) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int target = width;
		if (width > maxWidth) {
			target = maxWidth;
		} else if (width < minWidth) {
			target = minWidth;
		}
		// When no change is needed or the limit is not positive, the same bitmap object is
		// returned.
		if (target == width || target <= 0) {
			return bitmap;
		}
		// Example: a 2000 x 1500 bitmap with maxWidth 720 scales by 0.36 to 720 x 540.
		float scale = (float) target / width;
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, target, height, true);
	}

	/**
	 * Scales down, keeping the shape, to fit maxWidth x maxHeight.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return null;
		}
		// The tighter of the two ratios wins: 2000 x 1000 into 1280 x 1280 gives 0.64 and a 1280 x
		// 640 result. A bitmap already inside the box comes back as it is.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The same quality value applies to every format; the stream is closed even when
			// compress throws.
			return bitmap.compress(format, QUALITY, out);
		} finally {
			out.close();
		}
	}

	/** Saves as JPEG into dir/name, making the folder when missing. */
	public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		try {
			return saveBitmap(new File(folder, name), bitmap, Bitmap.CompressFormat.JPEG);
		} catch (IOException e) {
			return false;
		}
	}

	private static int sampleSize(int width, int height, int maxSide) {
		int sample = 1;
		// Doubles the sample while the halved long side stays at least maxSide. For 4000 x 3000
		// and 1280 it stops at 2, leaving a 2000 px long side, so the result never falls below
		// maxSide unless the picture already did.
		while (Math.max(width, height) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes with a power-of-two sample so the long side comes near maxSide; null when the file
	 * cannot be decoded or memory runs out.
	 */
	public static Bitmap loadLocalBitmapRoughScaled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; zero or
		// negative values mean the file did not decode as a picture.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Picture behind a uri, upright; scaled down to THUMBNAIL_SIDE unless {@code original}.
	 */
	public static Bitmap createThumbnailBitmap(Context context, Uri uri, boolean original) {
		String path = ImageUtils.getImgLocalPathByUri(context, uri);
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The uri is opened twice because the bounds pass consumes the first stream.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			if (!original) {
				options.inSampleSize = sampleSize(options.outWidth, options.outHeight, THUMBNAIL_SIDE);
			}
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bitmap != null && !original) {
			// Sampling only gets within a factor of two of the target, so the result is scaled
			// down to the exact 1280 limit.
			bitmap = resizeBitmap(bitmap, THUMBNAIL_SIDE, THUMBNAIL_SIDE);
		}
		// Rotation needs a file path to read the orientation from, so a uri with no local path is
		// returned unrotated.
		if (bitmap != null && path != null) {
			bitmap = rotateBitmap(bitmap, getDegree(path));
		}
		return bitmap;
	}

	/**
	 * Divisor that brings a picture to the size it is shown at: its long side at most
	 * SHOW_LONG_SIDE_DP and its short side at most SHOW_SHORT_SIDE_DP; never enlarges.
	 */
	public static float getScale(BitmapFactory.Options options, int longLine, int shortLine) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// The larger ratio decides: at density 2, a 900 x 300 picture gives max(900 / 300, 300 /
		// 200) = 3.
		float scale = Math.max(longLine / (SHOW_LONG_SIDE_DP * density), shortLine / (SHOW_SHORT_SIDE_DP * density));
		return scale < 1 ? 1 : scale;
	}
}
