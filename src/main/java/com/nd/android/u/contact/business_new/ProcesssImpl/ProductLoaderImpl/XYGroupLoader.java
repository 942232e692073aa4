/*
 * Combines the group data of four loaders (normal, discussion, department and class) behind one
 * shared loader instance. loadGroup runs the four loads in a fixed order and stops at the first
 * failure. getGroupCatagory takes the categories each loader reports and keeps only those that
 * hold at least one group, in the order club, department, class, normal, discussion. It then
 * empties the lists it got from the sub-loaders.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.DeptGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.DiscussionGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.NormalGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.XYClassGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XYGroupLoader implements IGroupLoader{

	private static XYGroupLoader instance = null;
	
	/**
	 * Creates the single instance on first use; the class-level lock keeps two concurrent first
	 * calls from building two instances.
	 */
	public static synchronized IGroupLoader getInstance()
	{
		if(instance == null)
		{
			instance = new XYGroupLoader();
		}
		return instance;
	}
	
	@Override
	public synchronized boolean loadGroup(long uid) throws InterruptedException
	{
		// The && chain short-circuits, so a failed normal load skips the other three loaders. A
		// discussion failure skips department and class. The method lock stops two loads on this
		// instance from interleaving.
		boolean bOK = NormalGroupLoader.getInstance().loadGroup(uid);
		return bOK
				&& (DiscussionGroupLoader.getInstance().loadGroup(uid)
				&& DeptGroupLoader.getInstance().loadGroup(uid)
				&& XYClassGroupLoader.getInstance().loadGroup(uid));
	}
	
	@Override
	public List<OapGroupCatagory> getGroupCatagory()
	{
		List<OapGroupCatagory> listNormalAndClub = NormalGroupLoader.getInstance().getGroupCatagory();
		List<OapGroupCatagory> listDiscussion = DiscussionGroupLoader.getInstance().getGroupCatagory();
		List<OapGroupCatagory> listDepartment = DeptGroupLoader.getInstance().getGroupCatagory();
		List<OapGroupCatagory> listClass = XYClassGroupLoader.getInstance().getGroupCatagory();
		
		OapGroupCatagory cataNormal = null;
		OapGroupCatagory cataClub     = null;
		OapGroupCatagory cataDept     = null;
		OapGroupCatagory cataDiscussion  = null;
		OapGroupCatagory cataClass    = null;
		
		
		// The normal loader's list is read as normal first, then an optional club category. Any
		// other size, including 0 or more than 2, leaves both null.
		if(listNormalAndClub != null && listNormalAndClub.size() == 1)
		{
			cataNormal = listNormalAndClub.get(0);
			
		}else if(listNormalAndClub != null && listNormalAndClub.size() == 2){
			
			cataNormal = listNormalAndClub.get(0);
			cataClub   = listNormalAndClub.get(1);
		}
	
		
		
		// Only the first category from each of the other loaders is used; any extra entries are
		// ignored.
		if(listDepartment != null && listDepartment.size() >= 1)
		{
			cataDept = listDepartment.get(0);
		}
		
		if(listDiscussion != null && listDiscussion.size() >= 1)
		{
			cataDiscussion = listDiscussion.get(0);
		}
		
		if(listClass != null && listClass.size() >= 1)
		{
			cataClass = listClass.get(0);
		}
		
		// The order of the adds below sets the result order. A category whose iterator is null or
		// empty is dropped. For example, an empty club and a non-empty normal category give a
		// result holding only normal.
		List<OapGroupCatagory> listAll = new ArrayList<OapGroupCatagory>(); 
		
		if(cataClub != null)
		{
			Iterator<IGroup> itr = cataClub.getGroupList();
			if (itr != null && itr.hasNext())
			{
				listAll.add(cataClub);
			}
		}
		if(cataDept != null)
		{
			Iterator<IGroup> itr = cataDept.getGroupList();
			if (itr != null && itr.hasNext())
			{
				listAll.add(cataDept);
			}
		}
		if(cataClass != null)
		{
			Iterator<IGroup> itr = cataClass.getGroupList();
			if (itr != null && itr.hasNext())
			{
				listAll.add(cataClass);
			}
		}
		
		if(cataNormal != null)
		{
			Iterator<IGroup> itr = cataNormal.getGroupList();
			if (itr != null && itr.hasNext())
			{
				listAll.add(cataNormal);
			}
		}
		if(cataDiscussion != null)
		{
			Iterator<IGroup> itr = cataDiscussion.getGroupList();
			if (itr != null && itr.hasNext())
			{
				listAll.add(cataDiscussion);
			}
		}
		
		// The sub-loader lists are emptied after their categories are picked. listAll holds its
		// own references, so the returned result keeps them.
		if(listNormalAndClub != null) listNormalAndClub.clear();
		if(listDiscussion != null) listDiscussion.clear();
		if(listDepartment != null) listDepartment.clear();
		if(listClass != null) listClass.clear();

		return listAll;
			
		
	}
	
	
}
