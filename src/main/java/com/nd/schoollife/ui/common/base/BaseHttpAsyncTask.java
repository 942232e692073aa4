/*
 * An abstract BaseTask with no members of its own: both constructors hand every argument to
 * BaseTask unchanged, one also passing an IProcessView4Task.
 */
package com.nd.schoollife.ui.common.base;

import android.content.Context;

import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * The HTTP tasks' name of BaseTask.
 */
public abstract class BaseHttpAsyncTask extends BaseTask {

    public BaseHttpAsyncTask(Context ctx, int code, CallStyle callStyle, AsyncTaskCallback callback) {
        super(ctx, code, callStyle, callback);
    }

    /**
     * Use this overload when the task has a view to show its loading and reload state.
     */
    public BaseHttpAsyncTask(Context ctx, IProcessView4Task view, int code, CallStyle callStyle, AsyncTaskCallback callback) {
        super(ctx, view, code, callStyle, callback);
    }
}
