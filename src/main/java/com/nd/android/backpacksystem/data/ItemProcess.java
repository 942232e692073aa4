package com.nd.android.backpacksystem.data;

import android.app.Activity;

import com.nd.android.backpacksystem.listener.DialogCallBack;

/**
 * 道具处理器
 */
public interface ItemProcess {
    /**
     * 使用道具
     */
    void doUse(Activity activity, Object object, DialogCallBack dialogCallBack);

    /**
     * 赠送道具
     */
    void doGive(Activity activity, long itemId);
}
