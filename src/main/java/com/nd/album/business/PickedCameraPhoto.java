/*
 * Starts the camera or the system gallery from the host Activity and turns the returned image into
 * a local temp file. The open methods launch the external activity with request code 1 or 2. The
 * host must forward the request code and result Intent to onActivityResult, which copies the image
 * into the temp directory, scales and rotates it in place, and returns its file Uri.
 * mTempCameraFile carries the temp file across these calls, so a later crop result (code 3) can
 * pass its path to the CropListener before the file is deleted.
 */
package com.nd.album.business;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.common.android.utils.FileUtils;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.album.R;
import com.product.android.utils.FileHelper;

import java.io.File;

/** 从图库或者头像采集图片 */
public class PickedCameraPhoto {
    
    private static final String TAG = "PickedCameraPhoto";
    
    /** 照像后返回获取的图像路径 */
	public final static int CAMERA_PICKED_WITH_DATA = 1;
	
	/** 从图库选择后返回图像的路径 */
	public final static int PHOTO_PICKED_WITH_DATA = 2;

	/** 裁剪后返回图像的路径 */
	public final static int CROP_PHOTO_WITH_DATA = 3;

	/** 上下文 */
	private Activity mContext;
	
	/** 拍照后的图像路径*/
	private String camerapath;
	
	/**
	 * Temp image shared across steps: the camera target or the gallery copy. It is deleted on
	 * failure, after a crop result, and for any unknown request code.
	 */
	private File mTempCameraFile = null;
	
	private CropListener mListener = null;

	/**
	 * Receives the cropped bitmap from the crop result's "data" extra together with the path of
	 * the current temp file.
	 */
	public interface CropListener {
		public void cropImage(Bitmap bitmap, String path);
	}

	public PickedCameraPhoto(Activity ctx) {
		mContext = ctx;
	}


	public PickedCameraPhoto(Activity ctx, CropListener listener) {
		mContext = ctx;
		mListener = listener;
	}

	/**
	 * 获取裁剪头像的intent，真正的裁剪并没有自己实现，而是使用intent来使用系统的头像裁剪工作
	 */
	public Intent getCropImageIntent(Uri Data, int cropWidth,
			int cropHeight) {
		// Fixes a 1:1 aspect ratio, and return-data asks for the bitmap in the result extras; the
		// caller must start this intent with CROP_PHOTO_WITH_DATA so onActivityResult delivers it
		// to the listener.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);
		intent.putExtra("return-data", true);
		return intent;
	}

	public void deleTempCameraFile() {
		if (mTempCameraFile != null) {
			mTempCameraFile.delete();
		}
	}
	
