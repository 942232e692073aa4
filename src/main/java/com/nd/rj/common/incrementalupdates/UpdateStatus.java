/*
 * Lists every result of checking for or installing an update, each with a numeric code and a
 * built-in Chinese message. Codes from 100 to 199 mean success, and only LATEST_VERSION (101)
 * falls in that range. The 200s are errors. The message shown to the user can be replaced by an
 * app string resource whose name is made from the code.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.rj.common.incrementalupdates.utils.LogUtil;

public enum UpdateStatus {
    LATEST_VERSION(101, "已是最新版本"),
    UNKNOWN_ERROR(200, "未知错误"),
    EXTERNAL_STORAGE_NOT_WRITEABLE(201, "外部存储器不能执行写入操作"),
    OFF_LINE(202, "没有可用网络"),
    SRC_APK_NOT_FOUND(203, "获取不到原始APK文件"),
    COPY_FILE_FAILED(204, "拷贝原始APK文件出错"),
    APPLY_PATCH_FAILED(205, "合并文件出错"),
    DOWNLOAD_FAILED(206, "下载更新文件出错"),
    MD5_CHECK_FAILS(207, "下载文件md5校验失败"),
    CHECK_VERSION_FAILED(208, "检测版本时发生错误"),
    UPDATING(209, "软件正在更新中，请稍候…"),
    NETWORK_ERROR(210, "网络连接异常，请检查网络设置"),
    CHECK_URL_ERROR(211, "检查更新的URL错误");

    private final int mStatusCode;
    private final String mMessage;
    UpdateStatus(int statusCode, String message) {
        mStatusCode = statusCode;
        mMessage = message;
    }

    private boolean isSuccess() {
        // Only codes from 100 up to, but not including, 200 count as success.
        return mStatusCode >= 100 && mStatusCode < 200;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isSuccess()) {
            sb.append(mMessage);
        } else {
            sb.append(mMessage);
        }
        return sb.toString();
    }

    public static void showTip(Context ctx, UpdateStatus status) {
        String str = getCustomUpdateStatusMessage(ctx, status);
        Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取自定义资源中的更新返回信息
     */
    public static String getCustomUpdateStatusMessage(Context ctx, UpdateStatus status){
        String str = "";
        try {
            int resId = ResourceUtil.getStringId(ctx, "update_status_code_" + status.mStatusCode);
            LogUtil.d("UpdateStatus", "resId=" + resId);
            str = ctx.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("UpdateStatus",  e.getMessage());
        }
        if (TextUtils.isEmpty(str)) {
            str = status.mMessage;
        }
        return str;
    }
}
