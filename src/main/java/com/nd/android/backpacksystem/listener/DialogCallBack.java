package com.nd.android.backpacksystem.listener;

/**
 * 对话框里的网络操作结束后的回调
 */
public interface DialogCallBack {
    /**
     * 成功，刷新界面
     * @param object 刷新参数
     */
    void doRefresh(Object object);

    /**
     * 失败
     */
    void doFail();
}
