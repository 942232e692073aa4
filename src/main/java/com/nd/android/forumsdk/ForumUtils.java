package com.nd.android.forumsdk;

import com.nd.android.forumsdk.business.constant.ForumConfig;

/**
 * 帖子相关工具类
 *
 */
public final class ForumUtils {

    private ForumUtils(){}

    /**
     * 获取附件资源下载链接
     * @param fid 附件id
     * @param imgWidth 宽度
     * @return 附件下载地址
     */
    public static String getFileDownloadUrl(long fid,int imgWidth){

        // Returns null instead of throwing when no callback has been set through init. The URL
        // format comes entirely from the callback.
        return ForumConfig.callback!=null?ForumConfig.callback.getFileDownloadUrl(fid,imgWidth):null;
    }
}
