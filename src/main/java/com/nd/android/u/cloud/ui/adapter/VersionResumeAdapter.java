/*
 * Shows version history rows, each with a version code and its description text, taken from a list
 * given at construction.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.cloud.bean.VersionResumeInfo;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;

public class VersionResumeAdapter extends BaseAdapter{

	private Context mContext = null;
	private ArrayList<VersionResumeInfo> mVersionList = null;
	
	public VersionResumeAdapter(Context context, ArrayList<VersionResumeInfo> list)
	{
		mContext = context;
		mVersionList = list;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; it is set only in the constructor.
		return mVersionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the VersionResumeInfo at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VersionItem holder;
		// The view and its holder are created together; recycled rows carry the holder in their
		// tag.
		if ( null == convertView )
		{
			holder = new VersionItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.version_resume_listview_item, null);
			holder.tvVersionCode = (TextView)convertView.findViewById(R.id.tvversion_code);
			holder.tvVersionText = (TextView)convertView.findViewById(R.id.tvversion_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (VersionItem)convertView.getTag();
		}
		
		// Both fields are read straight from the list at this position on every bind, so recycled
		// rows show current data.
		holder.tvVersionCode.setText(mVersionList.get(position).version_code);
		holder.tvVersionText.setText(mVersionList.get(position).version_text);
		
		return convertView;
	}
	
	public final class VersionItem
	{
		public TextView tvVersionCode;
		public TextView tvVersionText;
	}
}
