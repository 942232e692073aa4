/*
 * A drop-down menu built on a PopupWindow 200 pixels wide, listing the entries of titleList in a
 * ListView shown below mParentView. The constructor fills the data before building the view, since
 * the adapter reads titleList for its count. showPopWindow toggles the popup, while hideMenu only
 * closes it and reports whether it was open. The context must be an Activity.
 */
package com.nd.android.u.cloud.view.widge;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.album.R;

import java.util.ArrayList;

public class DropDownPopWindow {

	private Context mContext;
	private ArrayList<String> titleList;
	private ArrayList<Integer> imagResIdList;

	private View mListView;
	private PopupWindow mPopupWindow;
	private ListView listView;
	private View mParentView;
	private DropDownAdapter mAdapter;

	public DropDownPopWindow(Context context, View parentView) {
		mContext = context;
		mParentView = parentView;
		initData();
		initView();
	}

	/**
	 * The title list gets two entries, the first from a string resource.
	 */
	private void initData() {
		titleList = new ArrayList<String>();
		// imagResIdList is created empty and nothing in this class adds to it, so every row takes
		// the setImageResource(0) branch in getView.
		imagResIdList = new ArrayList<Integer>();
		titleList.add(mContext.getResources().getString(R.string.refresh));
		titleList.add("");
		
	}

	/**
	 * Inflates the list layout, wraps it in a focusable popup with a fully transparent background
	 * and animation style, and attaches the adapter.
	 */
	public void initView() {
		mListView = ((Activity) mContext).getLayoutInflater().inflate(com.nd.android.u.oap.jmedu.R.layout.dropdownlist_pop, null);
		mPopupWindow = new PopupWindow(mListView, 200,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(com.nd.android.u.oap.jmedu.R.style.toast_anim);

		listView = (ListView) mListView.findViewById(com.nd.android.u.oap.jmedu.R.id.dropdownlist_list);

		mAdapter = new DropDownAdapter();
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	private void registerOnKeyListener() {
		mListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

				}
				return false;
			}
		});
	}

	/**
	 * A second call while the popup is showing dismisses it instead of showing it again; the popup
	 * opens 30 pixels below the parent view.
	 */
	public void showPopWindow() {

		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(mParentView, 0, 30);
		}
	}

	/**
	 * Drops focus before dismissing and returns true only when the popup was open.
	 */
	public boolean hideMenu() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.setFocusable(false);
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	class DropDownAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titleList == null ? 0 : titleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are reused through the Holder tag; positions past the end of either list get empty
		 * text or image resource 0.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						com.nd.android.u.oap.jmedu.R.layout.dropdown_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(com.nd.android.u.oap.jmedu.R.id.dropdown_list_tx_name);
				holder.imageView = (ImageView) convertView
						.findViewById(com.nd.android.u.oap.jmedu.R.id.dropdown_list_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (titleList != null && position < titleList.size()) {
				holder.textView.setText(titleList.get(position));
			} else {
				holder.textView.setText("");
			}
			if (imagResIdList != null && position < imagResIdList.size()) {
				holder.imageView.setImageResource(imagResIdList.get(position));
			} else {
				holder.imageView.setImageResource(0);
			}
			return convertView;
		}

		class Holder {
			TextView textView;
			ImageView imageView;
		}
	}
}
