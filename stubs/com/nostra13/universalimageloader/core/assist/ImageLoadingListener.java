// Replaces the image loader jar's ImageLoadingListener: the app's customised loader also reports download progress.
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    /** Of the image's total bytes, how many are downloaded so far; listeners that show no progress ignore it. */
    default void onLoadingProgress(long total, long current) {
    }
}
