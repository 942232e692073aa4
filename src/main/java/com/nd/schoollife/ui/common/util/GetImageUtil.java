/*
 * The activity drives it: a do* call launches the camera or gallery, the activity forwards its
 * onActivityResult here, a successful photo or pick starts the crop activity, and the crop's
 * result is decoded from the file chosen for it. The activity must also forward
 * onSaveInstanceState and pass its saved bundle to the constructor, or the file URIs are lost when
 * it is recreated while the camera or crop is open.
 */
package com.nd.schoollife.ui.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Gets an avatar picture for the create/edit screens: from the camera or the gallery, then cropped
 * square into a file. onActivityResult gives the cropped bitmap once the crop is done, else null.
 * The photo and crop files survive a restart of the activity through onSaveInstanceState.
 */
public class GetImageUtil {

    /**
     * The three codes must differ from the activity's other request codes, since onActivityResult
     * decides by them alone and returns null for any other.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x3101;

    private static final int REQUEST_PICK_PHOTO = 0x3102;

    private static final int REQUEST_CROP_PHOTO = 0x3103;

    private static final String KEY_PHOTO_URI = "GetImageUtil.photoUri";

    private static final String KEY_CROP_URI = "GetImageUtil.cropUri";

    /**
     * Passed as the crop's outputX and outputY, so the avatar comes out 300 by 300 pixels.
     */
    private static final int AVATAR_SIZE = 300;

    private final Activity mActivity;

    private Uri mPhotoUri;

    private Uri mCropImgUri;

    public GetImageUtil(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
            mCropImgUri = savedInstanceState.getParcelable(KEY_CROP_URI);
        }
    }

    public void doTakePhoto() {
        // Timestamped name in the app's external cache dir, so each shot gets a new file for the
        // camera to write to.
        mPhotoUri = Uri.fromFile(new File(mActivity.getExternalCacheDir(), "avatar_photo_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * The cropped picture when the crop finished; null while the pick goes on or was cancelled.
     */
    public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel at any step returns null and keeps the stored URIs.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        switch (requestCode) {
        case REQUEST_TAKE_PHOTO:
            // After recreation mPhotoUri comes from the saved bundle, which is why it is saved at
            // all.
            startCrop(mPhotoUri);
            break;
        case REQUEST_PICK_PHOTO:
            if (data != null && data.getData() != null) {
                startCrop(data.getData());
            }
            break;
        case REQUEST_CROP_PHOTO:
            if (mCropImgUri != null) {
                // decodeFile returns null when the file cannot be decoded, so a null here can also
                // mean an unreadable crop.
                return BitmapFactory.decodeFile(mCropImgUri.getPath());
            }
            break;
        default:
            break;
        }
        return null;
    }

    private void startCrop(Uri source) {
        // A new file per crop, so getCropImgUri changes with each crop started.
        mCropImgUri = Uri.fromFile(new File(mActivity.getExternalCacheDir(), "avatar_crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // The 1:1 aspect and the output extras ask for a square crop written to the file rather
        // than returned in the result Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImgUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * The cropped picture's file, or null before a crop was started.
     */
    public Uri getCropImgUri() {
        return mCropImgUri;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_PHOTO_URI, mPhotoUri);
        outState.putParcelable(KEY_CROP_URI, mCropImgUri);
    }
}
