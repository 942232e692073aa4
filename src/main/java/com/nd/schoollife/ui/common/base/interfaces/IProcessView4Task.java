/*
 * A loading show/dismiss pair plus a reload-view switch that takes whether the task succeeded.
 */
package com.nd.schoollife.ui.common.base.interfaces;

/**
 * A view that shows a task's loading state and its reload view.
 */
public interface IProcessView4Task {
    void showLoading();

    void dismissLoading();

    void processReloadViewDisplay(boolean isSuccess);
}
