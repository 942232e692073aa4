package com.nd.android.util;

/**
 * 列表的刷新状态
 */
public enum  ListState{
    /** 正常状态 */
    NORMAL,
    /** 刷新 */
    REFRESH,
    /** 加载更多 */
    LOADMORE
}
