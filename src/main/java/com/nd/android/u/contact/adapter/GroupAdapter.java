/*
 * Backs an expandable list of group categories: each header shows a category name with its group
 * count in brackets, and each child row shows one group through GroupView. Data arrives through
 * setOapGroups, which copies the given categories into the adapter's own list. Redrawing goes
 * through refresh, which throttles notifyDataSetChanged to at most one call per 500 milliseconds
 * and follows up with a delayed call. Child ids are group ids and header ids are positions.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.nd.android.u.contact.view.GroupView;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表分组adapter
 * 
 */
public class GroupAdapter extends BaseExpandableListAdapter
{
	/**
	 * 常量，标记本类
	 */
	private static final String TAG = "GroupAdapter";
	/**
	 * 群分组数据
	 */
	private List<OapGroups> mOapGroups;
	
	/**
	 * 上下文对象
	 */
	private Context mContext;
	
	/**
	 * 构造函数
	 * @param context	{@link Context}对象，上下文
	 */
	public GroupAdapter(Context context)
	{

		mContext = context;
	}

	
	public GroupAdapter(Context context, boolean selectModule, Handler handler)
	{
		mContext = context;
	}
	
	/**
	 * 设置数据集
	 * @param oapGroups 数据集
	 */
	public final void setOapGroups(List<OapGroups> oapGroups){
		// After the first call the same list is reused, so a list returned earlier by getOapGroups
		// stays current; the new items replace all old ones.
		if(mOapGroups ==null){
			mOapGroups = new ArrayList<OapGroups>();
		}else{
			mOapGroups.clear();
		}
		mOapGroups.addAll(oapGroups);
	}
	
