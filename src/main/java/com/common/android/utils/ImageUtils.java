/*
 * Prepares pictures for upload and storage. decodeScaled shrinks a file's bitmap in two steps, and
 * rotateBitmap turns it by the EXIF angle from getDegree. The result is either written back over
 * the file (scaleAndRotateImage through saveBitmap) or compressed to JPEG bytes for a multipart
 * body (getImageByteArrayBody). GIF files are passed through as raw bytes. The other helpers
 * detect GIFs by header or address, resolve a Uri to a path, turn drawables into bitmaps and make
 * gray copies. rotateBitmap recycles the bitmap it is given whenever it makes a new one, so
 * callers must keep only the returned bitmap.
 */
package com.common.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.http.entity.mime.content.ByteArrayBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap and image-file helpers.
 */
public class ImageUtils {
	/** Longest side an uploaded or camera picture is scaled down to. */
	private static final int MAX_IMAGE_SIDE = 1280;
	/**
	 * Also passed for PNG output, where compress ignores quality because PNG is lossless.
	 */
	private static final int JPEG_QUALITY = 80;

	/** A new bitmap of {@code bitmap} drawn through {@code matrix}. */
	public static Bitmap zoomImage(Bitmap bitmap, Matrix matrix) {
		if (bitmap == null) {
			return null;
		}
		// The filter flag smooths scaling; the input bitmap is left unrecycled.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** File path behind a content:// or file:// address. */
	public static String getImgLocalPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("content".equals(uri.getScheme())) {
			// content addresses query the media DATA column. The cursor is closed in finally even
			// on the early return, and a missing cursor or row gives null. Any other scheme uses
			// the address's path part.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
			return null;
		}
		return uri.getPath();
	}

	/** Whether the file starts with the GIF signature. */
	public static boolean isGifFile(String path) {
		if (path == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] head = new byte[4];
			// The first four bytes must be read in full; shorter files and read errors give false.
			return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Whether an address or path names a .gif picture. */
	public static boolean isGifPicture(String url) {
		if (url == null) {
			return false;
		}
		// The query string is cut off, so "a.GIF?w=100" counts as a GIF.
		String lower = url.toLowerCase();
		int q = lower.indexOf('?');
		if (q >= 0) {
			lower = lower.substring(0, q);
		}
		return lower.endsWith(".gif");
	}

	/** A microblog picture is a GIF by its stated extension or by its address. */
	public static boolean isGifForWeibo(String ext, String url) {
		// ".GIF" and " gif " both match after trimming and removing dots; otherwise the address
		// decides.
		if (ext != null && ext.trim().replace(".", "").equalsIgnoreCase("gif")) {
			return true;
		}
		return isGifPicture(url);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is returned, so the caller shares it with the drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so both sides are kept at least 1 px for
		// createBitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Bitmap of a drawable resource; the default resource when the first cannot be decoded. */
	public static Bitmap drawableToBitmap(Context context, int drawableId, int defaultId) {
		Bitmap bitmap = null;
		try {
			// A missing resource throws a RuntimeException, which is caught. The default is tried
			// only when it names a different resource.
			bitmap = drawableToBitmap(context.getResources().getDrawable(drawableId));
		} catch (RuntimeException e) {
			bitmap = null;
		}
		if (bitmap == null && defaultId != drawableId) {
			try {
				bitmap = drawableToBitmap(context.getResources().getDrawable(defaultId));
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/** Rotation in degrees the camera wrote into the picture's EXIF data. */
	public static int getDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Any value other than the three rotations, including flipped ones, counts as 0, and
			// so does a read error.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Multiples of 360, including 0 and -360, return the same bitmap untouched.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return its input when nothing changes, so the input is recycled only
		// when a new bitmap was made.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private static Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// A bounds-only pass gives the size without pixels. Example: 4000×3000 with max 1280: 4000
		// > 2560 so sample becomes 2, and 2000 ≤ 2560 stops. The 2000×1500 decode then scales by
		// 0.64 to 1280×960.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide * 2) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > maxSide) {
			float scale = (float) maxSide / longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Rewrites a camera picture in place: at most MAX_IMAGE_SIDE on the long side and turned
	 * upright by its EXIF rotation. Returns whether the file was rewritten.
	 */
	public static boolean scaleAndRotateImage(String path) {
		// The angle must be read before saveBitmap overwrites the file.
		int degree = getDegree(path);
		Bitmap bitmap = decodeScaled(path, MAX_IMAGE_SIDE);
		if (bitmap == null) {
			return false;
		}
		bitmap = rotateBitmap(bitmap, degree);
		// The original path is reused, so its name picks PNG or JPEG.
		boolean ok = saveBitmap(bitmap, new File(path));
		bitmap.recycle();
		return ok;
	}

	/**
	 * Reads the whole file into memory in 8 KB chunks and returns null on any I/O error.
	 */
	private static byte[] readBytes(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** JPEG bytes of a picture file, scaled down, as a multipart body named after the file. */
	public static ByteArrayBody getImageByteArrayBody(Context context, File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		byte[] data;
		// GIFs, detected by header, keep their raw bytes and every frame. Other formats are
		// decoded, scaled, turned upright and re-encoded as JPEG even when the file was PNG, while
		// the body keeps the original name.
		if (isGifFile(file.getAbsolutePath())) {
			data = readBytes(file);
		} else {
			Bitmap bitmap = decodeScaled(file.getAbsolutePath(), MAX_IMAGE_SIDE);
			if (bitmap == null) {
				return null;
			}
			bitmap = rotateBitmap(bitmap, getDegree(file.getAbsolutePath()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			bitmap.recycle();
			data = out.toByteArray();
		}
		if (data == null) {
			return null;
		}
		return new ByteArrayBody(data, file.getName());
	}

	/** Saves as PNG when the file name ends with .png, else JPEG. */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// The result of mkdirs is unchecked; if the folder is still missing, opening the
				// stream throws and the method returns false.
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, JPEG_QUALITY, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap toGrayImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 makes every colour gray; the result is a new ARGB_8888 bitmap and the
		// source is untouched.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}
}
