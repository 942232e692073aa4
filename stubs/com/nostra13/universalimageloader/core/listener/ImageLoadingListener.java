// Stand-in for the image loader's newer listener package name: the same contract as core.assist.ImageLoadingListener.
package com.nostra13.universalimageloader.core.listener;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
}
