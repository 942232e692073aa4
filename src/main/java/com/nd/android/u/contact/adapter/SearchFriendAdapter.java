/*
 * Backs a search result list that shows locally matched contacts first, followed by network search
 * results. When the network list is empty, a single tip row takes the place of network results,
 * but only once there are more than 49 local matches. The row kind is derived from the position
 * alone by getItemViewType, and both getItem and getView go through it. The adapter passes itself
 * to the tip row, and network results come back through onSearch, which filters, stores and
 * redraws them. setNetSearchKey resets the old results and the failure flag for a new search.
 */
package com.nd.android.u.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.helper.ContactPubFunction;
import com.nd.android.u.contact.view.SearchFriendView;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.widget.SearchTipItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchFriendAdapter extends BaseAdapter implements SearchFriendView.ChangeDataCallback,
		SearchTipItem.OnNetSearch, SearchTipItem.OnGetSearchText {
	private final String TAG = "SearchFriendAdapter";

	private Context mcontext = null;
	private List<SearchContract> mContractList = null;
	private List<OapUserSimple> mNetSearchList = null;
	private ListStatusListener mListener;
	
	private String mSearchText = "";
	
	/**
	 * Set true when a network search leaves no new users, reset by setNetSearchKey, and handed to
	 * the tip row on every draw.
	 */
	private boolean mShowNetSearchFailedTip; //显示未找到联系人提示
	

	protected boolean mIsBackpackSendflower = false;

	/**
	 * Not called by the adapter itself; it is handed to every contact and network row view when
	 * the row is bound.
	 */
	public interface ListStatusListener {
		boolean canToLoadHeader();
		void selectedUserFid(long fid, String username);
	}

	public SearchFriendAdapter(Context context, List<SearchContract> _contractList, ListStatusListener Listener) {
		this.mcontext = context;
		this.mContractList = _contractList;
		this.mListener = Listener;
		this.mNetSearchList = new ArrayList<OapUserSimple>();
	}
	
	/**
	 * Before storing the list, marks each contact as a friend when findFgidByFid finds it in a
	 * friend group (not -1); if friend groups are not loaded, no contact is marked.
	 */
	public SearchFriendAdapter(Context context, List<SearchContract> _contractList, boolean isBackpackSendflower, ListStatusListener Listener) {
		if(null != _contractList){
			for (SearchContract user : _contractList) {
				long fid = user.getFid();
				OapUser friend = UserCacheManager.getInstance().getUser(fid);
				if(ContactGlobalVariable.getInstance().getFriendGroups()!=null){
					if (ContactGlobalVariable.getInstance().getFriendGroups().findFgidByFid(friend.getFid()) != -1 ) {
						user.setIsFriend(true);
					}
				}
			}
		}

		this.mcontext = context;
		this.mIsBackpackSendflower = isBackpackSendflower;
		this.mContractList = _contractList;
		this.mListener = Listener;
		this.mNetSearchList = new ArrayList<OapUserSimple>();
	}
	
	

	@Override
	public final int getCount() {
        // Example: 50 local matches and no network results give 50 + 1 tip row = 51; 10 matches
        // and 3 network results give 13.
        int count = 0;
    	if( null != mContractList ) {
    		count += mContractList.size();
    	}

    	if( null != mNetSearchList ) {
    		if( mNetSearchList.isEmpty() ) {
    			if( showSearchTipItem() ) {
    				 count++;
    			}
    		}
    		else {
    			count += mNetSearchList.size();
    		}
    	}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		Object obj = null;
		RowType type = position2Type(position);
    	// A tip row matches neither branch, so getItem returns null for it.
    	if( type == RowType.SEARCH_CONTACT_ROW ) {
    		if (null == mContractList || mContractList.size() == 0) {
				return null;
			}
    		obj = mContractList.get(position);
    	}
    	else if( type == RowType.NET_SEARCH_ROW ) {
        	int netSreachIndex = 0;
    		if( null != mContractList ) {
    			netSreachIndex += mContractList.size();
    		}
    		// Network rows follow the local rows, so with 10 contacts, position 12 maps to network
    		// index 2.
    		obj = mNetSearchList.get(position - netSreachIndex);
    	}

		return obj;
	}

	private RowType position2Type(int position) {
		return RowType.value2Type( getItemViewType( position ) );
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final RowType type = position2Type(position);
		View retView = null;
		if( type == RowType.SEARCH_CONTACT_ROW ) {
			if (convertView == null) {
				convertView = new SearchFriendView(mcontext, 0, mIsBackpackSendflower, this);
			}
			SearchFriendView sfv = (SearchFriendView) convertView;
			try {
				SearchContract user = mContractList.get(position);
				// Binding errors are only printed, and the row is still returned.
				sfv.initComponentValue(user, mListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			retView = convertView;
		}
		else if( type == RowType.NET_SEARCH_TIP_ROW ) {
			View tipView = null;
	    	if( null == convertView ) {
	    		tipView = new SearchTipItem((mcontext));
	    	}
	    	else {
	    		tipView = convertView;
	    	}
	    	((SearchTipItem)tipView).updateContent( (Activity)mcontext, this, mShowNetSearchFailedTip, this);
	    	retView = tipView;
		}
		else if( type == RowType.NET_SEARCH_ROW ) {
        	final OapUserSimple temp = (OapUserSimple) getItem(position);
			if (convertView == null) {
				convertView = new SearchFriendView(mcontext, 0, mIsBackpackSendflower, this);
			}
			SearchFriendView sfv = (SearchFriendView) convertView;
			try {
				sfv.initComponentValue(temp.fid, temp.username, mListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			retView = convertView;
		}

		return retView;
	}


	@Override
    public int getItemViewType( int position ) {
    	int conectSize = mContractList.size();
		if( position < conectSize ) {
			return RowType.SEARCH_CONTACT_ROW.value();
		}

		if( mNetSearchList.isEmpty() ) {
			return RowType.NET_SEARCH_TIP_ROW.value();
		}

		return RowType.NET_SEARCH_ROW.value();
	}
    
    @Override
    public int getViewTypeCount() {
    	// Three row types, so ListView keeps separate recycle pools and a tip view is never passed
    	// back as convertView for a contact or network row.
    	return RowType.values().length;
    }
    
	/**
	 * Uses the same friend-marking rule as the second constructor; it only replaces the list and
	 * does not redraw.
	 */
	public final void setList(List<SearchContract> _contractList) {

		if(null != _contractList){
			for (SearchContract user : _contractList) {
				long fid = user.getFid();
				OapUser friend = UserCacheManager.getInstance().getUser(fid);
				if(ContactGlobalVariable.getInstance().getFriendGroups()!=null ){
					if (ContactGlobalVariable.getInstance().getFriendGroups().findFgidByFid(friend.getFid()) != -1) {
						user.setIsFriend(true);
					}
				}
			}
		}

		mContractList = _contractList;

	}

	@Override
	public final void  notifyDataChange( final long fid) {
		for (SearchContract item : mContractList) {
			if (item.getFid() == fid ) {
				item.setIsFriend(true);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	class Holder {
		TextView nicknametext;
		ImageView cursonimg;
		ImageView faceimg;
	}
	
	public void setNetSearchFailedTipShowState( boolean bShow ) { //显示未找到联系人提示
		mShowNetSearchFailedTip = bShow;
	}
	
    private static enum RowType {
		SEARCH_CONTACT_ROW(0),
		NET_SEARCH_TIP_ROW(1),
		NET_SEARCH_ROW(2);
		int mValue;
		
		RowType(int value){
			mValue = value;
		}
		
		int value() {
			return mValue;
		}
		
		/**
		 * Returns null for any value other than 0, 1 or 2, which are the only values
		 * getItemViewType yields.
		 */
		static RowType value2Type(int value) {
			for(RowType type : RowType.values()) {
				if( type.value() == value ) {
					return type;
				}
			}
			return null;
		}
    }
	
	/**
	 * Keeps the given list itself (null becomes a new empty list) and removes duplicates from it
	 * in place; for example, local fids {1,2} and results {2,5} leave {5}.
	 */
	private void setNetSearchList( List<OapUserSimple> netSearchList ) {
		mNetSearchList = netSearchList;

		if( null == mNetSearchList ) {
			mNetSearchList = new ArrayList<OapUserSimple>();
		}
		
		Set<Long> uidSet = new HashSet<Long>();
		for( SearchContract item: mContractList) {
			uidSet.add(item.getFid());
		}
		
		// drop net results that are already in the local contact list
		Iterator<OapUserSimple> iter = mNetSearchList.iterator();
		while ( iter.hasNext()) {
			OapUserSimple userSimple = iter.next(); 
			if( uidSet.contains( userSimple.fid ) ) {
				iter.remove();
			}
		}

		if( mNetSearchList.size() != 0 ) {
			// Saving works on a copy, so a later clear in setNetSearchKey does not change what the
			// background task saves.
			NdExecutors.getBackgroundThreadPool().execute( new Runnable() {
				
				public void run() {
					boolean bRet = ContactPubFunction.saveNetSearchFirends( new ArrayList<OapUserSimple>(mNetSearchList) );
					if(bRet) {
						Log.e( TAG, "saveNetSearchFirends error");
					}
				}
			});
		} else {
			// With no results, or only duplicates, the tip row switches to its failure state.
			mShowNetSearchFailedTip = true;
		}
	}
	
	private boolean showSearchTipItem() {
    	int count = 0;

    	if( null != mContractList ) {
    		count += mContractList.size();
    	};

    	// True only with 50 or more local matches; with fewer, no tip row is shown while the
    	// network list is empty.
    	return ( count > 49 ) ? true : false;
	}

	@Override
	public void onSearch(List<OapUserSimple> searchList) {
		setNetSearchList(searchList);
		notifyDataSetChanged();
	}

	@Override
	public String getSearchText() {
		return mSearchText;
	}
	
	/**
	 * Clears the current network list in place and resets the failure tip, but does not redraw.
	 */
	public void setNetSearchKey( String filter ) {
		mSearchText = filter;
		mShowNetSearchFailedTip = false;
		mNetSearchList.clear();
	}
}
