/*
 * Fades an image in only on the first completed load of each address. The list of shown addresses
 * is static, so every listener instance shares it for the life of the process.
 */
package com.product.android.ui.anim;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Image loading listener that fades a picture in the first time its address is shown.
 */
public class AnimateFirstDisplayListener implements ImageLoadingListener {
	private static final int FADE_MILLIS = 500;
	/**
	 * The list is synchronized because callbacks from many listeners reach this one list. Entries
	 * are only ever added, never removed.
	 */
	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Failed loads and targets that are not ImageViews are skipped, and a repeated address is
		// shown at once with no fade.
		if (loadedImage != null && view instanceof ImageView && !displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
			displayedImages.add(imageUri);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
