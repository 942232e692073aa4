/*
 * Callback for a send-flowers dialog: onSuccessNum reports a number with backpack items, and
 * onCancel reports cancellation.
 */
package com.product.android.commonInterface.weibo;

import android.content.Context;

import com.product.android.commonInterface.backpack.BackPackItem;

import java.util.List;

public interface ISendFlowerDialogListener {
    void onSuccessNum( Context context, int num, List<BackPackItem> gifts );
    void onCancel( Context context );
}
