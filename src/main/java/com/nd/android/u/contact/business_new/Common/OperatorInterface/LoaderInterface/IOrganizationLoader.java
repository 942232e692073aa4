/*
 * Declares the loader that IOrganizationOperator accepts through setOrgLoader. Its getChildlList
 * and getParentInfo match the operator's signatures and fill a caller-supplied list.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface;

import com.common.android.utils.http.HttpException;
import com.product.android.commonInterface.contact.AbsNodeData;

import java.util.List;

public interface IOrganizationLoader {
	
	public boolean getChildlList(AbsNodeData ParentNode, List<AbsNodeData> result);
    public boolean getParentInfo(AbsNodeData ChildNode, List<AbsNodeData> result);
    
    public boolean loadData(boolean IsUpateAll, long orgID) throws HttpException, InterruptedException;

	/**
	 * fullLoadData and incrementLoadData each take an organization version and may throw
	 * HttpException or InterruptedException.
	 */
	public boolean fullLoadData(long orgVersion) throws HttpException, InterruptedException;

	public boolean incrementLoadData(long orgVersion) throws HttpException, InterruptedException;
	public int calcUserCount(AbsNodeData node);
}
