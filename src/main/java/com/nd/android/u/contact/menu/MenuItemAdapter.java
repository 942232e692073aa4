/*
 * A BaseAdapter that shows MenuItem entries as icon-and-title cells for a menu grid. Rows reuse
 * convertView through a Holder tag. Each cell's look depends on the item's id and rId: an id of 0
 * gives a blank cell, and an rId of 0 gives text with no icon or background.
 */
package com.nd.android.u.contact.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter{
	
	private final String TAG = "MainMenuAdapter";
	private Context context;
	public List<MenuItem> menuList = null;
	
	public MenuItemAdapter(Context context, List<MenuItem> menuList) {
		this.context = context;
		this.menuList = menuList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return menuList == null ? 0 : menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList == null ? null : menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's position serves as its ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are inflated once and their children cached in a Holder, which is kept as the
		// view's tag for reuse.
		if(convertView == null) {
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.menu_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.menu_item_img);
			holder.textView = (TextView) convertView.findViewById(R.id.menu_item_tv);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.menu_item_layout);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		MenuItem menuitem = menuList.get(position);
		// An id of 0 marks a placeholder. Its image, background and text are all cleared, so a
		// recycled view keeps no stale content.
		if(menuitem.getId() != 0) {
			// An rId of 0 means no drawable was resolved. Both backgrounds are cleared instead of
			// showing the item background.
			if(menuitem.getrId() != 0) {
				holder.layout.setBackgroundResource(R.drawable.menu_item_bg);
				holder.image.setBackgroundResource(menuitem.getrId());
			}else {
				holder.image.setBackgroundDrawable(null);
				holder.layout.setBackgroundDrawable(null);
			}
			holder.textView.setText(menuitem.getTitle());
		}else {
			holder.image.setBackgroundDrawable(null);
			holder.layout.setBackgroundDrawable(null);
			holder.textView.setText("");
		}
		return convertView;
	}
	
	class Holder {
		ImageView image;
		RelativeLayout layout;
		TextView textView;
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged afterwards, as
	 * PopGridViewMenu does.
	 */
	public void setMenuList(List<MenuItem> menuitemList) {
		this.menuList = menuitemList;
	}
}
