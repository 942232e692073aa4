/*
 * Feeds a single list that shows local contact search results first and then, below them, either
 * the network search results or one tip row that lets the user start a network search. Row kinds
 * come from getItemViewType, and getItem, getView and the duplicate-name check all go through it,
 * so the three must agree on the same layout. Outside code calls setSearchList and setNetSearchKey
 * for each query. The tip row calls back onSearch with network results, which are filtered against
 * the local ones, saved in the background and shown after notifyDataSetChanged.
 */
package com.nd.android.u.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.contact.helper.ContactPubFunction;
import com.nd.android.u.contact.view.FriendView;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.widget.SearchTipItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FriendSelectAdapter extends BaseAdapter implements SearchTipItem.OnNetSearch, SearchTipItem.OnGetSearchText
{
	/**
	 * Local results; null until setSearchList runs, and getItemViewType and setNetSearchList read
	 * its size directly, so setSearchList must be called first.
	 */
	private List<SearchContract> mSearchList;
	// 上下文对象
	private Context mContext;
	// 是否选择模式
	private boolean mSelectModule;
	
	private Handler mHandler;
	private long gid;
	/**
	 * Never null after construction or setNetSearchList; while empty, the rows after the local
	 * ones collapse into the single tip row.
	 */
	private List<OapUserSimple> mNetSearchList = null;//网络搜索结果
	private String mSearchText = "";
	/**
	 * Handed to the tip row on each bind; set when a network search leaves no new results, cleared
	 * when a new search key is set.
	 */
	private boolean mShowNetSearchFailedTip;//显示网络搜索没结果Item
	
	public FriendSelectAdapter(Context context, boolean selectModule, Handler handler)
	{
		mContext = context;
		mSelectModule = selectModule;
		mHandler = handler;
		mNetSearchList = new ArrayList<OapUserSimple>();
	}
	
	public void setGid(long gid){
		this.gid = gid;
	}
	
	/**
	 * Counts the local rows plus either every network row or, when there are none, one tip row if
	 * showSearchTipItem allows it. Example: 3 local results and no network results give 4 rows
	 * with the tip shown, or 3 with it hidden; 3 local and 2 network results give 5.
	 */
	@Override
	public final int getCount()
	{
		int n = 0;

		if ( mSearchList != null)
		{
			n += mSearchList.size();
		}
		
		
		if (mNetSearchList != null)
		{
			if ( mNetSearchList.isEmpty() )
			{
				if ( showSearchTipItem() )
				{
					++n;
				}
			}
			else
			{
				n += mNetSearchList.size();
			}
		}
		
		return n;
	}

	@Override
	public final Object getItem(int position)
	{
		// Returns a SearchContract for local rows, an OapUserSimple for network rows and null for
		// the tip row.
		Object result = null;
		RowType type = position2Type(position);
	
		if ( type == RowType.SEARCH_CONTACT_ROW )
		{
			if( mSearchList != null && mSearchList.size() != 0)
			{
				result = mSearchList.get(position);
			}
			
		}
		else if ( type == RowType.NET_SEARCH_ROW )
		{
			int offsetPos = 0;
			
			if ( mSearchList != null )
			{
				offsetPos += mSearchList.size();
			}
			
			// Network rows start right after the local ones, so position 4 with 3 local results
			// reads network index 1.
			result = mNetSearchList.get(position-offsetPos);
		}
	
		return result;
	}

	private RowType position2Type(int position)
	{
		return RowType.value2Type(getItemViewType(position));
	}
	
	//列表项对应到类型
	private enum RowType
	{
		SEARCH_CONTACT_ROW(0),//本地查找
		NET_SEARCH_TIP_ROW(1),//显示没结果提示Item
		NET_SEARCH_ROW(2);//网络查找结果
		
		int mValue;
		
		private RowType(int value)
		{
			mValue = value;
		}
		
		/**
		 * Maps a stored view type back to its constant, or to null for a value no constant uses.
		 */
		static RowType value2Type(int value)
		{
			for ( RowType t : RowType.values() )
			{
				if ( t.mValue == value )
				{
					return t;
				}
			}
			
			return null;
		}
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * Looks for the same username on any other row, local or network, through getCount and
	 * getItem, so binding each row rescans the whole list; the tip row matches neither type and is
	 * passed over.
	 */
	private boolean isNameDuplicate(String strName, int pos)
	{
		boolean bDuplicate = false;

		for ( int i=0; i<getCount(); ++i )
		{
			if ( i == pos )//跳过当前
			{
				continue;
			}
			
			RowType type = position2Type(i);
			
			if ( type == RowType.SEARCH_CONTACT_ROW )
			{
				SearchContract sc = (SearchContract)getItem(i);
				
				if ( sc.getUsername().equals(strName) )
				{
					return true;
				}
			}
			else if ( type == RowType.NET_SEARCH_ROW )
			{
				OapUserSimple temp = (OapUserSimple)getItem(i);
				
				if ( temp.username.equals(strName) )
				{
					return true;
				}
			}
		}
		
		return bDuplicate;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v =null;
		RowType type = position2Type(position);
		
		if ( type == RowType.SEARCH_CONTACT_ROW )
		{
			if (convertView == null)
			{
				convertView = new FriendView(mContext, null, mSelectModule, mHandler);
			}
			
			FriendView friendView = (FriendView) convertView;
			
			// The group id is passed on only to local rows, and only in select mode.
			if(mSelectModule){
				
				friendView.setGid(gid);
			}
			
			try
			{
				SearchContract user = (SearchContract)getItem(position);
				boolean bDuplicate= isNameDuplicate(user.getUsername(), position);
				
				// When another row shares the name, the label is the name plus the work id in
				// brackets so the two rows can be told apart; otherwise the row is bound by its
				// friend group id.
				if ( bDuplicate )
				{
					friendView.initComponentValue(user.getFid(), user.getUsername()+"("+user.getWorkid()+")", true);
				}
				else
				{
					friendView.initComponentValue(user.getFid(), user.getFgid(), true);
				}
				
			}
			catch (Exception e)
			{
				// Binding errors are only printed, and the view is still returned with whatever
				// content it held before.
				e.printStackTrace();
			}
			
			v = convertView;
		}
		else if ( type == RowType.NET_SEARCH_TIP_ROW )
		{
			SearchTipItem tipItem;
			if ( convertView == null )
			{
				tipItem = new SearchTipItem(mContext);
				v = tipItem;
			}
			else
			{
				tipItem = (SearchTipItem)convertView;
				v = tipItem;
			}
			
			// The context must be an Activity here or the cast throws; this adapter is passed as
			// both the network search callback and the search text source.
			tipItem.updateContent((Activity)mContext, this, mShowNetSearchFailedTip, this);
		}
		else if ( type == RowType.NET_SEARCH_ROW )
		{
			OapUserSimple temp = (OapUserSimple)getItem(position);
			
			FriendView friendView;
			if ( convertView == null )
			{
				friendView = new FriendView(mContext, null, mSelectModule, mHandler);
				v = friendView;
			}
			else
			{
				friendView = (FriendView)convertView;
				v = friendView;
			}

			try
			{
				boolean bDuplicate= isNameDuplicate(temp.username, position);
				
				if ( bDuplicate )
				{
					friendView.initComponentValue(temp.fid, temp.username+"("+temp.workid+")", true);
				}
				else
				{
					// Non-duplicate network rows bind with a friend group id of 0, unlike local
					// rows, which pass their own fgid.
					friendView.initComponentValue(temp.fid, 0, true);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return v;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Every position below the local count is a local row; anything past it is a network row,
		// or the tip row while the network list is empty, which matches getCount adding at most
		// one tip row.
		int count = mSearchList.size();
		
		return position < count ? RowType.SEARCH_CONTACT_ROW.mValue : 
								( mNetSearchList.isEmpty() ? RowType.NET_SEARCH_TIP_ROW.mValue : RowType.NET_SEARCH_ROW.mValue );
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Three view types, so a recycled view is only handed back to a row of the same kind and
		// the casts in getView hold.
		return RowType.values().length;
	}
	
	//由外层调用
	public void setNetSearchFailedTipShowState(boolean bShow)
	{
		mShowNetSearchFailedTip = bShow;
	}

	//SearchTipItem回调
	@Override
	public void onSearch(List<OapUserSimple> netSearchList)
	{
		setNetSearchList(netSearchList);
		notifyDataSetChanged();
	}

	private void setNetSearchList(List<OapUserSimple> netSearchList)
	{
		// Keeps the caller's list itself, so the duplicate removal below also changes that list.
		mNetSearchList = netSearchList;
		
		if ( mNetSearchList == null )
		{
			mNetSearchList = new ArrayList<OapUserSimple>();
		}
		
		//移除与本地搜索结果重复的网络搜索结果项
		Set<Long> uidSet = new HashSet<Long>();
		// Drops network results whose fid already appears among the local results, so a user found
		// both ways is listed once.
		for ( SearchContract item : mSearchList )
		{
			uidSet.add(item.getFid());
		}
		Iterator<OapUserSimple> it = mNetSearchList.iterator();
		while ( it.hasNext() )
		{
			if ( uidSet.contains(it.next().fid) )
			{
				it.remove();
			}
		}
		
		if ( mNetSearchList.size() != 0 )
		{
			// Saves a copy of the remaining results on a background thread; the copy keeps the
			// saved data fixed even if setNetSearchKey clears the live list meanwhile.
			NdExecutors.getBackgroundThreadPool().execute(new Runnable() {
				
				@Override
				public void run()
				{
					boolean bRet = ContactPubFunction.saveNetSearchFirends(new ArrayList<OapUserSimple>(mNetSearchList));

					if ( bRet )
					{
						Log.e("SearchFriendAdapter", "saveNetSearchFirends error");
					}
				}
			});
		}
		else
		{
			// Nothing new was found, so the tip row returns in its failed state; getCount counts
			// it again because the list is now empty.
			mShowNetSearchFailedTip = true;
		}
	}
	//SearchTipItem回调
	@Override
	public String getSearchText()
	{
		return mSearchText;
	}
	
	//由外层调用
	public void setNetSearchKey(String filter)
	{
		// Resets state for a new query: clearing the network results makes the rows after the
		// local ones fall back to the tip row, with the failed message hidden.
		mSearchText = filter;
		mShowNetSearchFailedTip = false;
		mNetSearchList.clear();
	}
	
	private boolean showSearchTipItem()
	{
		// The tip row is hidden for the one excluded product type and, below, once there are 50 or
		// more local results; for example 49 results still show it, 50 do not.
		boolean bShow = (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY);
		
		int n = 0;
		if ( mSearchList != null )
		{
			n = mSearchList.size();
		}
		
		if ( n >= 50 )
		{
			bShow = false;
		}
		
		return bShow;
	}
	
	public final void refresh()
	{
		notifyDataSetChanged();
	}
	
	public final List<SearchContract> getSearchList()
	{
		return mSearchList;
	}
	
	public final void setSearchList(List<SearchContract> searchList)
	{
		// Copies the given items into the adapter's own list, which is created on first use;
		// callers still need refresh to redraw.
		if ( mSearchList == null )
		{
			mSearchList = new ArrayList<SearchContract>();
		}
		
		mSearchList.clear();
		mSearchList.addAll(searchList);
	}
	
	/**
	 * 是否为选择模式
	 * 
	 * @return true,是；false,否；
	 */
	public final boolean isSelectModule()
	{
		return mSelectModule;
	}
	
	public final void setSelectModule(boolean selectModule)
	{
		this.mSelectModule = selectModule;
	}
	
	public final Handler getHandler()
	{
		return mHandler;
	}
	
	public final void setHandler(Handler handler)
	{
		this.mHandler = handler;
	}
}
