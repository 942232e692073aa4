package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.view.FriendGroupView;
import com.nd.android.u.contact.view.FriendView;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupAdapter extends BaseExpandableListAdapter implements ExpandableRefreshAdapter
{
	private Handler parendHandler;
	/**
	 * 好友分组数据
	 */
	private List<IFriendGroup> friendGroupList = null;
	
	/**
	 * 上下文对象
	 */
	private Context mcontext;
	private long gid;
	
	/**
	 * 是否为选择模式
	 */
	private boolean mSelectModule=false;
	/**
	 * 构造函数
	 * @param context	{@link Context}对象，上下文
	 * @param _friendGroupList	{@link List}列表，好友分组对象
	 */
	public FriendGroupAdapter(Context context, List<IFriendGroup> _friendGroupList)
	{
		// The adapter keeps its own list, so later changes to the caller's list do not show up
		// until setFriendGroupList or refresh(List) is called.
		this.friendGroupList = new ArrayList<IFriendGroup>();
		if(_friendGroupList != null){
			friendGroupList.addAll(_friendGroupList);
		}
		mcontext = context;
	}
	
	public void setGid(long gid){
		
		this.gid = gid;
	}
	/**
	 * 是否为选择模式
	 * @return
	 */
	public final boolean isSelectModule() {
		return mSelectModule;
	}
	/**
	 * 设置是否为选择模式
	 * @param selectModule
	 */
	public final void setSelectModule(boolean selectModule) {
		this.mSelectModule = selectModule;
	}

	/**
	 * 按位置获取对应的IFriendGroup
	 * @param childPosition 位置
	 * @return IFriendGroup 对象
	 */
	public final IFriendGroup get(int childPosition) {
		
		IFriendGroup obj = null;
		
		if(null != friendGroupList && friendGroupList.size()>childPosition ){

			obj = friendGroupList.get(childPosition);
		}
		return obj;
	}
	
	/**
	 * 获取指定组内指定位置的好友id
	 * @param childPosition 组内成员的位置
	 * @param groupPosition 组的位置
	 * @return 好友id
	 */
	@Override
	public final Object getChild(int childPosition, int groupPosition)
	{
		
		
		if(null != friendGroupList &&  groupPosition<friendGroupList.size()	){
		
			// Returns null, never throws, when the group entry is null or the child index is past
			// the end of that group's fid list.
			return null == friendGroupList.get(groupPosition)?null:
							  friendGroupList.get(groupPosition).getOapFriendGroup().getFidList().size() <= childPosition ?
												null:friendGroupList.get(groupPosition).getOapFriendGroup().getFidList().get(childPosition);
		}
		return null;
	}

	/**
	 * 获取子项的id，即组的位置
	 * @param childPosition 组内成员的位置
	 * @param groupPosition 组的位置
	 * @return id
	 */
	@Override
	public final long getChildId(int childPosition, int groupPosition)
	{
		
	
		return groupPosition;
		
	}
	/**
	 * 获取指定组内的成员数
	 * @param groupPosition 位置
	 * @return 返回组内的成员数
	 */
	@Override
	public final int getChildrenCount(int groupPosition)
	{
		
		
		return null == friendGroupList?0:
							null== friendGroupList.get(groupPosition).getMember()?0:
							friendGroupList.get(groupPosition).getMember().size();
		
	}
	
	/**
	 * 根据给定的位置获取组数据
	 * @param groupPosition 位置
	 * @return 返回给定位置的IFriendGroup对象
	 */
	@Override
	public final Object getGroup(int groupPosition)
	{
		
		
		return null == friendGroupList?null:friendGroupList.size()>groupPosition?friendGroupList.get(groupPosition):null;
	}
	
	/**
	 * 获取group数据集中的组数
	 * @return 返回数据集中的组数
	 */
	@Override
	public final int getGroupCount()
	{
	
		
		return null == friendGroupList?0:friendGroupList.size();
	}
	
	/**
	 * 获取组的id，即组的位置
	 */
	@Override
	public final long getGroupId(int groupPosition)
	{
	
		return groupPosition;
	}
	/**
	 * 
	 * @params groupPosition:当前位置
	 * @param isExpanded: 是否展开此组（列表分组）
	 * @param convertView：可复用的FriendGroupView对象
	 * @param parent
	 */
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		
		// There is no bounds check here, so groupPosition must be below getGroupCount().
		IFriendGroup friendGroup = friendGroupList.get(groupPosition);
		if(null == convertView ){
			convertView = new FriendGroupView(mcontext) ;
		}
		
		// Recycled views are always cast to FriendGroupView, because this adapter only ever
		// creates that type for group rows.
		FriendGroupView groupView = (FriendGroupView) convertView;
		groupView.initComponentValue(friendGroup.getOapFriendGroup(), isExpanded);
		
		return convertView;
	}

	public final TextView getTextView(Context context)
	{
		final TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}
	/**
	 * 指示这个Adapter内的多种子视图是否拥有稳定的ID
	 * 这意味着，底层数据的更改不会影响ID，任何给定的ID将永远引用相同的对象
	 * 这时用来填充ListView时，ListView必须要知道的事情，通过返回一个true，允许ListView来
	 * 使用底层数据内ID优化
	 */
	@Override
	public final boolean hasStableIds()
	{
		return true;
	}
	/**
	 * 是否响应点击事件
	 * @return
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	/**
	 * 获取组内item对象的View
	 * @params groupPosition: 组名在组数据集中的位置
	 * @params childPosition：组内成员（item）在组中的位置
	 * @params isLastChild：是否为组内的最后一个成员。
	 * @params convertView：可复用的FriendView对象
	 * @params parent：父视图
	 */
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		
		if(convertView == null){
			convertView = new FriendView(mcontext,null,mSelectModule,parendHandler);
		}
		
		// When childPosition is past the fid list, or the group had no fids when the list was read
		// (its count comes from the stored relations), the view is returned without rebinding, so a
		// recycled view keeps the content it showed before.
		List<Long> fids = friendGroupList.get(groupPosition).getOapFriendGroup().getFidList();
		if(fids != null && fids.size()>childPosition){
			
			// The element is unboxed from Long, so a null fid in the list throws a
			// NullPointerException here.
			long fid = friendGroupList.get(groupPosition).getOapFriendGroup().getFidList().get(childPosition);
			int fgid  = friendGroupList.get(groupPosition).getOapFriendGroup().getFgid();
			FriendView friendView = (FriendView)convertView;
			// The view is tagged with the friend id of the row it now shows, replacing the tag
			// left by any earlier row.
			convertView.setTag(fid);
			friendView.setGid(gid);
			friendView.initComponentValue(fid, fgid,true);
		}
		
		return convertView;
	}
	
	/**
	 * The list is cleared and refilled in place, so the field keeps the same reference. Passing
	 * null to addAll throws a NullPointerException.
	 */
	public final void setFriendGroupList(List<IFriendGroup> _friendGroupList){
		if(friendGroupList != null){
			friendGroupList.clear();
			friendGroupList.addAll(_friendGroupList);
		}
		else{
			friendGroupList = new ArrayList<IFriendGroup>();
		}
	}
	
	@Override
	public final void refresh(){
		this.notifyDataSetChanged();
	}
	
	/**
	 * The data is replaced before the notify call, so the views rebuilt by the list read the new
	 * groups.
	 */
	public final void refresh(List<IFriendGroup> _friendGroupList){
		setFriendGroupList(_friendGroupList);
		this.notifyDataSetChanged();
	}
	public final void setHandler(Handler _handler){
		this.parendHandler = _handler;
	}

}
