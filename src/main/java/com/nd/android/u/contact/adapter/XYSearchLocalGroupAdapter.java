/*
 * Turns a list of AbsGroup into list rows, each showing the group name, a type label chosen from
 * the group's numeric type, and a head image picked by that type. getCount and getItem treat a
 * null list as empty. getView reuses recycled rows through a Holder kept in the view tag. The
 * adapter keeps the caller's list reference, so setList swaps it and clear() empties the caller's
 * list in place.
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
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XYSearchLocalGroupAdapter extends BaseAdapter 
{
	/** 上下文 */
	private Context context = null;
	
	/** 数据 */
	private List<AbsGroup> list = null;
	
	private int mType = 0;

	/**
	 * 构造函数
	 * 
	 */
	public XYSearchLocalGroupAdapter(Context _context,List<AbsGroup> _list)
	{
		context = _context;
		list = _list;
	}
	
	public XYSearchLocalGroupAdapter(Context _context, List<AbsGroup> _list, int _type) {
		context = _context;
		list = _list;
		mType = _type;
	}

	public XYSearchLocalGroupAdapter(Context _context, List<AbsGroup> userList, Map<String, String> imgUrlMap) {
		    context = _context;
			list = userList;
	}

	/**
	 * 获得列表数量
	 * @return int 列表数量
	 */
	public final int getCount() 
	{
		return list == null ? 0 : list.size(); 
	}

	/**
	 * 获取列表的Item
	 * @param position 列表中的某项
	 * @return Object 该项的数据
	 */
	public final Object getItem(int position) 
	{
		// A position outside the list makes list.get throw IndexOutOfBoundsException, so callers
		// must stay below getCount().
		return list == null ? null: list.get(position);
	}

	/**
	 * 获得ID
	 * @param position 列表中的某项
	 * @return long ID号
	 */
	public final long getItemId(int position) 
	{
		// The id is just the position, so ids move when items are added or removed and cannot
		// identify a group across changes.
		return position;
	}

	/**
	 * 设置要Item显示的View
	 * @param position 列表中的某项
	 * @param convertView
	 * @param parent
	 * @return View 
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final AbsGroup group = (AbsGroup)getItem(position);
		Holder holder = null;
		// The first use of a row inflates the layout and stores its three views in a Holder set as
		// the tag; a recycled row reads the Holder back and skips the findViewById lookups.
		if (convertView == null) 
		{
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(context);
			
				convertView = inflate.inflate(R.layout.xy_search_local_group_list_item, null);
				holder.nicknametext = (TextView) convertView.findViewById(R.id.search_group_list_item_nickname);
				holder.heardimg = (ImageView) convertView.findViewById(R.id.search_group_list_item_img);
				holder.groupType = (TextView) convertView.findViewById(R.id.search_group_list_item_grouptype_tv);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (Holder) convertView.getTag();
		}

		holder.nicknametext.setText(group.getName());
		int type = group.getType();
		// Only type codes 0 to 4 set a label. Any other value leaves groupType showing whatever a
		// recycled row last held.
		switch(type)
		{
			case 0:
				holder.groupType.setText(R.string.group);
				break;
			case 1:
				holder.groupType.setText(R.string.departmeng_group);
				break;
			case 2:
				holder.groupType.setText(R.string.classeng_group);
				break;
			case 3:
				holder.groupType.setText(R.string.disscussion);
				{
					// 讨论组名称后显示成员数
					Iterator<OapUser> tmps = group.getMember();
					int size = 0;
					if (tmps != null) {
						while(tmps.hasNext())
						{
							 size ++;
							 tmps.next();
						}
					}
					holder.nicknametext.setText(group.getName()+"("+size+")");
				}
				break;
			case 4:
				holder.groupType.setText(R.string.community_group);
				break;
		}
		// The image depends only on the group type, since no URL is passed.
		HeadImageLoader.displayGroupImage(null, holder.heardimg, true, group.getType());
		return convertView;
	}

	/**
	 * 获取列表数据
	 * @return List 列表数据
	 */
	public final List<AbsGroup> getList()
	{
		return list;
	}

	/**
	 * 设置列表数据
	 * @param _list 列表数据
	 */
	public final void setList(List<AbsGroup> _list) 
	{
		list = _list;
	}

	/**
	 * 清空列表数据
	 */
	public final void clear() 
	{
		// With a null list nothing happens and no change is notified.
		if (list != null)
		{
			list.clear();
			this.notifyDataSetChanged();
		}
	}

	class Holder
	{
		TextView nicknametext;
		ImageView heardimg;
		TextView signtext;
		TextView groupType;
	}
}
