/*
 * Lists one row per tag group name from Taghelper, and each row holds a GridView whose inner
 * MyAdapter shows that group's tags. selectedList is the caller's own list: tapping a tag toggles
 * it in place, redraws that row's grid and sends an empty message 0 to the handler so the caller
 * can react. The selection stops growing at 20 tags. getHeight measures the first bound grid so
 * the caller can size its container.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.util.Taghelper;
import com.product.android.commonInterface.contact.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标签信息的自适应文本
 *
 */
public class LabelEditAdapter extends BaseAdapter {
	
	private static final String TAG = "LabelAdapter";
	
	public static int numColumns = 4;
	
	/**
	 * This is the caller's list, not a copy, so the caller sees selection changes without being
	 * passed anything.
	 */
	public ArrayList<TagInfo> selectedList;
	private Context mContext;
	private LayoutInflater mInflater; 
	private ArrayList<String> groupNames; 
	private HashMap<String,ArrayList<TagInfo>> mTags; 
	private View view;
	
	/**
	 * Measures the first row's grid with unspecified width and height, which gives its natural
	 * height. It returns 0 before any row has been bound.
	 */
	public final int getHeight(){
		
		int result = 0;
		if(view != null)
		{
			view.measure(android.view.View.MeasureSpec.makeMeasureSpec(0,
					android.view.View.MeasureSpec.UNSPECIFIED),
					android.view.View.MeasureSpec
							.makeMeasureSpec(
									0,
									android.view.View.MeasureSpec.UNSPECIFIED));
			result = view.getMeasuredHeight();
		}
		return result;
	}
	
	public Handler mHandler;
	

	public LabelEditAdapter(Context context,ArrayList<TagInfo> tag, Handler handler){
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.mContext = context;
		this.selectedList = tag;
		this.mHandler = handler;
		// Group names and their tag lists are read once here, and the map is keyed by group name.
		// Later changes in Taghelper are not seen unless the Taghelper instance itself returns
		// shared collections.
		this.mTags = Taghelper.getInstance().getTagMaps();
		this.groupNames = Taghelper.getInstance().getGroupNames();
	}
	
	public final int getCount() {
		return (groupNames != null ? groupNames.size() : 0);
	}

	public final Object getItem(int position) {
		
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.label_grid, null);
			holder = new Holder();
			holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
			// A fully transparent selector hides the default press highlight; the selected state
			// is shown through each tag's background colour instead.
			holder.gridView.setSelector(new ColorDrawable(0));
			holder.adapter = new MyAdapter(mContext);
			holder.onItemClickListener = new MyOnItemClickListener();
			holder.gridView.setOnItemClickListener(holder.onItemClickListener);
			convertView.setTag(holder);
			
		}else{
			
			holder =(Holder)convertView.getTag();
			
		}
		
		// Each row view gets its own inner adapter and listener once. On recycling they are
		// rebound, and the listener is pointed at this row's adapter so a tap looks up the tag in
		// the right group.
		holder.onItemClickListener.setAdapter(holder.adapter);
		holder.gridView.setAdapter(holder.adapter);
		// A group name with no entry in the map gives a null list, and the inner grid then shows
		// no items.
		holder.adapter.setList(mTags.get(groupNames.get(position)));
		if(view == null)
		{
			view = holder.gridView;
		}
		
		return convertView;
	}
	

	
	class Holder{
		MyAdapter adapter;
		MyOnItemClickListener onItemClickListener;
		GridView gridView;
	}

	class MyAdapter extends BaseAdapter{
		
		protected Context mContext;
		
		public MyAdapter(Context context){
			this.mContext = context;
		}
		
		private ArrayList<TagInfo> mList;
		
		public ArrayList<TagInfo> getList(){
			return mList;
		}
		
		public void setList(ArrayList<TagInfo> list){
			mList = list;
		}
		
		public int getCount() {
			return (mList != null ? mList.size() : 0);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			Holder holder;
			if(convertView == null){
				holder = new Holder();

				LayoutInflater inflate = LayoutInflater.from(mContext);
				convertView = inflate.inflate(R.layout.label_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.label_item_text);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}

			TagInfo tagInfo = mList.get(position);
			
			holder.textView.setText(tagInfo.getTagname());	
			// Selected tags get a light grey background (228) and others white. If selectedList is
			// null, the background is left as the layout or a recycled cell set it.
			if(selectedList != null){
				// Membership is tested with contains, so it depends on TagInfo's equals.
				if (selectedList.contains(tagInfo)) {
					holder.textView.setBackgroundColor(Color.rgb(228, 228, 228));
				} else {
					holder.textView.setBackgroundColor(Color.rgb(255, 255, 255));
				}
			}
			
			return convertView;
		}

		class Holder{
			TextView textView;
		}
	}
	
	/**
	 * 每一个tagInfo视图item
	 *
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private MyAdapter mAdapter;
		 public MyOnItemClickListener() {
			
		}
		 public void setAdapter(MyAdapter adapter)
		 {
			 mAdapter = adapter;
		 }
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Taps are ignored while the row has no adapter or an empty tag list.
				if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() != 0) {
					ArrayList<TagInfo> tagInfos = mAdapter.getList();
					if(selectedList != null)
					{
						TagInfo tagInfo = tagInfos.get(position);
						// Removing a tag is always allowed. Adding one works only while fewer than
						// 20 are selected: with 20 selected, tapping an unselected tag does
						// nothing and sends no message.
						if (selectedList.contains(tagInfo)) {

							selectedList.remove(tagInfo);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							if (mHandler != null) {
								// The message carries no data, so the handler reads selectedList
								// itself to see the new selection.
								mHandler.sendEmptyMessage(0);
							}
						} else {
							if (selectedList.size() < 20) {
								selectedList.add(tagInfo);
								if (mAdapter != null) {															
									mAdapter.notifyDataSetChanged();
								}
								if (mHandler != null) {
									mHandler.sendEmptyMessage(0);
								}						
							}
						}
					}
					
				}
			}
	}
}
