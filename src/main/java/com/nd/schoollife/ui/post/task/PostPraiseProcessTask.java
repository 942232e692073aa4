/*
 * Runs a praise or cancel-praise call for one post off the UI thread. The action is chosen by the
 * task code given to the constructor (`mCode`), and the first string parameter is parsed as a long
 * and passed to the post operator. The operator's return value becomes the task result; an unknown
 * code or a null operator yields null.
 */
package com.nd.schoollife.ui.post.task;

import android.content.Context;

import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.IPostOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * 点赞流程任务类，包括点赞，取消点赞
 */
public class PostPraiseProcessTask extends BaseHttpAsyncTask {

	// 点赞
	public static final int TASKCODE_DO_PRAISE = 6;
	// 取消点赞
	public static final int TASKCODE_CANCEL_PRAISE = 7;

	/**
	 * Fetched from the factory singleton when the task object is created. If it is null, every
	 * case leaves the result null.
	 */
	private IPostOperator ipo = OperatorFactory.getInstance()
			.getPostOperator();

	public PostPraiseProcessTask(Context ctx, int code, CallStyle callStyle,
			AsyncTaskCallback cb) {
		super(ctx, code, callStyle, cb);
	}

	/**
	 * `params[0]` must be numeric, or `Long.parseLong` throws NumberFormatException. Codes 6 and 7
	 * match the same values in PostProcessTask.
	 */
	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		switch (mCode) {
		case TASKCODE_DO_PRAISE:
			if (ipo != null)
				result = ipo.doPraise(Long.parseLong(params[0]));
			break;
		case TASKCODE_CANCEL_PRAISE:
			if (ipo != null)
				result = ipo.cancelPraise(Long.parseLong(params[0]));
			break;
		default:
			break;
		}
		return result;
	}
}
