package com.nd.schoollife.ui.square.task;

import android.content.Context;

import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * 社区数据task
 *
 */
public class CommunityDataTask extends BaseHttpAsyncTask {
	
	public final static int GET_MY_JOIN_COMMUNITY = (0x200 | 1);
	public final static int GET_MY_MANAGER_COMMUNITY = (0x200 | 2);
	
	private ICommunityOperator mOperator = null;
	
	public CommunityDataTask(Context ctx, int taskCode, CallStyle callStyle, AsyncTaskCallback callBack) {
		super(ctx, taskCode, callStyle, callBack);
		mOperator = OperatorFactory.getInstance().getCommunityOperator();
	}

	public CommunityDataTask(Context ctx, IProcessView4Task view, int taskCode, 
			CallStyle callStyle, AsyncTaskCallback callBack) {
		super(ctx, view, taskCode, callStyle, callBack);
		mOperator = OperatorFactory.getInstance().getCommunityOperator();
	}

	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		
		int page = 0;
		int size = 0;
		
		if(params.length == 2){
			page = Integer.valueOf(params[0]);
			size = Integer.valueOf(params[1]);
		}
		
		switch(mCode){
		case GET_MY_JOIN_COMMUNITY :
			result = mOperator.getMyJoinedCommunity(page, size);
			break;
		case GET_MY_MANAGER_COMMUNITY :
			result = mOperator.getMyManageCommunity(page, size);
			break;
		}
		
		return result;
	}

}
