/*
 * A processor whose use and give calls both do nothing and never call dialogCallBack, so callers
 * can invoke it for any item kind.
 */
package com.nd.android.backpacksystem.data;

import android.app.Activity;

import com.nd.android.backpacksystem.listener.DialogCallBack;

/**
 * 未知类型的道具：不能使用也不能赠送
 */
public class EmptyProcess implements ItemProcess {

    @Override
    public void doUse(Activity activity, Object object, DialogCallBack dialogCallBack) {
    }

    @Override
    public void doGive(Activity activity, long itemId) {
    }
}
