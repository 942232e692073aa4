/*
 * Feeds a list of group members into reusable GroupMemberView rows and decides for each row
 * whether its delete button may show. The current user's rank in the group is worked out once in
 * the constructor through getGrade, and getView compares it with each member's rank. setMemberList
 * copies members into the adapter's own list. The show and scroll flags are only read in getView,
 * so after changing them callers call refresh to redraw the rows.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.listener.GroupMemberDeleteOnClickListeren;
import com.nd.android.u.contact.view.GroupMemberView;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名 GroupMemberAdapter
 * 
 */
public class GroupMemberAdapter extends BaseAdapter implements RefreshBaseAdapter{
	private List<OapUser> mMemberList = null;
	private GroupMemberDeleteOnClickListeren.IDeleteGroupMemberListener listener;
	private String mGroupkeypre;
	private Context mContext;
	private boolean mIsShowFlag = false;
	private boolean mIsScrollIng = false;
	
	private AbsGroup group;
	private int mMyGrade;
	/**
	 * mMyGrade is fixed here, so if the current user's role in the group changes, rows keep using
	 * the old rank until a new adapter is built.
	 */
	public GroupMemberAdapter(Context context, String groupkeypre, GroupMemberDeleteOnClickListeren.IDeleteGroupMemberListener listener, AbsGroup group) {
		mGroupkeypre = groupkeypre;
		mContext = context;
		this.listener = listener;
		this.group = group;
		//初始化
		mMyGrade = getGrade(ApplicationVariable.INSTANCE.getOapUid());
	}
	
	public final boolean isScrollIng() {
		return mIsScrollIng;
	}
	public final void setScrollIng(boolean isScrollIng) {
		this.mIsScrollIng = isScrollIng;
	}
	
	public final boolean isShowFlag() {
		return mIsShowFlag;
	}
	public final void setShowFlag(boolean isShowFlag) {
		this.mIsShowFlag = isShowFlag;
	}
	
	@Override
	public final void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return (mMemberList == null ? 0 : mMemberList.size());
	}

	@Override
	public final Object getItem(int position) {
		return mMemberList != null ? mMemberList.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rt = convertView;
		if (null == rt) {
			rt = new GroupMemberView(mContext, mGroupkeypre, listener);
		}
		
		GroupMemberView groupmemberView = (GroupMemberView) rt;
		// getCount returns 0 until setMemberList has run, so getView is not reached while
		// mMemberList is still null.
		OapUser member = mMemberList.get(position);
		if(mIsShowFlag && getGrade(member.getFid()) >= mMyGrade){//如果需要显示button可见性的化，判断被移除者的权限，如果大于等于我的权限，不显示删除按钮。否侧显示
			groupmemberView.initComponentValue(group, member, false, position, mIsScrollIng);
		} else {
			groupmemberView.initComponentValue(group, member, mIsShowFlag, position, mIsScrollIng);
		}
		

		return rt;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	public final List<OapUser> getMemberList() {
		return mMemberList;
	}

	/**
	 * The caller's list is copied into the adapter's own list, so later edits to it don't show
	 * here; no redraw happens until refresh is called.
	 */
	public final void setMemberList(List<OapUser> memberList) {
		if (mMemberList == null) {
			mMemberList = new ArrayList<OapUser>();
		} else {
			mMemberList.clear();
		}
		mMemberList.addAll(memberList);
	}
	
	/**
	 * 根据圈子等级判断权限    圈主3 》 管理员 2》 普通成员1
	 * @param fid
	 * @return
	 */
	private int getGrade(long fid){
		// Only members that OapGroupPro reports as managers can rank above 1, and the creator ID
		// counts as 3 only when it is also a manager.
		int rt = 1;
		if(OapGroupPro.getInstance().isManager(group, fid)){//是否是管理员
			if (fid == group.getCreatorID()) {
				rt = 3;//圈主
			} else {
				rt = 2; //管理员
			}
		}
		return rt;
	}
}
