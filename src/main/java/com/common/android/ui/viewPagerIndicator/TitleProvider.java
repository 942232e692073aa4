package com.common.android.ui.viewPagerIndicator;

/**
 * 标题提供者
 *
 */
public interface TitleProvider {

    /**
     * 获取标题
     *
     * @param position 页索引值
     */
    String getTitle(int position);
}
