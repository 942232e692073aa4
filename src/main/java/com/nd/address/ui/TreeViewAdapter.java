/*
 * Adapter that draws the activity's flat region list as an indented tree. It keeps the caller's
 * list itself, not a copy, so rows the activity adds or removes appear after notifyDataSetChanged.
 * Each row is indented by its level and shows a disclosure image only when it is selected and has
 * no child regions. Layout and view ids are resolved by name at runtime, from the configured
 * package or the context's own.
 */
package com.nd.address.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.address.bean.Address;
import com.nd.address.utils.AddressUtil;
import com.nd.rj.common.administrativeregions.lib.AdministrativeRegionsHandle;
import com.nd.rj.common.administrativeregions.lib.Fileds;
import com.nd.rj.common.administrativeregions.lib.Level;

import java.util.List;

/**
 *
 * 自定义级联列表Adapter
 *
 */
public class TreeViewAdapter extends BaseAdapter {
	/**
	 * 存储数据的集合
	 */
	private List<Address> mElements;
	
	private Context mContext;
	
	/**
	 * 代表相邻层次缩进的大小，单位像素
	 */
	private final int PADDING = 60;
	
	/**
	 * The indent multipliers for the three levels, which are multiplied by PADDING.
	 */
	private final int SCALE_1 = 0;
	private final int SCALE_2 = 1;
	private final int SCALE_3 = 2;
	
	/**
	 * @param elements 列表数据
	 * @param context 上下文，用于填充Item
	 */
	public TreeViewAdapter(List<Address> elements,Context context) {
		// The list is stored as a reference, so it is shared with and mutated by the caller.
		mElements = elements;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mElements.size();
	}

	@Override
	public Object getItem(int position) {
		return mElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, since rows shift as branches expand and collapse.
		return position;
	}
	
	private class ViewHolder{
		ImageView disclosureImg;
		TextView contentText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated only when none is recycled, and its holder is cached in the
		// tag for reuse.
		if(convertView == null) {
			holder = new ViewHolder();
			Resources resources = mContext.getResources();
			String packageName = AddressUtil.INSTANCE.getPackageName();
			//未设置资源包名时取当前Context的包名
			if (TextUtils.isEmpty(packageName)) {
				packageName = mContext.getPackageName();
			}
			convertView = LayoutInflater.from(mContext).inflate(resources.getIdentifier("treeview_item", "layout", packageName),null);
			holder.disclosureImg = (ImageView) convertView.findViewById(resources.getIdentifier("disclosureImg", "id", packageName));
			holder.contentText = (TextView) convertView.findViewById(resources.getIdentifier("contentText", "id", packageName));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Address element = mElements.get(position);
		Level level = element.getLevel();
		int scale;
		// Example: a LEVEL_3 row gets scale 2, so its left padding is 2 * 60 = 120 px. Any other
		// level falls back to no indent.
		switch(level) {
			case LEVEL_1:
				scale = SCALE_1;
				break;
			case LEVEL_2:
				scale = SCALE_2;
				break;
			case LEVEL_3:
				scale = SCALE_3;
				break;
			default:
				scale = SCALE_1;
				break;
		}
		// Only the left padding encodes depth. The other three paddings are copied from the
		// disclosure image.
		holder.contentText.setPadding(scale * PADDING,holder.disclosureImg.getPaddingTop(),holder.disclosureImg.getPaddingRight(),holder.disclosureImg.getPaddingBottom());
		
		holder.contentText.setText(element.getContent());
		// A selected row that still has children, such as an expanded province, hides the image.
		// Only a selected leaf shows it.
		if(!element.isSelected() || isHasChildren(element.getCode())) {
			holder.disclosureImg.setVisibility(View.INVISIBLE);
		} else {
			
			holder.disclosureImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * @param code 指定行政区域code
	 * @return 当前行政区域有无子区域
	 */
	public boolean isHasChildren(String code) {
		// The children are queried on every call, and this runs once per bound row. A null or
		// empty result counts as having no children.
		List<Fileds> fileds = AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode(code);
		return !(fileds == null || fileds.isEmpty());
	}
}
