package com.nd.schoollife.ui.square.task;

import android.content.Context;

import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.IPostOperator;
import com.nd.schoollife.controller.operator.ISquareOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * 获取搜索数据task
 * 
 */
public class SquareDataTask extends BaseHttpAsyncTask {

    public final static int GET_SEARCH_POST = (0x300 | 0);
    public final static int GET_SEARCH_COMMUNITY = (0x300 | 3);
    public final static int GET_SEARCH_TEAM = (0x300 | 2);
    public final static int GET_SEARCH_COMPLEX = (0x300 | 4);
    public final static int GET_SEARCH_COMPLEX_WITHOUT_COMMUNITY = (0x300 | 5);

    public final static int GET_SUBSCRIBE_OFFLINE_DATA = (0x200 | 0);
    public final static int GET_SUBSCRIBE_ONLINE_DATA = (0x200 | 1);

    public final static int GET_MESSAGE_AT = (0x600 | 0);
    public final static int GET_MESSAGE_REPLY = (0x600 | 2);
    public final static int GET_MESSAGE_LIKE = (0x600 | 4);
    public final static int GET_MESSAGE_NUM = (0x600 | 6);
    public final static int DELETE_SCOPE_DATA = (0x600 | 7);


    public final static int GET_SQUARE_ALL_DATA = (0x500 | 0);
    public final static int GET_SQUARE_ALL_DATA_OFF_LINE = (0x500 | 1);



    private ISquareOperator IOperator;
    private IPostOperator mPostOperator;

    public SquareDataTask(Context ctx, int taskCode, CallStyle callStyle, AsyncTaskCallback callBack) {
        super(ctx, taskCode, callStyle, callBack);
        IOperator = OperatorFactory.getInstance().getSquareOperator();
        mPostOperator = OperatorFactory.getInstance().getPostOperator();
    }

    public SquareDataTask(Context ctx, IProcessView4Task view, int taskCode, CallStyle callStyle,
            AsyncTaskCallback callBack) {

        super(ctx, view, taskCode, callStyle, callBack);
        IOperator = OperatorFactory.getInstance().getSquareOperator();
        mPostOperator = OperatorFactory.getInstance().getPostOperator();
    }

    @Override
    protected Object doInBackground(String... params) {
        Object result = null;

        int page = 0;
        int size = 0;

        long activeGt = 0;
        long activiLt = 0;

        switch (mCode) {

        case GET_SQUARE_ALL_DATA_OFF_LINE:
            result = IOperator.getSquareAllDataOffLine();
            break;
        case GET_SQUARE_ALL_DATA:
            result = IOperator.getSquareAllData();
            break;
        case GET_SUBSCRIBE_OFFLINE_DATA:
            if (params.length == 1) {
                size = Integer.valueOf(params[0]);
                result = mPostOperator.getMyRssListOffLine(size);
            }
            break;
        case GET_SUBSCRIBE_ONLINE_DATA:
            if (params.length == 3) {
                size = Integer.valueOf(params[0]);
                activeGt = Long.valueOf(params[1]);
                activiLt = Long.valueOf(params[2]);
                result = mPostOperator.getMyRssList(size, activeGt, activiLt);
            }
            break;
        case GET_SEARCH_POST:
            if (params.length == 3) {
                String keyWord = params[0];
                page = Integer.valueOf(params[1]);
                size = Integer.valueOf(params[2]);
                result = IOperator.searchPost(keyWord, page, size);
            }
            break;
        case GET_SEARCH_COMMUNITY:
            if (params.length == 3) {
                String keyWord = params[0];
                page = Integer.valueOf(params[1]);
                size = Integer.valueOf(params[2]);
                result = IOperator.searchCommunity(keyWord, page, size);
            }
            break;
        case GET_SEARCH_TEAM:
            if (params.length == 3) {
                String keyWord = params[0];
                page = Integer.valueOf(params[1]);
                size = Integer.valueOf(params[2]);
                result = IOperator.searchTeam(keyWord, page, size);
            }
            break;
        case GET_SEARCH_COMPLEX:
            if (params.length == 5) {
                String keyWord = params[0];
                page = Integer.valueOf(params[1]);
                size = Integer.valueOf(params[2]);
                int teamPage = Integer.valueOf(params[3]);
                int teamSize = Integer.valueOf(params[4]);
                result = IOperator.searchComplex(keyWord.trim(), page, size, teamPage, teamSize);
            }
            break;
        case GET_SEARCH_COMPLEX_WITHOUT_COMMUNITY:
            if (params.length == 5) {
                String keyWord = params[0];
                page = Integer.valueOf(params[1]);
                size = Integer.valueOf(params[2]);
                int teamPage = Integer.valueOf(params[3]);
                int teamSize = Integer.valueOf(params[4]);
                result = IOperator.searchComplexWithoutCommunity(keyWord, page, size, teamPage, teamSize);
            }
            break;
        case GET_MESSAGE_AT:
            if (params.length == 2) {
                page = Integer.valueOf(params[0]);
                size = Integer.valueOf(params[1]);
                result = IOperator.getMyReceiveAt(page, size);
            }
            break;
        case GET_MESSAGE_REPLY:
            if (params.length == 2) {
                page = Integer.valueOf(params[0]);
                size = Integer.valueOf(params[1]);
                result = IOperator.getMyReceiveComment(page, size);
            }
            break;
        case GET_MESSAGE_LIKE:
            if (params.length == 2) {
                page = Integer.valueOf(params[0]);
                size = Integer.valueOf(params[1]);
                result = IOperator.getMyReceivePraise(page, size);
            }
            break;
        case GET_MESSAGE_NUM:
            result = IOperator.getMsgNumTips();
            break;
        case DELETE_SCOPE_DATA:
            if (params.length == 2) {
                int scopeType = Integer.valueOf(params[0]);
                int scopeId = Integer.valueOf(params[1]);
                RequestConst.ScopeType type;
                if (scopeType == 16) {
                    type = RequestConst.ScopeType.COMMUNITY;
                } else {
                    type = RequestConst.ScopeType.TEAM;
                }
                result = mPostOperator.deleteScopeRssList(type, scopeId);
            }

            break;
        }

        return result;
    }

}
