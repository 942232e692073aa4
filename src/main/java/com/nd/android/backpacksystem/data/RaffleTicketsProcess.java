/*
 * Giving comes from BaseProcess; doUse is empty and never calls dialogCallBack.
 */
package com.nd.android.backpacksystem.data;

import android.app.Activity;

import com.nd.android.backpacksystem.listener.DialogCallBack;

/**
 * 抽奖券道具类：使用时由对话框直接打开对应界面，这里不做处理
 */
public class RaffleTicketsProcess extends BaseProcess {

    @Override
    public void doUse(Activity activity, Object object, DialogCallBack dialogCallBack) {
    }
}
