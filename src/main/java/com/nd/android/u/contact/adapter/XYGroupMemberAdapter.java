/*
 * Shows the members of one AbsGroup, with a role prefix on the creator and on managers, and a
 * delete button on each row when show-flag mode is on. Tapping delete removes the member from
 * mMemberList, records it in deletList and calls the DeletMemberLisener, so the caller can read
 * getDeletMembers to carry out the removals. Names come from UserCacheManager, falling back to the
 * member record, and tapping a face opens that member's profile. getCount reports 0 until
 * setMemberList is called.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表适配器
 */
public class XYGroupMemberAdapter extends BaseAdapter implements RefreshBaseAdapter
{
	/** 群成员列表 */
	private List<OapUser> mMemberList;
	
	
	private Context mContext;
	/**
	 * Controls whether delete buttons can appear; the setter does not redraw.
	 */
	private boolean mIsShowFlag = false;

	private AbsGroup group;
	/**
	 * Must be set through setDeletMemerLisener before any delete tap, since the click handler
	 * calls it directly.
	 */
	private DeletMemberLisener lisener;
	/**
	 * Holds the members removed so far; initDeletList swaps in a new list, while cleanDeletList
	 * empties the current one, so a list already returned by getDeletMembers is cleared by the
	 * latter but not the former.
	 */
	private List<OapUser> deletList = new ArrayList<OapUser>();
	
	/** 构造函数 */
	public XYGroupMemberAdapter(Context context,AbsGroup group)
	{
		this.mContext = context;
		this.group = group;
	}

	/** 获取要删除的成员 */
	public final List<OapUser> getDeletMembers(){
		// Returns the live list, not a copy.
		return deletList;
	}

	/** 获取是否显示标志 */
	public final boolean isShowFlag()
	{
		return this.mIsShowFlag;
	}

	/** 
	 * 设置是否需要显示标志 
	 * 
	 * @param isShowFlag 是否显示
	 */
	public final void setShowFlag(boolean isShowFlag)
	{
		this.mIsShowFlag = isShowFlag;
	}
	
	public void initDeletList(){
		deletList = new ArrayList<OapUser>();
	}
	
	public void cleanDeletList(){
		if(null != deletList){
			deletList.clear();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.contact.adapter.RefreshBaseAdapter#refresh()
	 */
	@Override
	public final void refresh()
	{
		notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount()
	{
		return null == mMemberList ? 0 : mMemberList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position)
	{
		return null != mMemberList ? mMemberList.get(position) : null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View contextView, ViewGroup parent)
	{
		View _contextView = null;
		// Every call inflates a new row. A member missing from the user cache is shown from the member record.
		final OapUser member = mMemberList.get(position);
		
		OapUser oapUser = UserCacheManager.getInstance().getUser(member.getFid());
		if(null == oapUser){
			oapUser = member;
		}
		
		LayoutInflater inflat = LayoutInflater.from(mContext);
		_contextView = inflat.inflate(R.layout.xy_groupmember_item, null);
		ImageView faceImg = (ImageView)_contextView.findViewById(R.id.user_item_img_face);
		TextView username = (TextView)_contextView.findViewById(R.id.user_item_tx_name);
		Button delBtn = (Button)_contextView.findViewById(R.id.btn_delet_right);
		delBtn.setOnClickListener(new View.OnClickListener() {
			//删除
			@Override
			public void onClick(View v) {
				// The member is removed from the shown list and recorded for deletion before the
				// listener is told and the list redraws.
				mMemberList.remove(member);
				deletList.add(member);
				lisener.hasDeletMember();
				notifyDataSetChanged();
			}
		});
		faceImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext,member.getFid());
			}
		});
		
		// Manager status drives both the name prefix and whether the row can be deleted.
		boolean isManager = group.isManager(member.getFid());
		
		//组长和管理员显示
		if(member.getFid() == group.getCreatorID()){
			username.setText("("+mContext.getResources().getString(R.string.group_leader)+") "+oapUser.getUserName());
		}else if(isManager){
			username.setText("("+mContext.getResources().getString(R.string.club_manager)+") "+oapUser.getUserName());
		}else{
			username.setText(oapUser.getUserName());
		}
		
		// With the flag off, no row has a delete button; with it on, non-managers always get one,
		// and managers get one only when the current user is not the group creator.
		if(isShowFlag()){
			if(isManager){
				if(group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid())
				{
					delBtn.setVisibility(View.GONE);
				}else{
					delBtn.setVisibility(View.VISIBLE);
				}
			}else{
				delBtn.setVisibility(View.VISIBLE);
			}
		}else{
			delBtn.setVisibility(View.GONE);
		}
		
		HeadImageLoader.displayCircleImage(member.getFid(), (byte) 3, faceImg, HeadImageLoader.mFaceCircleDisplayOptions);
		//id相同，并且Button可见
		if(member.getFid() == group.getCreatorID() && delBtn.getVisibility() == View.VISIBLE){
			delBtn.setVisibility(View.GONE);
		}
		return _contextView;
	}
	
	@Override
	public final boolean hasStableIds()
	{
		return true;
	}

	/**
	 * 获取群成员列表
	 */
	public final List<OapUser> getMemberList()
	{
		return mMemberList;
	}

	/**
	 * 设置群成员列表
	 */
	public final void setMemberList(List<OapUser> memberList)
	{
		// The given members are copied into the adapter's own list, replacing earlier contents;
		// the caller must redraw afterwards.
		if(null == mMemberList){
			mMemberList = new ArrayList<OapUser>();
		}else{
			mMemberList.clear();
		}
		mMemberList.addAll(memberList);
	}
	
	
	public void setDeletMemerLisener(DeletMemberLisener lisener){
		this.lisener=lisener;
	}
	
	public interface DeletMemberLisener{
		public void hasDeletMember();
	}
}