	/**
	 * 按位置获取对应的OapGroup
	 * @param groupPosition 分组的位置
	 * @param childPosition 群组中的位置
	 * @return OapGroup 对象
	 */
	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		// Returns null when the list is unset, the category index is out of range or the category
		// itself is null; a child index past the category's end is left to OapGroups.getGroup.
		return null == mOapGroups ? null : mOapGroups.size() > groupPosition ? 
				mOapGroups.get(groupPosition) == null ? null : mOapGroups
						.get(groupPosition).getGroup(childPosition) : null;
	}

	/**
	 * 按位置获取对应群的id
	 * @param groupPosition 位置
	 * @param childPosition 位置
	 * @return id
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		// Uses the group's gid as the child id, with 0 when the list is unset, the category is out
		// of range or getGroup returns null.
		return null == mOapGroups ? 0L : mOapGroups.size() > groupPosition ? mOapGroups.get(
				groupPosition).getGroup(childPosition) == null ? 0L : mOapGroups.get(groupPosition)
				.getGroup(childPosition).getGid() : 0L;
	}
	
	/**
	 * 获取组内item对象的View
	 * @params groupPosition: 组名在组数据集中的位置
	 * @params childPosition：组内成员（item）在组中的位置
	 * @params isLastChild：是否为组内的最后一个成员。
	 * @params convertView：可复用的GroupView对象
	 * @params parent：群成员的ListView对象
	 */
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = new GroupView(mContext);
		}
		
		
		// Child rows store 0 under the key that group headers set to -1, plus their category and
		// child positions under two more keys, so code holding only the view can tell which row it
		// is. Keyed tags leave the plain tag, which holds the header's Holder, untouched.
		convertView.setTag(R.id.grouplist_list_group,  0);
		convertView.setTag(R.id.grouplist_groups_item_count, groupPosition);
		convertView.setTag(R.id.grouplist_groups_item_name, childPosition);

		OapGroup oapGroup = mOapGroups.get(groupPosition).getGroup(childPosition);

		if (convertView instanceof GroupView)
		{
			GroupView groupView = (GroupView) convertView;

			groupView.initComponentValue(oapGroup);
		}
		
		return convertView;
	}

	/**
	 * 获取指定分组内的群数
	 * @param groupPosition 位置
	 * @return 返回指定分组内的群数
	 */
	@Override
	public final int getChildrenCount(int groupPosition)
	{
		// The count is the category's group list size, the same number the header prints in
		// brackets.
		return null == mOapGroups ? 0 : mOapGroups.size() > groupPosition ? mOapGroups.get(groupPosition)
				.getGroupListSize() : 0;
	}

	/**
	 * 根据给定的位置获取组数据
	 * @param groupPosition 组的位置
	 * @return 返回给定位置的OapGroups对象
	 */
	@Override
	public final Object getGroup(int groupPosition)
	{
		return null == mOapGroups ? null : mOapGroups.size() > groupPosition ? mOapGroups.get(groupPosition) : null;
	}
	
	/**
	 * 获取分组数据集中的组数
	 * @return 返回数据集中的组数
	 */
	@Override
	public final int getGroupCount()
	{
		return mOapGroups != null ? mOapGroups.size() : 0;
	}

	/**
	 * 获取组的id，即组的位置
	 * @param groupPosition 组的位置
	 * @return 返回组的id
	 */
	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * 从分组数据集中获取组对象的View
	 * @params groupPosition:当前位置
	 * @param isExpanded: 是否展开此组（列表分组）
	 * @param convertView：用于开启窗口的xml布局文件(grouplist_groups_item.xml)转化成的view对象
	 * @param parent：群分组的ListView对象
	 * @return 返回组对象的View
	 */
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// For a position past the end of the list, convertView is returned unchanged.
		if (groupPosition < mOapGroups.size())
		{
			OapGroups oapGroup = mOapGroups.get(groupPosition);

			if (convertView == null)
			{
				LayoutInflater inflate = LayoutInflater.from(mContext);
				convertView = inflate.inflate(R.layout.grouplist_groups_item, null);
				Holder holder = new Holder();

				holder.groupNameTextView = (TextView) convertView
						.findViewById(R.id.grouplist_groups_item_name);
				holder.groupCountTextView = (TextView) convertView
						.findViewById(R.id.grouplist_groups_item_count);

				// The Holder keeps both text views, so a recycled header skips findViewById.
				convertView.setTag(holder);
			}
			convertView.setTag(R.id.grouplist_list_group, -1);
			Holder holder = (Holder) convertView.getTag();

			if (oapGroup != null)
			{
				holder.groupNameTextView. setText(oapGroup.getGroupsName());
				// For example, a category holding 12 groups shows [12].
				holder.groupCountTextView. setText("[" + oapGroup.getGroupListSize() + "]");
			}
		}
		return convertView;
	}

	/**
	 * 是否响应点击事件
	 * @return 返回true
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	class Holder
	{
		TextView groupNameTextView;

		TextView groupCountTextView;
	}
	
	protected long preRefreshTime = 0;
	protected int count = 0;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter, which must have one; each delayed message simply calls refresh again.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			refresh();
		}
		
	};
	
	// 500毫秒内的多次刷新合并为一次延迟刷新
	public final void refresh()
	{
		// Throttling trace: a call at time T with no recent refresh notifies at once; a call at
		// T+100 posts one message for T+600 and sets count to 1; a call at T+200 only raises
		// count; at T+600 the message calls refresh, more than 500 ms have passed, so it notifies
		// once and resets count.
		if (System.currentTimeMillis()-preRefreshTime > 500L)
		{
			this.notifyDataSetChanged();
			count =0;
			preRefreshTime = System.currentTimeMillis();
		}
		else
		{
			if (count == 0)
			{
				mHandler.sendEmptyMessageDelayed(0, 500);
			}
			count ++;
		}
	}
	
	@Override
	public final boolean hasStableIds()
	{
		return true;
	}
	
	/**
	 * 获取分组数组
	 * @return 返回分组数组
	 */
	public final List<OapGroups> getOapGroups()
	{
		// Returns the adapter's own list rather than a copy, so changes made through it show on
		// the next refresh.
		return mOapGroups;
	}
}
