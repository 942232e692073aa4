/*
 * Adapts a list of OapGroup objects to list rows in one of two styles, chosen by
 * Configuration.PRODUCT. The first is a SearchGroupView built with mType. The second, for
 * PRODUCT_91XY, is an inflated layout whose child views are cached in a Holder tag. The list can
 * be swapped through setList and read back through getList.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.view.SearchGroupView;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.List;
import java.util.Map;

public class SearchGroupAdapter extends BaseAdapter {
	private Context context = null;
	private List<OapGroup> list = null;
	/**
	 * Passed to each SearchGroupView; it stays 0 for the two constructors that take no type.
	 */
	private int mType = 0;

	public SearchGroupAdapter(Context _context, List<OapGroup> _list) {
		context = _context;
		list = _list;
	}
	
	public SearchGroupAdapter( Context _context, List<OapGroup> _list, int _type) {
		context = _context;
		list = _list;
		mType = _type;
	}

	public SearchGroupAdapter(Context _context, List<OapGroup> userList,
			Map<String, String> imgUrlMap) {
		context = _context;
		list = userList;
	}

	@Override
	public final int getCount() {
		// A null list reads as empty, so no rows are requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OapGroup group = (OapGroup) getItem(position);

		// For every other product, each row is a SearchGroupView that binds itself from the group.
		if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY) {
			if (convertView == null) {
				convertView = new SearchGroupView(context, mType);
			}
			SearchGroupView groupview = (SearchGroupView) convertView;
			groupview.initComponentValue(group);
		} else {
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflate = LayoutInflater.from(context);
				// Child lookups happen once here; recycled rows reuse them through the view's tag
				// instead of searching again.
				convertView = inflate.inflate(R.layout.xy_search_group_list_item, null);
				holder.nicknametext = (TextView) convertView.findViewById(R.id.search_group_list_item_nickname);
				holder.heardimg = (ImageView) convertView.findViewById(R.id.search_group_list_item_img);
				holder.addbtn = (ImageButton) convertView.findViewById(R.id.search_group_list_item_btn_add);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.nicknametext.setText(group.getGroupName());
			// Only the group name and a head image chosen by group type are set in this style.
			HeadImageLoader.displayGroupImage(null, holder.heardimg, true, group.getGroupType());
		}

		return convertView;
	}

	public final List<OapGroup> getList() {
		return list;
	}

	public final void setList(List<OapGroup> _list) {
		list = _list;
	}

	class Holder {
		TextView nicknametext;
		ImageView heardimg;
		TextView signtext;
		ImageButton addbtn;
	}
	
}
