/*
 * Lists OapUser members, each rendered by a TransferGroupMemberView that receives the member and
 * the currently selected id. The view itself decides how to show the selection. The head image
 * callback given to every row view calls refresh, which redraws the whole list.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.contact.view.TransferGroupMemberView;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

public class TransferGroupMemberAdapter extends BaseAdapter implements
		RefreshBaseAdapter {
	@SuppressWarnings("unused")
	private final static String TAG = "GroupMemberAdapter";

	private List<OapUser> memberList;
	private Context context;
	private long selectid;

	/**
	 * Given to each row view when it is built; a newly loaded head image redraws all rows through
	 * refresh.
	 */
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {

		@Override
		public void refresh(String url, boolean isToGray, Bitmap bitmap) {
			TransferGroupMemberAdapter.this.refresh();

		}
	};

	public TransferGroupMemberAdapter(Context _context) {
		this.context = _context;
	}

	@Override
	public final void refresh() {
		notifyDataSetChanged();

	}

	@Override
	public final int getCount() {
		return memberList == null ? 0 : memberList.size();
	}

	@Override
	public final Object getItem(int position) {
		return memberList == null ? null : memberList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only new row views receive the callback, and since there is one callback instance,
		// recycled rows hold the same one.
		if (convertView == null) {
			convertView = new TransferGroupMemberView(context, callback);
		}
		TransferGroupMemberView groupmemberView = (TransferGroupMemberView) convertView;
		// setMemberList must have been called before the list draws, since memberList is read here
		// without a check.
		OapUser member = memberList.get(position);
		groupmemberView.initComponentValue(member, selectid);
		return convertView;
	}

	public final List<OapUser> getMemberList() {
		return memberList;
	}

	/**
	 * The first call creates the list and later calls clear and reuse it; the argument must be
	 * non-null for addAll.
	 */
	public final void setMemberList(List<OapUser> _memberList) {
		if (memberList == null) {
			memberList = new ArrayList<OapUser>();
		} else {
			memberList.clear();
		}
		memberList.addAll(_memberList);
	}

	public final long getSelectid() {
		return selectid;
	}

	/**
	 * Rows do not pick up the new id until refresh or another redraw happens.
	 */
	public final void setSelectid(long _selectid) {
		this.selectid = _selectid;
	}

}
