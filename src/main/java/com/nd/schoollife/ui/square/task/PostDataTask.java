package com.nd.schoollife.ui.square.task;

import android.content.Context;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.operator.IPostOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

public class PostDataTask extends BaseHttpAsyncTask {
	
	public final static int GET_SEARCH_POST = (0x300 | 1);
	public final static int TASKCODE_GET_HOT_POST_LIST = (0x300 | 2);
	
	private IPostOperator mOperator = null;
	
	public PostDataTask(Context ctx, int taskCode, CallStyle callStyle,
			AsyncTaskCallback callBack) {
		super(ctx, taskCode, callStyle, callBack);
		mOperator = ForumFactory.getInstance().getPostOperator();
	}

	public PostDataTask(Context ctx, IProcessView4Task view, int taskCode,
			CallStyle callStyle, AsyncTaskCallback callBack) {
		super(ctx, view, taskCode, callStyle, callBack);
		mOperator = ForumFactory.getInstance().getPostOperator();
	}
	
	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		
		switch(mCode){
		case TASKCODE_GET_HOT_POST_LIST:
			result = mOperator.getHotPosts(Long.parseLong(params[0]), 
					Integer.parseInt(params[1]), 
					Integer.parseInt(params[2]),
					Integer.parseInt(params[3]));
			break;
		}
		
		return result;
	}

}
