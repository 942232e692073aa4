/*
 * Gives every item kind that extends it the same doGive, leaving doUse to each subclass.
 */
package com.nd.android.backpacksystem.data;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.backpacksystem.activity.SelectGiftPersonActivity;

/**
 * 各类道具的处理器：使用、赠送
 */
public abstract class BaseProcess implements ItemProcess {

    /**
     * 赠送：打开选择赠送对象的界面
     */
    @Override
    public void doGive(Activity activity, long itemId) {
        Intent intent = new Intent(activity, SelectGiftPersonActivity.class);
        // Only the item id is passed, and the screen is started without asking for a result.
        intent.putExtra(SelectGiftPersonActivity.GIFT_ITEM_ID, itemId);
        activity.startActivity(intent);
    }
}
