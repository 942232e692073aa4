// Stand-in for the image loader's newer listener package name: an ImageLoadingListener whose callbacks do nothing until overridden.
package com.nostra13.universalimageloader.core.listener;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener
        implements ImageLoadingListener {
}
