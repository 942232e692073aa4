/*
 * Callback for group load outcomes, delivered by GroupSubjectImpl.notifyLoadState with a group ID
 * and a code. Codes 3004 to 3006 are the notify forms of failure, success and no-need, in that
 * order.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

/**
 * 类名称: IGroupLoadObserver 
 */
public interface IGroupLoadObserver {
	/** 加载成功 */
	public final static int STATE_LOAD_SUCCESS = 3001;
	/** 无需加载 */
	public final static int STATE_LOAD_NONEED = 3002;
	/**
	 * 加载失败
	 */
	public final static int STATE_LOAD_FAILED = 3003;
	/**
	 * 加载失败，通知
	 */
	public final static int STATE_LOAD_FAILED_NOTIFY = 3004;
	
	/**
	 * 加载成功，通知
	 */
	public final static int STATE_LOAD_SUCCESS_NOTIFY = 3005;
	
	/**
	 * 无需加载，通知
	 */
	public final static int STATE_LOAD_NONEED_NOTIFY = 3006;
	
	public void onLoadStateChanged(long gid, int nType);
}
