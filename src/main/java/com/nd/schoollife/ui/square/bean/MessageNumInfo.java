package com.nd.schoollife.ui.square.bean;

import com.nd.schoollife.ui.square.view.widget.SquareView;

public enum MessageNumInfo {
	INSTANCE;
	
	private long mAtMessageNum = 0l;
	private int mLikeMessageNum = 0;
	private int mReplyMessageNum = 0;
	private String mFirstShowView = "notype";
	private SquareView.SearchBarClickListener mListener = null;
	
	public long getAtMessageNum() {
		return mAtMessageNum;
	}
	public void setAtMessageNum(long atMessageNum) {
		this.mAtMessageNum = atMessageNum;
	}
	public int getLikeMessageNum() {
		return mLikeMessageNum;
	}
	public void setLikeMessageNum(int likeMessageNum) {
		this.mLikeMessageNum = likeMessageNum;
	}
	public int getReplyMessageNum() {
		return mReplyMessageNum;
	}
	public void setReplyMessageNum(int replyMessageNum) {
		this.mReplyMessageNum = replyMessageNum;
	}

	public long getAllMessageNum() {
		return mReplyMessageNum + this.mAtMessageNum + this.mLikeMessageNum;
	}
	public String getFirstShowView() {
		return (mFirstShowView == null) ? "notype"
				: ((mFirstShowView.equals("notype")) ? "notype"
						: ((mFirstShowView.equals("reply") && mReplyMessageNum > 0) ? "reply"
								: ((mFirstShowView.equals("mention") && mAtMessageNum > 0) ? "mention"
										: ((mFirstShowView.equals("praise") && mLikeMessageNum > 0) ? "praise"
												: ((mLikeMessageNum > 0) ? "praise"
														: ((mReplyMessageNum > 0) ? "reply"
																: ((mAtMessageNum > 0) ? "mention" : "notype")))))));
	}

	public void setSerachBarListener(SquareView.SearchBarClickListener listener){
		mListener=listener;
	}
	public void notifyNumChange(){
		if(mListener!=null){
			mListener.refreshMsgNum(mAtMessageNum+mReplyMessageNum+mLikeMessageNum);
		}
	}
	
	public void setFirstShowView(String view){
		this.mFirstShowView=view;
	}
	
	
}
