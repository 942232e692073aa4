/*
 * Backs an expandable contact list where group 0 is a fixed header row and every later group maps
 * to friendGroupList shifted by one, with that group's friend ids as its children. The header is
 * inflated fresh on each call and wires its entries to headerCliclistener, which opens the group,
 * school, fans or senior/junior screens. The senior entry appears only for students when the
 * configuration flag is on. New-fan state is read from NewFansDao in the constructor and in
 * showNewFansFace, and it is cleared when the fans entry is tapped while online. refresh(list)
 * replaces the group data and redraws, while setNewJuniorApply and setNoSeniorData control the
 * senior badge and where the senior entry leads.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.SearchFansResultActivity;
import com.nd.android.u.contact.activity.XYGroupListActivity;
import com.nd.android.u.contact.activity.XYSchoolListActivity;
import com.nd.android.u.contact.activity.senior.FindSeniorActivity;
import com.nd.android.u.contact.activity.senior.MySeniorActivity;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.NewFansDao;
import com.nd.android.u.contact.dataStructure.NewFans;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.view.XYFriendGroupView;
import com.nd.android.u.contact.view.XYFriendView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友群组适配器
 */
public class XYFriendGroupAdapter extends BaseExpandableListAdapter implements ExpandableRefreshAdapter
{
	private Context mContext;
	/**
	 * Passed into each XYFriendView only when getChildView creates it, so rows that are reused
	 * keep the value they were built with.
	 */
	private boolean mSelectModule = false;
	
	protected String TAG = "XYFriendGroupAdapter";
	
	/** 好友群组列表 */
	private List<IFriendGroup> friendGroupList;

	/**
	 * Handed to each new child row at creation, so setHandler must run before the rows are first
	 * built to reach them.
	 */
	private Handler parendHandler;
	/**
	 * These header views are rebound each time the header is built, so the click listener can hide
	 * the new-fan marker on the header currently shown.
	 */
	private ImageView mRedPoint;
	private TextView mNewFansName;
	private ImageView mNewFansFace;
	private NewFans fans;
	/**
	 * Drives whether the header shows the newest fan's face and name; set from the newest NewFans
	 * record.
	 */
	private boolean hasNewFans = false;
	/**
	 * Read once when the adapter is created and later passed to the senior apply screen.
	 */
	private long mUid = ApplicationVariable.INSTANCE.getOapUid();
	private TextView mTvNewSeniorCount;
	/**
	 * Shows the new-junior badge in the header and is sent as the "hasNewData" extra to
	 * MySeniorActivity.
	 */
	private boolean mHasNewJunior = false;
	/**
	 * Starts true, so a non-senior tap opens FindSeniorActivity until told otherwise; it only
	 * changes the click target, so its setter does not redraw.
	 */
	private boolean mNoSeniorData = true;

	public XYFriendGroupAdapter(Context context)
	{
		// No field initializer sets friendGroupList, so at this point it is always null and the
		// else branch creates the empty list.
		if(null != friendGroupList){
			friendGroupList.clear();
		}else{
			friendGroupList = new ArrayList<IFriendGroup>();
		}
		
		mContext = context;
		
		// The newest fan is queried once here; showNewFansFace queries it again later.
		fans = ContactDaoFactory.getImpl(NewFansDao.class).queryNewestFans();
		if (fans != null) hasNewFans = true;
	}
	
	public void setNewJuniorApply(boolean hasNewApply)
	{
		mHasNewJunior = hasNewApply;
		// Redraws so the rebuilt header shows or hides the new-junior badge.
		notifyDataSetChanged();
	}
	
	public void setNoSeniorData(boolean nodata)
	{
		mNoSeniorData = nodata;
	}
	
	/** 
	 * 是否为选择模式
	 */
	public final boolean isSelectModule()
	{
		return this.mSelectModule;
	}

	public final void setSelectModule(boolean selectModule)
	{
		this.mSelectModule = selectModule;
	}

