/*
 * Callbacks for waterfall items: a tap carrying a user id, a long press, and a separate HR tap.
 */
package com.product.android.ui.waterfall;

public interface FlowViewOnClickListener {

    void onClick(long mUserId);
    // 处理长按
    void onLongClick();

    void onHRClick();
}