	/**
	 * 从相册、拍摄照片、裁剪返回后进行相应的处理
	 * @param requestCode
	 * @param data
	 * @return
	 */
	public Uri onActivityResult(int requestCode, Intent data) {
		Uri selectedUri = null;
		// Without an Activity nothing can be queried or shown, so every request code yields null.
		if (null == mContext) {
			return selectedUri;
		}
		if (requestCode == CAMERA_PICKED_WITH_DATA) {
			try {
				// camerapath is set by openImageCaptureMenu on this same instance; if it is null,
				// the constructor throws and the catch below returns null.
				mTempCameraFile = new File(camerapath);
				// 针对有些手机，照像后的图像未指定保存路径，而被直接返回，因此，无法确定图片到底在哪里，
				//这里先检测文件是否存在，如果不存在再从返回的数据里试图读取图像
				if (!mTempCameraFile.exists()) {
					if (data.getData() == null) {
						return selectedUri;
					}
					Uri photoUri = data.getData();
					// Reads the file path from the returned content Uri's DATA column and copies
					// that file onto the planned temp path, so later steps always work on
					// mTempCameraFile.
					Cursor c = mContext.getContentResolver().query(photoUri, null, null, null, null);
					try {
						c.moveToFirst();
						int columnIndex = c
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex < 0) {
							return selectedUri;
						}
						String picPath = c.getString(columnIndex);

						File destFile = new File(picPath);
						FileUtils.copyFile(destFile, mTempCameraFile);
					} finally {
						if (c != null) {
							c.close();
						}
					}
				}

				// Still missing after the fallback means the copy did not happen, so no Uri is
				// returned.
				if (!mTempCameraFile.exists()) {
					return selectedUri;
				}
				// Rewrites the temp file in place by path, so the returned Uri points at the
				// processed image.
				ImageUtils.scaleAndRotateImage(mTempCameraFile.getAbsolutePath());
				selectedUri = Uri.fromFile(mTempCameraFile);
			} catch (Exception e) {
				e.printStackTrace();
				deleTempCameraFile();
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			try {			
				Uri contentUri = null;
				// Set early so a failed copy further down returns the original content Uri instead
				// of null.
				selectedUri = contentUri = data.getData();
				if (contentUri == null) {
					return selectedUri;
				}
				String[] CONTENT_PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
				
				Cursor cursor = MediaStore.Images.Media.query(mContext.getContentResolver(), contentUri, CONTENT_PROJECTION);
				String path = null;
				try {
					// When the provider returns no row, the Uri's own path is tried as a file
					// path.
					if (cursor == null || !cursor.moveToNext()) {
						path = contentUri.getPath();
					} else {
						path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				Log.v(TAG, "photo path: "+path);
				File sourceFile = new File(path);
				if (!sourceFile.exists()) {
					ToastUtils.display(mContext, R.string.please_select_pic_file);
					return null;
				}

				StringBuilder sbPath = new StringBuilder();
				String strID = StringUtils.getGUID();
				// A nonzero code from getTempPath is shown to the user and ends the call with
				// null.
				int iReturn = FileHelper.getTempPath(sbPath);
				
				if (iReturn != 0) {					
					ToastUtils.display(mContext, iReturn);
					return null;
				} else {
					// The copy is named with a GUID plus the source's extension, so a .png source
					// becomes "<guid>.png" in the temp directory.
					sbPath.append(strID).append(".")
						.append(FileUtils.getFileExtensionName(sourceFile));
					mTempCameraFile = new File(sbPath.toString());
					// 复制失败时返回原始的内容地址
					if (!FileUtils.copyFile(sourceFile, mTempCameraFile)) {
						return selectedUri;
					}
				}
							
				 ImageUtils.scaleAndRotateImage(mTempCameraFile.getAbsolutePath());
				 selectedUri = Uri.fromFile(mTempCameraFile);
			} catch (final Exception e) {
				e.printStackTrace();
				deleTempCameraFile();
				selectedUri = null;
			}
		} else if (requestCode == CROP_PHOTO_WITH_DATA) {
			try {
				// The temp file is deleted in the finally block as soon as the listener returns,
				// so the listener must read from the path before returning.
				final Bundle extras = data.getExtras();
				if (extras != null) {
					 final Bitmap photo = (Bitmap) extras.getParcelable("data");
					 if ( mListener != null ) {
					     mListener.cropImage(photo, mTempCameraFile.getAbsolutePath());
					 }
				}
			} catch (final Exception e) {
				e.printStackTrace();
				deleTempCameraFile();
			} finally {
				deleTempCameraFile();
			}
		} else {
			// Unrecognised request codes only discard any pending temp file.
			deleTempCameraFile();
		}
		return selectedUri;
	}
	
	/** 相机拍摄 */
	public void openImageCaptureMenu() {
		if (null == mContext) {
			return;
		}
		int errorCode = 0;
		
		// The camera writes into the temp directory, so nothing starts without mounted external
		// storage.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {			
			ToastUtils.display(mContext, R.string.no_sdcard_for_upload_pic);					
		} else {
			try {					
				StringBuilder sbPath = new StringBuilder();
				errorCode = FileHelper.getTempPath(sbPath);
				if (errorCode != 0) {
					ToastUtils.display(mContext, errorCode);	
					return;
				} else {	
					// The camera output is fixed to "<guid>.jpg" and passed as EXTRA_OUTPUT, and
					// the path is kept in camerapath for the result step.
					sbPath.append(StringUtils.getGUID()).append(".jpg");
					camerapath = sbPath.toString();
					mTempCameraFile = new File(camerapath);
		
					Log.v(TAG, "path:"+camerapath);
					Uri imageUri = Uri.fromFile(mTempCameraFile);
					Intent cameraintent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							imageUri);						
					cameraintent.putExtra(
							android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
					mContext.startActivityForResult(cameraintent,
							CAMERA_PICKED_WITH_DATA);
				
				}
			} catch (final Exception e) {					
				e.printStackTrace();
				deleTempCameraFile();					
			}
		}
	}
	
	/** 从本地图库获取 */
	public void openPhotoLibraryMenu() {
		if (null == mContext) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {					
			ToastUtils.display(mContext, R.string.no_sdcard_for_upload_pic);			
		} else {													
			// The result comes back under PHOTO_PICKED_WITH_DATA; if no app handles the pick, the
			// exception becomes a toast.
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"vnd.android.cursor.dir/image");
			try {
				mContext.startActivityForResult(intent,
						PHOTO_PICKED_WITH_DATA);
			} catch (Exception e) {
				ToastUtils.display(mContext, R.string.system_gallery_err);				
			}						
		}
	}
}
