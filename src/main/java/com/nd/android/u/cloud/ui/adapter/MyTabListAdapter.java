/*
 * List adapter for the Me tab: callers add MyTabItemBean rows, and each is drawn into
 * my_tab_list_item as a name, a second line and a progress bar. Rows are recycled through
 * ViewHolder, so each inflated row's views are looked up only once.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the "Me" page: each shows its name, a line under it and a progress bar (the task
 * progress, 0 to 100).
 */
public class MyTabListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyTabItemBean> mItemValueList = new ArrayList<MyTabItemBean>();

	public MyTabListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Adding or clearing does not notify the list, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addItemValueList(MyTabItemBean item) {
		mItemValueList.add(item);
	}

	public void clearItemValueList() {
		mItemValueList.clear();
	}

	@Override
	public int getCount() {
		return mItemValueList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemValueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are cleared and added again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflated without a parent, so the item root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_tab_list_item, null);
			holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tvSubItemName = (TextView) convertView.findViewById(R.id.tv_sub_item_name);
			holder.pbTaskProcess = (ProgressBar) convertView.findViewById(R.id.pb_task_process);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder in the tag, so no findViewById runs again.
			holder = (ViewHolder) convertView.getTag();
		}
		MyTabItemBean item = mItemValueList.get(position);
		holder.tvItemName.setText(item.getItemName());
		holder.tvSubItemName.setText(item.getSubItemName());
		// ProgressBar clamps the value to its own range; for example, 150 shows a full bar when
		// the max is 100.
		holder.pbTaskProcess.setProgress(item.getTaskProcess());
		return convertView;
	}

	private static final class ViewHolder {
		TextView tvItemName;
		TextView tvSubItemName;
		ProgressBar pbTaskProcess;
	}

	public static class MyTabItemBean {
		private String mItemName;
		private String mSubItemName;
		private int mTaskProcess;

		public String getItemName() {
			return mItemName;
		}

		public void setItemName(String itemName) {
			mItemName = itemName;
		}

		public String getSubItemName() {
			return mSubItemName;
		}

		public void setSubItemName(String subItemName) {
			mSubItemName = subItemName;
		}

		public int getTaskProcess() {
			return mTaskProcess;
		}

		public void setTaskProcess(int taskProcess) {
			mTaskProcess = taskProcess;
		}
	}
}
