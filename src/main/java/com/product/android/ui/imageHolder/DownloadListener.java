package com.product.android.ui.imageHolder;

/**
 * 图片加载进度监听器<br>
 */
public interface DownloadListener {
    /**
     * 展示下载进度
     *
     * @param totalSize 总的文件大小，单位:b
     * @param downloadSize 当前已下载区域的文件大小，单位:b
     * @param url 图片的url
     */
    public void showProgress(long totalSize, long downloadSize, String url);

    /**
     * 加载成功的接口
     *
     * @param url 图片的url
     */
    public void success(String url);

    /**
     * 加载失败的接口
     *
     * @param url 图片的url
     */
    public void fail(String url);
}
