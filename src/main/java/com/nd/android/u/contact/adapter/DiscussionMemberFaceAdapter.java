/*
 * Lays out discussion members as avatar cells, each with a name and a hidden delete badge, for a
 * grid. setGroupMember copies the members out of the group's iterator, and setDeleteModule and
 * setOnlyAdd choose which extra cells appear. None of these setters notify the view, so callers
 * must do that themselves. One click listener is shared by every avatar and tells cells apart by
 * the long value stored in the avatar's R.id.face tag: a member's fid, or a negative marker for an
 * action cell.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Member avatar grid for a discussion; outside delete mode, the trailing cells are the add button
 * and (unless add-only) the delete button.
 */
public class DiscussionMemberFaceAdapter extends BaseAdapter {
	public List<OapUser> mUsers = null;
	private boolean deleteModule = false;
	private boolean mOnlyAdd = false;
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	class Holder {
		ImageView faceImg;
		ImageView deleteImg;
		TextView tvName;
	}
	public DiscussionMemberFaceAdapter(Context context, View.OnClickListener listener) {
		mContext = context;
		mOnClickListener = listener;
	}
	public final List<OapUser> getSmileyList() {
		return mUsers;
	}
	@Override
	public final int getCount() {
		// In delete mode only members are shown, so 3 members give 3 cells. Otherwise 3 members
		// give 5 cells (members at 0–2, add at 3, delete at 4), or 4 when add-only is set. A null
		// list still reports one cell, the add cell.
		if(deleteModule) {
			return mUsers != null ? mUsers.size() : 1;
		} else {
			return mUsers != null ? mUsers.size() + (mOnlyAdd ? 1 : 2) : 1;
		}
	}
	public final boolean isOnlyAdd() {
		return mOnlyAdd;
	}
	public final void setOnlyAdd(boolean onlyAdd) {
		mOnlyAdd = onlyAdd;
		// Changing add-only in either direction also leaves delete mode.
		deleteModule = false;
	}
	@Override
	public final Object getItem(int position) {
		// Items are not exposed here; getItemId gives a member's fid, and 0 for the action cells.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return mUsers != null && position < mUsers.size() ? mUsers.get(position).getFid() : 0;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.face_item, null);
			holder.faceImg = (ImageView) convertView.findViewById(R.id.face);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// The listener is attached once per inflated view, so recycled cells keep it and only
			// the tag changes on rebind.
			holder.faceImg.setOnClickListener(mOnClickListener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(deleteModule) {
			convertView.setVisibility(View.VISIBLE);
			OapUser ogr = mUsers.get(position);
			if(ogr != null) {
				holder.faceImg.setTag(R.id.face, ogr.getFid());
				// In delete mode the avatar uses the cache's system avatar id, and the name text
				// is not rebound.
				HeadImageLoader.displayImage(ogr.getFid(), UserCacheManager.getSysAvatarId(ogr.getFid()), holder.faceImg);
			}
			holder.deleteImg.setVisibility(View.VISIBLE);
		} else {
			// After the members come the add cell and, last unless add-only, the delete cell.
			if(mUsers != null && position == mUsers.size() + 1) {
				holder.faceImg.setImageResource(R.drawable.bt_member_del_bg);
				// -1 marks the "delete members" entry
				holder.faceImg.setTag(R.id.face, -1L);
				holder.tvName.setText("");
				convertView.setVisibility(View.VISIBLE);
			} else if(mUsers == null || position == mUsers.size()) {
				holder.faceImg.setImageResource(R.drawable.bt_member_add_bg);
				// -2 marks the "add member" entry
				holder.faceImg.setTag(R.id.face, -2L);
				holder.tvName.setText("");
				convertView.setVisibility(View.VISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			OapUser ogr = mUsers.get(position);
			if(ogr != null) {
					holder.faceImg.setTag(R.id.face, ogr.getFid());
					// The avatar id and name come from the user cache entry for the fid, not from
					// the list's own object.
					OapUser user = UserCacheManager.getInstance().getUser(ogr.getFid());
					HeadImageLoader.displayImage(ogr.getFid(), user.getSysavatar(), holder.faceImg);
					holder.tvName.setText(user.getUserName());
				}
			}
			holder.deleteImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	public final void setGroupMember(AbsGroup group){
		// A fresh list is made on each call, so members of a previous group do not carry over; a
		// null iterator leaves it empty.
		mUsers = new ArrayList<OapUser>();
		Iterator<OapUser> iter = group.getMember();
		if (iter!=null) {
			while (iter.hasNext()) {
				OapUser user = iter.next();
				mUsers.add(user);
			}
		}
	}
	public final List<OapUser> getGroupMenber(){
		return mUsers;
	}
	public final void setDeleteModule(boolean isRemoveModule){
		deleteModule = isRemoveModule;
	}
	public final boolean isDeleteModule(){
		return deleteModule;
	}
}
