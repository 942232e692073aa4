/*
 * Gives stock items a process whose use action does nothing and whose give action goes to
 * BaseProcess.
 */
package com.nd.android.backpacksystem.data;

import android.app.Activity;

import com.nd.android.backpacksystem.listener.DialogCallBack;

/**
 * 股票道具类
 */

public class StocksProcess extends BaseProcess {
    /**
     * 股票道具没有使用
     */
    @Override
    public void doUse(Activity activity, Object object, DialogCallBack dialogCallBack) {
        
    }
    
    /**
     * 赠送股票
     */
    @Override
    public void doGive(Activity activity, long itemId) {
        super.doGive(activity, itemId);
    }
}
