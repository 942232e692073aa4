/*
 * Supplies the contact screen's swipeable tabs: friends, organization, groups and, when
 * Configuration.ISEXITPSP is set, a public-account list. The length of the title array sets how
 * many tabs exist. getItem builds a new fragment for each position and keeps the latest friend,
 * organization and group instances in fields, so the refresh methods can reach them. In select
 * mode the friend and organization tabs receive the group id and the parent handler so they can
 * report selections back. setGid must run before the pager asks for those pages, or they get the
 * default id.
 */
package com.nd.android.u.contact.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.common.android.ui.viewPagerIndicator.TitleProvider;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.fragment.FriendListFragment;
import com.nd.android.u.contact.fragment.GroupListFragment;
import com.nd.android.u.contact.ui.fragment.OrganizationFragment;
import com.nd.android.u.contact.ui.transfer.OrgDataTransfer;
import com.nd.android.u.publicNumber.ui.activity.PspListFragment;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

public class ContactFragmentAdapter extends FragmentStatePagerAdapter implements TitleProvider {
	protected String[] mTitles=null;
	private boolean selectModule = false;
	private Handler parentHandler;
	private long gid;
    public int CurrentTabId = 0;
	private OrganizationFragment contactFragment;
	private FriendListFragment friendFragment;
	private GroupListFragment groupFragment;
	
	public ContactFragmentAdapter(FragmentManager fm) {
		super(fm);
		selectModule = false;
		// mTitles is still null here because of its field initializer, so this constructor always
		// loads titles from resources.
		if(mTitles == null){
			mTitles = getTitles();
		}
	
	}

	public ContactFragmentAdapter(FragmentManager fm, boolean flag, Handler handler, String[] titles) {
		super(fm);
		selectModule = flag;
		parentHandler = handler;
		mTitles = titles;
		// A null titles array falls back to the resource titles; otherwise the caller's array sets
		// the tab count as given.
		if(mTitles == null){
			mTitles = getTitles();
		}
	}
	public void setGid(long gid){
		this.gid = gid;
	}
	
	private String[] getTitles(){
		// Picks one of two string-array resources by Configuration.ISEXITPSP, and the chosen
		// array's length becomes the tab count.
		String[] arrays = Configuration.ISEXITPSP ? ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(
				R.array.contact_group_add_psp) : ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(
				R.array.contact_group);
		return arrays;
	}
    public void setmCurrentTabId(int mCurrentTabId) {
    	CurrentTabId=mCurrentTabId;
    	 switch(CurrentTabId){

         case 1:
         	
         	break;
         case 2:
         	// The group tab is initialised only if the pager has already created it; every tab
         	// change then refreshes all created tabs through refresh().
         	if(groupFragment!=null)
         		groupFragment.init();
         	break;
         }
    	 refresh();
	}
    public final void refreshGroupList() {
    	if(groupFragment!=null)
    		groupFragment.refreshGroupAdapter();
    }

	public final boolean isSelectModule() {
		return selectModule;
	}

	public final void setSelectModule(boolean selectModule) {
		this.selectModule = selectModule;
	}

	@Override
	public Fragment getItem(int position) {
		 // Each fragment's arguments store its 1-based tab number under "fragment"; for example,
		 // position 2 (groups) stores 3.
		 Fragment newFragment = null;
		 Bundle args = new Bundle();
         switch (position) {
         case 0:
        	 friendFragment = new FriendListFragment();
        	 if(selectModule) {
	    		 friendFragment.setGid(gid);
        	 }
        	 friendFragment.setSelectModule(selectModule);
        	 friendFragment.setHandler(parentHandler);
             newFragment = friendFragment;
             args.putInt("fragment", position + 1);
             newFragment.setArguments(args);
             break;
         case 1:
        	 // Search-department mode is switched off before the organization tab is built.
        	 OrgDataTransfer.setSearchDept(false);
        	 contactFragment=OrganizationFragment.newInstance();
        	 if(selectModule){
        		 contactFragment.setSelectMode(true);
        		 contactFragment.setGid(gid);
        	 }
      		 contactFragment.setHandlerSelected(parentHandler);
             newFragment = contactFragment;
             args.putInt("fragment", position + 1);
             newFragment.setArguments(args);
             break;
         case 2:
        	 groupFragment = new GroupListFragment();
             newFragment = groupFragment;
             args.putInt("fragment", position + 1);
             newFragment.setArguments(args);
             break;
         // Position 3 yields a fragment only when ISEXITPSP is set; otherwise this method returns
         // null.
         case 3:
             if(Configuration.ISEXITPSP) {
                 newFragment = PspListFragment.newInstance();
             }
             break;
         }
         return newFragment;
	}

	public final void refresh(int whichPage) {
		switch (whichPage) {
		case 0:
			if (friendFragment != null) {
				friendFragment.refresh();
			}
			break;
		case 2:
			if(groupFragment != null){
				groupFragment.refresh();
			}
			break;
		}
	}
	

	public final void notifyFinish(int whichPage) {

	}

	public final void notifyError(int whichPage) {
		
	}
	

	/**
	 * Only fragments the pager has already created are refreshed; a tab never shown is still null
	 * and is skipped.
	 */
	public final void refresh() {
		if (friendFragment != null) {
			friendFragment.refresh();
		}
		if (contactFragment != null) {
			contactFragment.refreshNodes();
		}
		if (groupFragment != null) {
			groupFragment.refresh();
		}
	}

	@Override
	public final int getCount() {
		return mTitles.length;
	}

	@Override
	public final String getTitle(int position) {
		// Positions beyond the title array get a placeholder title, such as "title4" for position
		// 4.
		return (position < mTitles.length) ? mTitles[position] : "title" + position;
	}


	public void notifyChildDateChange(int tabId) {
        if(tabId==0)
		contactFragment.refreshNodes();
        else if(tabId==1)
        	friendFragment.notityAdapterDateChange();
		
	}

}