	/**
	 * Uses a zero-based list index directly, unlike the adapter callbacks that subtract one for
	 * the header; an index past the end gives null.
	 */
	public final IFriendGroup get(int index)
	{
		if(null != friendGroupList && friendGroupList.size() > index){
			return friendGroupList.get(index);
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public final Object getChild(int childPosition, int itemPosition) {
		// Group positions are offset by one for the header, so itemPosition 2 with childPosition 0
		// returns the first fid of friendGroupList.get(1); a child past the end of the fid list
		// gives null.
		if(null != friendGroupList && itemPosition - 1 < friendGroupList.size()){
			if(null == friendGroupList.get(itemPosition - 1)) return null;
			if (friendGroupList.get(itemPosition -1).
					getOapFriendGroup().getFidList().size() <= childPosition) return null;
			return friendGroupList.get(itemPosition - 1).getOapFriendGroup().getFidList().get(childPosition);
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public final long getChildId(int childPosition, int itemPosition)
	{
		return itemPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public final int getChildrenCount(int index) {
		// The header (index 0) has no children; index n counts the fids of list entry n-1, and a
		// null fid list counts as zero.
		if(null != friendGroupList && index > 0){
			return null == friendGroupList.get(index-1).getOapFriendGroup().getFidList() ? 0 : friendGroupList.get(index-1).getOapFriendGroup().getFidList().size();
		}
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public final Object getGroup(int index) {
		// The header position and positions past the list give null instead of a group.
		if(null != friendGroupList && index > 0 && friendGroupList.size() > index-1) return  friendGroupList.get(index-1);
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public final int getGroupCount()
	{
		if(null == friendGroupList){
			return 0;
		}
		
		// One extra group for the header, so an empty list still shows one row and three friend
		// groups give a count of 4.
		return friendGroupList.size()+1;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public final long getGroupId(int index)
	{
		return index;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getGroupView(int position, boolean flag, View contextView, ViewGroup parent)
	{
		View _contextView = contextView;
		// The header ignores the recycled view and is inflated anew each time, then rebinds the
		// new-fan and badge fields to this copy.
		if(position == 0){
			_contextView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_main_list_head, null);
			_contextView.setFocusableInTouchMode(true);
			
			RelativeLayout mGroup = (RelativeLayout) _contextView
					.findViewById(R.id.rl_group_itme_layout);
			RelativeLayout mPsp = (RelativeLayout) _contextView
					.findViewById(R.id.rl_psp_itme_layout);
			RelativeLayout mFans = (RelativeLayout) _contextView
					.findViewById(R.id.rl_myfans_itme_layout);
			RelativeLayout mSchool = (RelativeLayout) _contextView
					.findViewById(R.id.rl_school_itme_layout);
			RelativeLayout mSenior = (RelativeLayout) _contextView
					.findViewById(R.id.rl_senior_itme_layout);
			
			TextView tvMySenior = (TextView) _contextView.findViewById(R.id.tvMySenior);
			ImageView ivMySeniorIcon = (ImageView) _contextView.findViewById(R.id.ivMySeniorIcon);
			
			mNewFansFace = (ImageView)_contextView.findViewById(R.id.im_my_new_fans_face);
			mNewFansName = (TextView)_contextView.findViewById(R.id.tv_my_new_fans_name);
			mRedPoint = (ImageView)_contextView.findViewById(R.id.new_fans_red_point);
			
			mTvNewSeniorCount = (TextView)_contextView.findViewById(R.id.tv_new_senior_count);
			
			// The senior entry gets its listener below, and only when it is shown.
			mGroup.setOnClickListener(headerCliclistener);
			mPsp.setOnClickListener(headerCliclistener);
			mFans.setOnClickListener(headerCliclistener);
			mSchool.setOnClickListener(headerCliclistener);
			
			// The senior entry is visible only when CONTACT_NEED_NEW_JUNIOR is on and the current
			// user's identity maps to STUDENT; in every other case it is hidden.
			if (Configuration.CONTACT_NEED_NEW_JUNIOR) {
				if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getCurrentUserInfo().getIdentity()) == ApplicationVariable.IDENTITY.STUDENT) {
					mSenior.setVisibility(View.VISIBLE);
					mSenior.setOnClickListener(headerCliclistener);
					
					// A senior sees the senior icon with the "my junior" label, and anyone else
					// sees the junior icon with the "my senior" label.
					if(ContactGlobalVariable.gIsSenior){
						ivMySeniorIcon.setImageResource(R.drawable.contact_main_list_senior);
						tvMySenior.setText(R.string.yx_my_junior);
					}else{
						ivMySeniorIcon.setImageResource(R.drawable.contact_main_list_junior);
						tvMySenior.setText(R.string.yx_my_senior);
					}
					
					if(mHasNewJunior){
						mTvNewSeniorCount.setVisibility(View.VISIBLE);
					}else{
						mTvNewSeniorCount.setVisibility(View.GONE);
					}
				}else {
					mSenior.setVisibility(View.GONE);
				}
			}else {
				mSenior.setVisibility(View.GONE);
			}
			
			// With no new fan, the face, red point and name are hidden; otherwise the face and
			// name are shown from the user cache and a circular head image is loaded for the fan.
			if(!hasNewFans){
				mNewFansFace.setVisibility(View.GONE);
				mRedPoint.setVisibility(View.GONE);
				mNewFansName.setVisibility(View.GONE);
			}else{
					OapUser user = UserCacheManager.getInstance().getUser(fans.getFid());
					mNewFansFace.setVisibility(View.VISIBLE);
					mNewFansName.setVisibility(View.VISIBLE);
					mNewFansName.setText(user.getUserName());
					
					HeadImageLoader.displayCircleImage(fans.getFid(), (byte) 3, mNewFansFace, HeadImageLoader.mFaceCircleDisplayOptions);
			}
		}else{
			// A recycled view that is null or a LinearLayout is replaced by a new
			// XYFriendGroupView; any other recycled view is cast and reused.
			IFriendGroup friendgroup = friendGroupList.get(position-1);
			if(contextView == null || contextView instanceof LinearLayout){
				_contextView = new XYFriendGroupView(mContext);
			}
			XYFriendGroupView friendGroupView = (XYFriendGroupView)_contextView;
			friendGroupView.initComponentValue(friendgroup.getOapFriendGroup());
			// The arrow follows the expanded flag the list passes in.
			friendGroupView.setArrowBackground(flag);
			// The row is tagged with its group object so code handling the row can read it from
			// the view.
			_contextView.setTag(friendgroup.getOapFriendGroup());
		}
		return _contextView;
	}

	/**
	 * Dispatches on the tapped view's id; branches that build an intent have it started at the
	 * end, while the psp branch and the senior-apply branch navigate on their own.
	 */
	View.OnClickListener headerCliclistener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			Intent intent = null;
			if(view.getId() == R.id.rl_group_itme_layout){
				intent = new Intent(mContext,XYGroupListActivity.class);
			}else if(view.getId() == R.id.rl_psp_itme_layout){
				ContactCallOtherModel.ChatEntry.gotoPspActivity(mContext);
			}else if(view.getId() == R.id.rl_myfans_itme_layout){
				intent = new Intent(mContext,SearchFansResultActivity.class);
				// The new-fan marker clears only with new fans and a working network: the flag
				// drops, all NewFansDao rows are deleted, and the header views are hidden directly
				// without a redraw. Offline, the marker stays.
				if ( hasNewFans && 
						NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
					hasNewFans = false;
					ContactDaoFactory.getImpl(NewFansDao.class).deleteAll();
					mRedPoint.setVisibility(View.GONE);
					mNewFansFace.setVisibility(View.GONE);
					mNewFansName.setVisibility(View.GONE);
				}
			}else if(view.getId() == R.id.rl_school_itme_layout){
				intent = new Intent(mContext,XYSchoolListActivity.class);
			}
			else if (view.getId() == R.id.rl_senior_itme_layout) {
				// A senior with no gHasBeanSenior goes to the apply screen with mUid; a senior
				// with it opens MySeniorActivity. A non-senior goes to FindSeniorActivity or
				// MySeniorActivity depending on mNoSeniorData.
				if(ContactGlobalVariable.gIsSenior){
					// 如果是师兄，则判断有没有师弟
					if(!ContactGlobalVariable.gHasBeanSenior){
						//打开，申请页
						ContactCallOtherModel.gotoSeniorApplyActivity(mContext, mUid,true);
					}else{
						//跳转到，师兄师弟列表
						intent = new Intent(mContext,MySeniorActivity.class);
						intent.putExtra("hasNewData", mHasNewJunior);
					}
				}else{
					// 如果是师弟，则找没有师兄

						if (mNoSeniorData) {
							intent = new Intent(mContext,FindSeniorActivity.class);
						} else {
							intent = new Intent(mContext,MySeniorActivity.class);
						}
				}
			}
			// Intent stays null for the psp branch, the senior-apply branch and any other id, so
			// nothing more is started.
			if(null != intent)
			mContext.startActivity(intent);
		}
	};
	
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public final boolean hasStableIds() {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row gets the select mode and handler current at that moment; a recycled row keeps
		// the ones it was built with.
		if(null == convertView)
		convertView = new XYFriendView(mContext,null,this.mSelectModule,parendHandler);
		// The row is bound only when childPosition lies within the fid list; otherwise the view is
		// returned as it was.
		if(friendGroupList.get(groupPosition - 1).getOapFriendGroup().getFidList().size()>childPosition)
		{
			long fid = friendGroupList.get(groupPosition-1).getOapFriendGroup().getFidList().get(childPosition);
			int fgid = friendGroupList.get(groupPosition-1).getOapFriendGroup().getFgid();
			XYFriendView friendView = (XYFriendView)convertView;
			// The row is tagged with its fid so a handler can read which friend was tapped.
			convertView.setTag(fid);
			friendView.initComponentValue(fid, fgid,true);
		}
		return convertView;
	}

	/**
	 * 设置好友群组数据源用于更新好友群组数据
	 * 
	 */
	public final void setFriendGroupList(List<IFriendGroup> _friendGroupList)
	{
		// Entries are copied into the adapter's own list, so later changes to the caller's list
		// are not seen until the next call.
		if(null != friendGroupList){
			friendGroupList.clear();
			friendGroupList.addAll(_friendGroupList);
		}else{
			friendGroupList = new ArrayList<IFriendGroup>();
		}
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.contact.adapter.ExpandableRefreshAdapter#refresh()
	 */
	@Override
	public final void refresh()
	{
		notifyDataSetChanged();
	}


	/**
	 * 更新好友群组数据
	 * 
	 */
	public final void refresh(List<IFriendGroup> _friendGroupList)
	{
		// The data is replaced before the redraw so the list reads the new groups.
		setFriendGroupList(_friendGroupList);
		notifyDataSetChanged();
	}

	public final void setHandler(Handler parentHandler)
	{
		this.parendHandler = parentHandler;
	}
	
	public final TextView getTextView(Context context)
	{
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false tells the list that some rows may be disabled.
		return false;
	}
	
	/**
	 * Queries the newest fan again, sets hasNewFans either way, and redraws so the rebuilt header
	 * matches.
	 */
	public void showNewFansFace(){
		fans = ContactDaoFactory.getImpl(NewFansDao.class).queryNewestFans();
		if (fans != null) hasNewFans = true;
		else hasNewFans = false;
		notifyDataSetChanged();
	}
	
}
