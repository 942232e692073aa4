/*
 * Callbacks a scrolling view uses to show or hide its header and to report that scrolling has
 * started.
 */
package com.product.android.ui.waterfall;

public interface OnHeaderScrollListener {
    /**
     * 显示头部
     */
    void showHeader();

    /**
     * 隐藏头部
     */
    void hideHeader();

    /**
     * 滑动状态 
     */
    void startScroll();
}
