/*
 * taskCode and callStyle let one receiver tell apart the results of several requests and load
 * kinds.
 */
package com.nd.schoollife.ui.common.base.interfaces;

import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * Receives a finished task's result on the UI thread.
 */
public interface AsyncTaskCallback {
    void processOnPostExecute(int taskCode, CallStyle callStyle, Object result);
}
