package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

/**
 * Observer registry for group and organisation loader changes.
 */
public interface ILoaderSubject {
	/**
	 * 增加群通知者
	 * @param obsLoad 群通知者
	 */
	public void addGroupLoaderObserver(IGroupLoaderObserver obsLoad); 
	/**
	 * 删除群通知者
	 * @param obsLoad 群通知者
	 */
	public void removeGroupLoaderObserver(IGroupLoaderObserver obsLoad); 
	/**
	 * 群通知者通知接口
	 * @param gid 群ID
	 * @param nType 通知类型
	 */
	public void notifyGroupChanged(long gid, int nType);
	
	/**
	 * 增加组织通知者
	 * @param obsLoad 组织通知者
	 */
	public void addOrgLoaderObserver(IOrgLoaderObserver obsLoad); 
	/**
	 * 删除组织通知者
	 * @param obsLoad 组织通知者
	 */
	public void removeOrgLoaderObserver(IOrgLoaderObserver obsLoad); 
	/**
	 * 组织通知者通知接口
	 * @param gid 组织ID
	 * @param nType 通知类型
	 */
	public void notifyOrgChanged(long gid, int nType);
}
