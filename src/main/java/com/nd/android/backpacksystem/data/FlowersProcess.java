/*
 * Inherits giving from BaseProcess; doUse does nothing and never calls dialogCallBack.
 */
package com.nd.android.backpacksystem.data;

import android.app.Activity;

import com.nd.android.backpacksystem.listener.DialogCallBack;

/**
 * 鲜花道具类：使用时由对话框直接打开对应界面，这里不做处理
 */
public class FlowersProcess extends BaseProcess {

    @Override
    public void doUse(Activity activity, Object object, DialogCallBack dialogCallBack) {
    }
}
