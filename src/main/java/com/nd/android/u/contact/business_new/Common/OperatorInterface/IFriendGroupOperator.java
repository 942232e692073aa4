package com.nd.android.u.contact.business_new.Common.OperatorInterface;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupLoadObserver;

import java.util.List;

/** 
 * 类名称: IFriendGroupOperator 
 * 类描述: 联系人分组列表接口 
 */
public interface IFriendGroupOperator {
	/**
	 * 取联系人分组列表
	 */
	public List<IFriendGroup> getFriendGroupList();
	/**
	 * 按分组ID取分组接口
	 * @param nGroupID 分组ID
	 */
	public IFriendGroup getFriendGroup(int nGroupID);
	/**
	 * 按分组名取分组接口
	 * @param strGroupName 分组名
	 */
	public IFriendGroup getFriendGroup(String strGroupName);
	/**
	 * 取黑名单组接口
	 */
	public IFriendGroup getBlackList();
	/**
	 * 增加联系人分组
	 * @param strGroupName 分组名称
	 * @throws HttpException
	 */
	public IFriendGroup addFriendGroup(String strGroupName)throws HttpException;
	/**
	 * 删除联系人分组
	 * @param nGroupID 分组ID
	 * @throws HttpException
	 */
	public boolean delFriendGroup(int nGroupID)throws HttpException;
    /**
     * 将联系人转移到新分组
     * @param friendID 联系人ID
     * @param nOldGroupID 原分组ID
     * @param nNewGroupID 新分组ID
     * @throws HttpException
     */
	public boolean moveFriend2NewGroup(long friendID,int nOldGroupID,int nNewGroupID)throws HttpException;
	/**
	 * 检查用户关系
	 * @param friendID 用户ID
	 */
	public boolean checkFriend(long friendID);
	/**
	 * 向数据库更新用户关系（好友、黑名单）
	 * @param friendID 用户ID
	 * @param isRefreshOnce 强制刷新标识
	 */
	public boolean refresh(long friendID,boolean isRefreshOnce);
	/**
	 * 增加分组异步加载接口
	 * @param obsLoad 分组异步加载接口
	 */
	public void addFriendGroupLoadObserver(IFriendGroupLoadObserver obsLoad);
	/**
	 * 删除分组异步加载接口
	 * @param obsLoad 分组异步加载接口
	 */
	public void removeFriendGroupLoadObserver(IFriendGroupLoadObserver obsLoad);
	
	/**
	 * 增加监听者接口
	 * @param obsLoad  分组数据监听接口
	 */	
	public void addFriendGroupDataObserver(IFriendGroupDataObserver obsLoad);
	/**
	 * 移除监听者接口
	 * @param obsLoad  分组数据监听接口
	 */	
	public void removeFriendGroupDataObserver(IFriendGroupDataObserver obsLoad);
}
