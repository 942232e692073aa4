package com.nd.schoollife.ui.square.task;

import android.content.Context;

import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.controller.operator.ITeamOperator;
import com.nd.schoollife.ui.common.base.BaseMutiAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncMutilTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * 获取我关注的团队和社区
 *
 */
public class MyCommunityProcessTask extends BaseMutiAsyncTask {
	
	public final static int SUBTASK_GET_ALL = 11;
	public final static int SUBTASK_GET_MANAGE = 21;
	
	public final static int SUBTASK_GET_ALL_TEAM = 12;
	public final static int SUBTASK_GET_ALL_COMMUNITY = 13;
	
	public final static int SUBTASK_GET_MANAGE_TEAM = 22;
	public final static int SUBTASK_GET_MANAGE_COMMUNITY = 23;
	
	private ITeamOperator mTeamOperator = null;
	private ICommunityOperator mCommunityOperator = null;
	
	
	public MyCommunityProcessTask(Context ctx, 
			int taskCode, CallStyle callStyle, AsyncMutilTaskCallback callBack) {
		super(ctx, taskCode, callStyle, callBack);
		
		mTeamOperator = OperatorFactory.getInstance().getTeamOperator();
		mCommunityOperator = OperatorFactory.getInstance().getCommunityOperator();
	}

	public MyCommunityProcessTask(Context ctx, IProcessView4Task view, 
			int taskCode, CallStyle callStyle, AsyncMutilTaskCallback callBack) {
		super(ctx, view, taskCode, callStyle, callBack);
		
		mTeamOperator = OperatorFactory.getInstance().getTeamOperator();
		mCommunityOperator = OperatorFactory.getInstance().getCommunityOperator();
	}

	@Override
	protected Object doInBackground(String... params) {
		boolean resultFlag = false;
		Object result = null;
		
		int page = -1;
		int size = -1;
		
		if(params.length == 2){
			page = Integer.valueOf(params[0]);
			size = Integer.valueOf(params[1]);
		}
		
		switch(mCode){
		case SUBTASK_GET_ALL:
			result = mTeamOperator.getMyFocusTeam(page, size);
			publishProgress(SUBTASK_GET_ALL_TEAM, result);
			
			if(result != null && result instanceof ResultTeamInfoList){
				resultFlag = ((ResultTeamInfoList)result).isSuccess();
			}
			
			if(resultFlag){
				result = mCommunityOperator.getMyJoinedCommunity(page, size);
				publishProgress(SUBTASK_GET_ALL_COMMUNITY, result);
				
				if(result != null && result instanceof ResultCommunityInfoList){
					resultFlag = ((ResultCommunityInfoList)result).isSuccess();
				}
			}
			break;
			
		case SUBTASK_GET_MANAGE:
			result = mTeamOperator.getMyTeam(page, size);
			
			publishProgress(SUBTASK_GET_MANAGE_TEAM, result);
			
			if(result != null && result instanceof ResultTeamInfoList){
				resultFlag = ((ResultTeamInfoList)result).isSuccess();
			}
			
			if(resultFlag){
				result = mCommunityOperator.getMyManageCommunity(page, size);

				publishProgress(SUBTASK_GET_MANAGE_COMMUNITY, result);
				
				if(result != null && result instanceof ResultCommunityInfoList){
					resultFlag = ((ResultCommunityInfoList)result).isSuccess();
				}			
			}

			break;
		}
		
		return new Boolean(resultFlag);
	}

}
