/*
 * Callback for friend-group load outcomes, called with a uid and a code from 3001 to 3004. The
 * numbers match IGroupLoadObserver's first four codes, although 3004 means something different
 * there.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

/**
 * 
  * @ClassName: IFriendGroupLoadObserver 
  * @Description: 好友列表加载观察者接口
 */
public interface IFriendGroupLoadObserver {
	/** 加载成功 */
	public final static int STATE_LOAD_SUCCESS = 3001;
	/** 无需加载 */
	public final static int STATE_LOAD_NONEED = 3002;
	/**
	 * 加载失败
	 */
	public final static int STATE_LOAD_FAILED = 3003;
	/**
	 * 加载失败，需要全量更新
	 */
	public final static int STATE_LOAD_FAILED_NEED_UNIT = 3004;
	public void onLoadStateChanged(long uid,int nType);
}
