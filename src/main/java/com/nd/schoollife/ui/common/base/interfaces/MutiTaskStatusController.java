/*
 * Both hooks return a boolean; the reload hook takes whether the load succeeded, the loading hook
 * takes nothing.
 */
package com.nd.schoollife.ui.common.base.interfaces;

/**
 * Lets a multi-task callback end the loading display and switch the reload view itself.
 */
public interface MutiTaskStatusController {
    boolean invokeDefaultInitLoadingFinishProcess();

    boolean invokeDefaultInitReloadViewProcess(boolean isSuccess);
}
