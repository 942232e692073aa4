/*
 * Sends a like or an unlike for one topic in the background, then compares the topic's current
 * praised flag with the request just sent. If the flag now calls for the opposite action, it
 * starts a follow-up task for that action and passes that task to the handler as the message
 * object; otherwise it stops.
 */
package com.android.u.weibo.weibo.ui.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;

public class LikeAsyncTask extends NdTinyHttpAsyncTask<Void, Void,Boolean> {
	public static final int ACTION_LIKE = 0;
	public static final int ACTION_UNLIKE = 1;

	private Context mContext;
	private Handler mHandler;
	private long id;
	private int action;
	private TopicInfo mTopicInfo;

	public LikeAsyncTask(TopicInfo topicInfo, int action, Context context,
			Handler handler) {
		mHandler = handler;
		mTopicInfo = topicInfo;
		id = mTopicInfo.tid;
		this.action = action;
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(Void... ids) {
		NdWeiboManager manager = NdWeiboManager.getInstance(mContext);
		try {
			if (action == 0) {
				return manager.likeWeibo(id);
			} else {
				return manager.notlikeWeibo(id);
			}
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		// Also reached when the manager throws, so a failed request yields false.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The result is not read. For example, an unlike that finishes while praised is true is
		// followed by a like.
		if (action == 1) {
			if(mTopicInfo.praised){
				action = 0;
			}else{
				return;
			}
		}else if(action == 0){
			if(!mTopicInfo.praised){
				action = 1;
			}else{
				return;
			}
		}
		LikeAsyncTask task = new LikeAsyncTask(mTopicInfo, action,
				mContext, mHandler);
		Message msg = Message.obtain();
		msg.obj = task;
		task.execute();
		mHandler.sendMessage(msg);
	}
}
