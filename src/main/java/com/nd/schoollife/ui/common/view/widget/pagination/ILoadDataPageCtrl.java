/*
 * The two action values only need to differ: the adapters compare against ACTION_LOADMORE and
 * treat any other value as a refresh.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

/**
 * A paged adapter the pull-to-refresh list drives: it is told whether the next data refreshes
 * (ACTION_REFRESH) or extends (ACTION_LOADMORE) the list, and says whether more can be loaded.
 */
public interface ILoadDataPageCtrl {

    /** 刷新 */
    int ACTION_REFRESH = 99;

    /** 加载更多 */
    int ACTION_LOADMORE = 98;

    void setAction(int action);

    boolean isShowLoadMoreView();
}
