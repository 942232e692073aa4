/*
 * Declares the entry point for groups as a whole. It covers looking up one group by ID, creating
 * groups and discussions, searching locally or over the network, refreshing, clearing the cache,
 * and registering state and load observers. The IGroupLoader used for loading is supplied through
 * setGroupLoader. Categories come back as an iterator of OapGroupCatagory, and getGroupList
 * filters groups by a category ID.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupLoadObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.Iterator;
import java.util.List;

/** 
 * 类名称: IGroupOperator 
 * 类描述: 群组操作接口
 */
public interface IGroupOperator {	
	/**
	 * getGroup returns the IGroup interface with its operations, while findGroupByDB returns the
	 * plain OapGroup data object.
	 */
	public IGroup getGroup(long gid);
	public OapGroup findGroupByDB(long gid);
	public IGroup createGroup(String strName,String strIntroduction,int persmission,int permisionDescription,int lCatag,int gType);
	/**
	 * A discussion takes only a name and the member IDs, with no introduction, permission or
	 * category.
	 */
	public IGroup createDiscussion(String strName,Iterator<Long> membersIterator);
	public Iterator<IGroup> searchGroupByDB(String keywords);
	/**
	 * Results are appended to the caller's resultList instead of being returned. start and count
	 * page through the matches, the int return is a count, and network failures surface as
	 * HttpException.
	 */
	public int searchGroupByNet(List<OapGroup> resultList,String keywords,String strExt,int start,int count)throws HttpException;
	/**
	 * bllFouceReload is a force flag passed along with the group ID.
	 */
	public boolean refresh(long gid,boolean bllFouceReload);
	public void setGroupLoader(IGroupLoader groupLoader);
	public void clearGroupCache();
	public void addGroupStateObserver(IGroupStateObserver obsState ); 
	public void removeGroupStateObserver(IGroupStateObserver obsState );
	public void addGroupLoadObserver(IGroupLoadObserver obsLoad);
	public void removeGroupLoadObserver(IGroupLoadObserver obsLoad);
	/**
	 * 取群组分类
	 */
	public Iterator<OapGroupCatagory> getGroupCategory();
	/**
	 * 按分类取群组列表
	 * @param category 群组分类ID
	 * @return 群组列表
	 */
	public Iterator<IGroup> getGroupList(int category);
	/**
	 * 查询群组提醒类型
	 * @return 提醒类型
	 */
	public int getCommonMsgNotifyType();
	/**
	 * 修改群组提醒类型
	 * @param gid 群组ID
	 * @param nType 提醒类型
	 */
	public void setCommonMsgNotifyType(int gid,int nType);
}
