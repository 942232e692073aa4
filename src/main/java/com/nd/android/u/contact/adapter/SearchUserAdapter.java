/*
 * Shows a list of OapUser search results as AddFriendView rows. One shared head-image callback
 * redraws the whole list through refresh whenever a profile image finishes loading.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.view.AddFriendView;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;
import java.util.Map;

public class SearchUserAdapter extends BaseAdapter implements RefreshBaseAdapter {
	private final String TAG = "SearchUserAdapter";

	private Context 		context = null;
	private List<OapUser> 	list = null;

	/**
	 * Every row view gets this one callback, so any loaded image triggers notifyDataSetChanged for
	 * the full list, not only for the row that requested it.
	 */
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
		@Override
		public void refresh(String url, boolean isToGray, Bitmap bitmap) {
			SearchUserAdapter.this.refresh();
		}
	};

	public SearchUserAdapter(Context _context, List<OapUser> _list) {
		
		context         = _context;	
		list            = _list;
	}
	
	/**
	 * The map argument is not kept; the result is the same as the two-argument constructor.
	 */
	public SearchUserAdapter(Context _context, List<OapUser> _userList, Map<String, String> imgUrlMap) {
		context = _context;
		list = _userList;
	}

	@Override
	public final int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final OapUser user = (OapUser) getItem(position);
		// There is only one row type, so any recycled view is an AddFriendView and is simply
		// rebound to the new user.
		if (convertView == null) {
			convertView = new AddFriendView(context, callback);
		}
		AddFriendView afv = (AddFriendView) convertView;
		afv.initComponentValue(user);
		return convertView;
	}

    @Override
	public final void refresh() {
    	SearchUserAdapter.this.notifyDataSetChanged();
	}

	public final List<OapUser> getList() {
		return list;
	}

	/**
	 * Replaces the list without redrawing; refresh redraws it.
	 */
	public final void setList(List<OapUser> _list) {
		this.list = _list;
	}

	class Holder {
		TextView    nicknametext;
		TextView    signtext;
		ImageView   heardimg;
		ImageButton addbtn;
	}

}
