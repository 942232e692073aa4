/*
 * Base grid adapter whose first cell is a camera tile and whose remaining cells show photos from
 * list. The generic getView inflates or recycles a cell and switches between the camera layout and
 * the photo layout. For photo cells it calls the subclass's getView with the position shifted down
 * by one, so subclasses index list directly. The scroll listener records whether the grid is
 * moving so subclasses can hold off image loading, and it refreshes the grid when scrolling stops.
 */
package com.nd.android.u.ui.activity.chat_relative_image.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_relative_image.SelectorActivity;
import com.nd.android.u.ui.activity.chat_relative_image.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List<Photo> list = new ArrayList<Photo>();
	private LayoutInflater inflater;

	public PhotoBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra slot holds the camera tile, so three photos give a count of 4. A null list
		// still shows the camera cell.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View converView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.layout_send_image_item, null);
			holder.zeroLayout = converView.findViewById(R.id.zero_layout);
			holder.dataLayout = converView.findViewById(R.id.data_layout);
			holder.imageView = (ImageView) converView
					.findViewById(R.id.photo_image);
			holder.textView = (TextView) converView.findViewById(R.id.photo_text);
			holder.checkView = (TextView) converView.findViewById(R.id.check_icon);
			converView.setTag(holder);
		} else
			holder = (ViewHolder) converView.getTag();

		if (position == 0) {
			holder.zeroLayout.setVisibility(View.VISIBLE);
			holder.dataLayout.setVisibility(View.GONE);
			// The context must be a SelectorActivity, or the cast fails when the tile is tapped.
			converView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SelectorActivity) context).cameraClick();
				}
			});
		} else {
			holder.zeroLayout.setVisibility(View.GONE);
			holder.dataLayout.setVisibility(View.VISIBLE);
			// Grid position 1 maps to list index 0.
			converView = getView(position - 1, holder, converView);
		}

		return converView;
	}

	public abstract View getView(int position, ViewHolder holder,
			View converView);

	public List<Photo> getList() {
		return list;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setList(List<Photo> list) {
		this.list = list;
	}

	class ViewHolder {
		public View dataLayout;
		public View zeroLayout;

		public ImageView imageView;
		public TextView textView;
		public TextView checkView;
	}
	
	protected boolean isScrolling;
	public  AbsListView.OnScrollListener scorllListner = new AbsListView.OnScrollListener(){

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				//停止滑动，可以继续加载图片
				isScrolling = false;
				// Rebinding the visible cells lets subclasses start the loads they skipped while
				// scrolling.
				notifyDataSetChanged();
			}else{
				isScrolling = true;
			}
			
		}};
}
