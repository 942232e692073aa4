package com.nd.schoollife.ui.square.task;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ISquareOperator;
import com.nd.schoollife.ui.square.bean.MessageNumInfo;
import com.nd.schoollife.ui.square.listener.OnGetSchoolLifeMsgNum;

public class GetSchoolLifeMsgNumTask extends NdTinyHttpAsyncTask<Integer, Integer,Long>{
	OnGetSchoolLifeMsgNum mListener;
	public GetSchoolLifeMsgNumTask(OnGetSchoolLifeMsgNum listener){
		mListener=listener;
	}
	@Override
	protected Long doInBackground(Integer... params) {
		ISquareOperator operator=OperatorFactory.getInstance().getSquareOperator();
		ResultGetMsgNumtips result=operator.getMsgNumTips();
		long atNum=result.getMention();
		int likeNum=result.getPraise();
		int replyNum=result.getReply()+result.getComment();
		MessageNumInfo.INSTANCE.setAtMessageNum(atNum);
		MessageNumInfo.INSTANCE.setLikeMessageNum(likeNum);
		MessageNumInfo.INSTANCE.setReplyMessageNum(replyNum);
		MessageNumInfo.INSTANCE.setFirstShowView(result.getLatest_u());
		return likeNum+atNum+replyNum;
	}
	
	 @Override
	 protected void onPostExecute(Long result) {
		 super.onPostExecute(result); 
		 if(mListener!=null){
			 mListener.getSchoolLifeMsgNum(result);
		 }
		 MessageNumInfo.INSTANCE.notifyNumChange();
	 }
	 
	 public void showCount(long count){
		 if(mListener!=null){
			 mListener.getSchoolLifeMsgNum(count);
		 }
	 }


}
