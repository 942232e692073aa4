/*
 * Runs one of two community operations on a background thread, picked by the task code given to
 * the constructor, and returns the operator's result, or null when the code is unknown or no
 * operator is available.
 */
package com.nd.schoollife.ui.community.task;

import android.content.Context;

import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;

public class CommunityProcessTask extends BaseHttpAsyncTask {
    // 加入申请
    public static final int TASKCODE_APPEAL_JOIN = 1;
    public static final int TASKCODE_GET_COMM_INFO = 2;

    private ICommunityOperator mOperator = OperatorFactory.getInstance().getCommunityOperator();

    public CommunityProcessTask(Context mContext, int code, CallStyle callStyle, AsyncTaskCallback mCallback) {
        super(mContext, code, callStyle, mCallback);
    }

    @Override
    protected Object doInBackground(String... params) {
        Object result = null;
        switch (mCode) {
        case TASKCODE_APPEAL_JOIN:
            if (mOperator != null) {
                // params must hold the flag, the community id and a third string in that order;
                // Boolean.valueOf turns any value other than "true" (any case) into false, and a
                // non-numeric id throws because nothing here catches it.
                result = mOperator.joinOrExitCommunity(Boolean.valueOf(params[0]), Long.valueOf(params[1]),
                        params[2]);
            }
            break;
        case TASKCODE_GET_COMM_INFO:
            if (mOperator != null) {
                result = mOperator.getCommunityInfo(Long.parseLong(params[0]));
            }
            break;
        default:
            break;
        }
        return result;
    }

}
