/*
 * Handed back with each result in AsyncTaskCallback; ActivePageCtrlAdapter reads REFLASH and
 * LOADMORE to pick its time bounds.
 */
package com.nd.schoollife.ui.common.task;

/**
 * How a task was started: first load, pull-to-refresh, load of the next page, a submit, or none.
 */
public enum CallStyle {
    CALL_STYLE_INIT, CALL_STYLE_REFLASH, CALL_STYLE_LOADMORE, CALL_STYLE_SUBMIT, CALL_STYLE_NONE
}
