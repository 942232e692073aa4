/*
 * Declares the loader behind group data: it supplies group categories and loads one group by ID,
 * which may throw InterruptedException.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface;

import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;

import java.util.List;

public interface IGroupLoader {
	/**
	 * 取群组分类
	 */
	public List<OapGroupCatagory> getGroupCatagory();
	/**
	 * 同步群组
	 * @param gid 群组ID
	 * @throws InterruptedException 
	 */
	public boolean loadGroup(long gid) throws InterruptedException;
}
