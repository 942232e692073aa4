/*
 * Feeds a list view with organization units: each row shows a unit's code and name, and both the
 * whole row and its add button open unit detail through a click listener built for that unit. The
 * unit list is held by reference and can be swapped with setList. The list view redraws only after
 * refresh(), which calls notifyDataSetChanged.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.event.UnitDetailOnClickListener;
import com.nd.android.u.contact.adapter.RefreshBaseAdapter;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.oap.jmedu.R;

import java.util.List;
import java.util.Map;

public class SearchOrgAdapter extends BaseAdapter implements RefreshBaseAdapter{
	
	private Context context = null;
	/**
	 * Held by reference, not copied. A null value is treated as an empty list by getCount and
	 * getItem.
	 */
	private List <OapUnit> list = null;
	
	public SearchOrgAdapter(Context context ,List <OapUnit> userList)
	{
		super();
		this.context = context;
		this.list = userList;
	}
	
	public SearchOrgAdapter(Context context ,List <OapUnit> userList,Map<String,String> imgUrlMap)
	{
		super();
		this.context = context;
		this.list = userList;
	}	
	
	@Override
	public int getCount() {
		// Returning 0 for a null list keeps the list view from calling getView, where the unit is
		// dereferenced.
		return (null == list ) ? 0 : list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return ( null == list ) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OapUnit oapunit = (OapUnit)getItem(position);
		// Only a freshly inflated row gets a new Holder; recycled rows already carry one in their
		// tag, which the next line reads in both cases.
		if ( null == convertView ){
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_org_list_item, null);
			holder.unitid = (TextView)convertView.findViewById(R.id.search_org_list_item_unitid);
			holder.unitname = (TextView)convertView.findViewById(R.id.search_org_list_item_unitname);
			holder.heardimg =(ImageView)convertView.findViewById(R.id.search_org_list_item_img);
			holder.addbtn =(ImageButton)convertView.findViewById(R.id.search_org_list_item_btn_add);
			convertView.setTag(holder);
		}
		Holder holder = (Holder)convertView.getTag();
		
		//设置UNIT
			holder.unitid.setText(oapunit.getUnitcode());
		
		holder.unitname.setText(oapunit.getUnitname());
		//加载按钮事件
		holder.addbtn.setOnClickListener(new UnitDetailOnClickListener(context, oapunit));
		convertView.setOnClickListener(new UnitDetailOnClickListener(context,oapunit));
		return convertView;
	}
	
	class Holder{
		TextView unitname;
		TextView unitid;
		ImageView heardimg;
		ImageButton addbtn;
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	public List<OapUnit> getList()
	{
		return list;
	}
		
	/**
	 * Does not redraw; call refresh() afterwards so the list view picks up the new data.
	 */
	public void setList(List<OapUnit> list)
	{
		this.list = list;
	}
	
}
