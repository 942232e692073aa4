package com.nd.schoollife.ui.square.task;

import android.content.Context;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.operator.IPostOperator;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ISquareOperator;
import com.nd.schoollife.ui.common.base.BaseMutiAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * 广场数据库操作task
 *
 */
public class SquareDBDataTask extends BaseMutiAsyncTask {

	public final static int GET_SQUARE_WITH_DB_DATA = 256;
	public final static int GET_SQUARE_WITHOUT_DB_DATA = 257;
	public final static int GET_SUBSCRIBE_WITH_DB_DATA = 512;
	public final static int GET_SUBSCRIBE_WITHOUT_DB_DATA = 513;
	
	private ISquareOperator iOperator;
	private IPostOperator iPostOperator;

	public SquareDBDataTask(Context ctx, int taskCode, CallStyle callStyle,
			AsyncTaskCallback callBack) {
		super(ctx, taskCode, callStyle, callBack);
		iOperator = OperatorFactory.getInstance().getSquareOperator();
		iPostOperator = ForumFactory.getInstance().getPostOperator();
	}

	public SquareDBDataTask(Context ctx, IProcessView4Task view, int taskCode,
			CallStyle callStyle, AsyncTaskCallback callBack) {
		
		super(ctx, view, taskCode, callStyle, callBack);
		iOperator = OperatorFactory.getInstance().getSquareOperator();
		iPostOperator = ForumFactory.getInstance().getPostOperator();
	}

	@SuppressWarnings("unused")
	@Override
	protected Object doInBackground(String... params) {

		int size = 0;
		int page = -1;
		long activeGt = 0;
		long activiLt = 0;

		if (params != null) {

			if (params.length == 1) {
				size = Integer.valueOf(params[0]);
			}
			if (params.length == 2) {
				size = Integer.valueOf(params[0]);
				page = Integer.valueOf(params[1]);

			}
			if (params.length == 3) {
				size = Integer.valueOf(params[0]);
				activeGt = Long.valueOf(params[1]);
				activiLt = Long.valueOf(params[2]);
			}
		}
		switch (mCode) {
		case GET_SQUARE_WITH_DB_DATA:
			// cached data first, then falls through to load the online data
			publishProgress(new Integer(GET_SQUARE_WITH_DB_DATA),
					iOperator.getSquareAllDataOffLine());
		case GET_SQUARE_WITHOUT_DB_DATA:
			publishProgress(new Integer(GET_SQUARE_WITHOUT_DB_DATA),
					iOperator.getSquareAllData());
			break;
		case GET_SUBSCRIBE_WITH_DB_DATA:
			publishProgress(new Integer(GET_SUBSCRIBE_WITH_DB_DATA),
					iPostOperator.getMyRssListOffLine(size));
			break;
		case GET_SUBSCRIBE_WITHOUT_DB_DATA:
			publishProgress(new Integer(GET_SUBSCRIBE_WITHOUT_DB_DATA),
					iPostOperator.getMyRssList(size, activeGt, activiLt));
			break;
		}

		return null;
	}

}
