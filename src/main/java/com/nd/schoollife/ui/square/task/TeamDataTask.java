package com.nd.schoollife.ui.square.task;

import android.content.Context;

import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ITeamOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * team相关的数据操作
 *
 */
public class TeamDataTask extends BaseHttpAsyncTask {

	public final static int GET_MY_FOCUS_TEAM = (0x100 | 1);
	public final static int GET_MY_MANAGER_TEAM = (0x100 | 2);
	public final static int GET_HOT_TEAM = (0x100 | 3);
	public final static int GET_CATEGORY = (0x100 | 4);
	public final static int GET_TEAM_BY_CATEGORY = (0x100 | 5);

	private ITeamOperator mOperator = null;

	public TeamDataTask(Context ctx, int taskCode, CallStyle callStyle,
			AsyncTaskCallback callBack) {
		super(ctx, taskCode, callStyle, callBack);

		mOperator = OperatorFactory.getInstance().getTeamOperator();
	}

	public TeamDataTask(Context ctx, IProcessView4Task view, int taskCode,
			CallStyle callStyle, AsyncTaskCallback callBack) {
		super(ctx, view, taskCode, callStyle, callBack);

		mOperator = OperatorFactory.getInstance().getTeamOperator();
	}

	@Override
	protected Object doInBackground(String... params) {
		Object result = null;

		int page = -1;
		int size = -1;
		long ghostV = -1;

		if (params.length == 2) {
			page = Integer.valueOf(params[0]);
			size = Integer.valueOf(params[1]);
		}
		if (params.length == 3) {
			page = Integer.valueOf(params[0]);
			size = Integer.valueOf(params[1]);
			ghostV = Long.valueOf(params[2]);
		}

		switch (mCode) {
		case GET_MY_FOCUS_TEAM:
			result = mOperator.getMyFocusTeam(page, size);
			break;
		case GET_MY_MANAGER_TEAM:
			result = mOperator.getMyTeam(page, size);
			break;
		case GET_HOT_TEAM:
			result = mOperator.getHotTeam(ghostV, page, size);
			break;
		case GET_CATEGORY:
			result = mOperator.getAllCategoryForTeam();
			break;
		case GET_TEAM_BY_CATEGORY:
			result = mOperator.getTeamListByCategory(ghostV, page, size);
			break;
		}

		return result;
	}

}
