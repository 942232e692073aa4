/*
 * Extends AsyncTaskCallback with a per-sub-task hook that, besides the code, call style and
 * result, is handed a MutiTaskStatusController.
 */
package com.nd.schoollife.ui.common.base.interfaces;

import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * A task callback that also receives each sub-task's result as it arrives.
 */
public interface AsyncMutilTaskCallback extends AsyncTaskCallback {
    void processOnProgressUpdate(int subTaskCode, CallStyle callStyle, Object result, MutiTaskStatusController controller);
}
