/*
 * Shows a flat group list where OapGroupCatagory entries act as section rows and every other entry
 * is cast to AbsGroup as a group row. Section rows show the category name and how many groups its
 * iterator yields. Group rows show the group name, a member count only for discussion groups, a
 * head image and a dividing line. setmOapGroups and clear change the list in place.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.SimpleGroupHeadImageLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群组列表
 */
public class XYGroupAdapter extends BaseAdapter
{
	private static final String TAG = "XYGroupAdapter";
	
	/** 上下文 */
	private Context mContext;
	/** 群组列表 */
	private List<Object> mOapGroups;

	public XYGroupAdapter(Context context)
	{
		this.mContext = context;
		// mOapGroups has no initializer, so here it is always null and gets a new empty list.
		if(null == mOapGroups){
			mOapGroups = new ArrayList<Object>();
		}
	}
	
	/** 构造函数 */
	public XYGroupAdapter(Context context, List<Object> oapGroups)
	{
		this.mContext = context;
		// Keeps the caller's list itself, so setmOapGroups and clear then change that same list.
		this.mOapGroups = oapGroups;
	}
	
	/**
	 * A null list is ignored; no redraw is triggered here, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setmOapGroups(List<Object> list){
		if(null != list){
			mOapGroups.clear();
			mOapGroups.addAll(list);
		}
	}
	
	public void clear(){
		if(null != mOapGroups){
			mOapGroups.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return mOapGroups.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mOapGroups.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent)
	{
		View _contextView = contextView;
		Object object = mOapGroups.get(position);
		// Section rows are always inflated fresh and never reuse the recycled view.
		if(object instanceof OapGroupCatagory){
			OapGroupCatagory oapGroups = (OapGroupCatagory)object;
			LayoutInflater inflat = LayoutInflater.from(mContext);
			_contextView = inflat.inflate(R.layout.xy_grouplist_groups_item, null);
			TextView groupNameTextView = (TextView) _contextView.findViewById(R.id.grouplist_groups_item_name);
			TextView groupCountTextView = (TextView) _contextView.findViewById(R.id.grouplist_groups_item_count);
			
			
			groupNameTextView.setText(oapGroups.getCatagoryName());
			// Counts by walking the iterator; a null iterator counts as 0, and three groups
			// display as "(3)".
			Iterator<IGroup> tmps = oapGroups.getGroupList();
			int groupCount = 0;
			if(null != tmps) {
				while (tmps.hasNext()) {
					tmps.next();
					groupCount++;
				}
			}
			groupCountTextView.setText("("+groupCount+")");
		}else{
			Holder holder = null;
			// A recycled RelativeLayout is reused with the Holder from its tag; anything else gets
			// a newly inflated group row with a new Holder stored as its tag.
			if(contextView != null && contextView instanceof RelativeLayout){
				holder = (Holder)_contextView.getTag();
			}else{
				holder = new Holder();
				
				LayoutInflater inflat = LayoutInflater.from(mContext);
				_contextView = inflat.inflate(R.layout.xy_grouplist_group_item, null);
				holder.groupName = (TextView) _contextView.findViewById(R.id.group_item_tx_name);
				holder.memberCount = (TextView) _contextView.findViewById(R.id.group_member_count);
				holder.groupFace = (ImageView) _contextView.findViewById(R.id.group_item_img_contact);
				holder.dividLine = _contextView.findViewById(R.id.group_item_dividing_line);
				_contextView.setTag(holder);
			}
			
			AbsGroup oapGroup = (AbsGroup)object;
			holder.groupName.setText(oapGroup.getName());
			
			int memberCount = 0;
			Iterator<OapUser> tmps = oapGroup.getMember();
			if(null != tmps) {
				while (tmps.hasNext()) {
					tmps.next();
					memberCount++;
				}
			}
			// The member count shows only for DISCUSSIONGROUP; other types hide it even though it
			// was counted.
			if(oapGroup.getType()==AbsGroup.DISCUSSIONGROUP){
				holder.memberCount.setText("("+memberCount+")");
				holder.memberCount.setVisibility(View.VISIBLE);
			}else{
				holder.memberCount.setVisibility(View.GONE);
			}
			
			// The divider is hidden on the last row or when the next entry is an OapGroups;
			// position+1 is read only when the row is not last, so it stays in range.
			if(position == mOapGroups.size()-1 || mOapGroups.get(position+1) instanceof OapGroups)
			{
				holder.dividLine.setVisibility(View.INVISIBLE);
			}
			else{
				holder.dividLine.setVisibility(View.VISIBLE);
			}		
			
			SimpleGroupHeadImageLoader.displayGroupHeaderImage(holder.groupFace, oapGroup.getGroupKey(), oapGroup.getType());
		}
		
		return _contextView;
	}
	
	/**
	 * Caches a group row's child views so a reused row skips the findViewById lookups.
	 */
	class Holder{
		TextView memberCount;
		TextView groupName;
		ImageView groupFace;
		View dividLine;
	}
}
