/*
 * Callback receiving each frame bitmap from GifPlayer; the bitmap may be null.
 */
package com.common.android.ui.gif;

import android.graphics.Bitmap;

/**
 * 动画播放接口
 *
 */
public interface IGifPlayInterface {
	void onPlaying(Bitmap bitmap);
}
