package com.common.android.utils.download.progress_updownload;

/**
 * @ClassName: IProgressListener
 * @Description: 文件下载进度条回调接口（UI）
 */
public interface IProgressListener {
    /**
     * 下载失败接口
     */
    void onFail(String msg);

    /**
     * 下载进度接口
     */
    public void onProgress(long progress, long maxLength);

    /**
     * 下载开始接口
     */
    public void onStart();

    /**
     * 下载成功接口，返回下载成功之后的文件路径
     * 
     * @param FilePath
     */
    public void onSuccess(String FilePath);
}
