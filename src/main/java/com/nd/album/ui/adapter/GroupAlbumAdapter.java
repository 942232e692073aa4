/*
 * Lists albums grouped by time as a flat sequence of GroupImageList rows of three kinds: year
 * headers, album rows with a time label and a nested grid, and separators. setGImageItems also
 * joins every group's images, in row order, into one flat list, and that list is what the picture
 * viewer receives. A tap in a nested grid turns the grid's row position and the tapped index into
 * an index in that flat list, then starts PictureFragmentActivity there.
 */
package com.nd.album.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.album.R;
import com.nd.album.bean.GroupImageList;
import com.nd.album.ui.activity.PictureFragmentActivity;
import com.nd.album.ui.widget.WrapContentGridView;
import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

public class GroupAlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<GroupImageList> mGImageItems = null;
	private ArrayList<Image> mImageList = null;		///提供给大图查看用
	private int mCategory = -1;						///分类
	private long mQid = 0;
	
	public static final int YEAR_VIEW = 0;		//年份布局
	public static final int ALBUM_VIEW = 1;		//图片列表
	/**
	 * 年份底部线，末行无下线
	 */
	public static final int SEPARATOR_VIEW = 2;		
	public static final int VIEW_TYPE_COUNT = 3;
	
	public GroupAlbumAdapter(Context context, long qid) {
		mContext = context;
		mQid = qid;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mGImageItems == null ? 0 : mGImageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mGImageItems == null ? null : mGImageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getItemViewType(int position) {
		int viewType;
		// With no items the type is -1, which getView handles through its default branch.
		if (mGImageItems == null) {
			viewType = -1;
		} else {
			GroupImageList gil = (GroupImageList)getItem(position);
			viewType = getItemViewType(position, gil);
		}
		
        return viewType;
    }
	
	@Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
	
	private int getItemViewType(int position, GroupImageList gil) {
		// A row without an image list is a year header if its year is nonzero and a separator
		// otherwise. Any row with a list, even an empty one, is an album row.
		return gil.imageList == null ? (gil.year != 0 ? YEAR_VIEW : SEPARATOR_VIEW) : ALBUM_VIEW;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupAlbumViewHolder viewHolder;
		GroupImageList gil = (GroupImageList)getItem(position);
		int viewType = getItemViewType(position);
		
      	if (convertView == null) {
      		viewHolder = new GroupAlbumViewHolder();
      		switch (viewType) {
      		case ALBUM_VIEW:
      			convertView = mInflater.inflate(R.layout.group_album_item, null);
        		viewHolder.mTime = (TextView) convertView.findViewById(R.id.today_time);
        		viewHolder.mAlbumList = (WrapContentGridView) convertView.findViewById(R.id.album_grid_view);
        		
        		// The listener is attached once per inflated row and survives recycling. It
        		// therefore reads the row position from the grid's tag, which bindData refreshes
        		// on every bind.
        		viewHolder.mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						Intent intent = new Intent();
			        	intent.setClass(mContext, PictureFragmentActivity.class);
			        	intent.putExtra("position", getItemPosition((Integer) parent.getTag(R.id.album_grid_view), index));
			        	intent.putExtra("albumlist", mImageList);
			        	intent.putExtra("category", mCategory);
			        	intent.putExtra("qid", mQid);
			        	mContext.startActivity(intent);
					}
        		});
      			break;
      		case YEAR_VIEW:
      		case SEPARATOR_VIEW:
      			convertView = mInflater.inflate(R.layout.group_album_year_item, null);
      			viewHolder.mYear = (TextView) convertView.findViewById(R.id.text_year);
      			viewHolder.mHorizonLine = convertView.findViewById(R.id.horizon_time_line);
      			break;
      		default:
      			convertView = mInflater.inflate(R.layout.group_album_year_item, null);
      			viewHolder.mYear = (TextView) convertView.findViewById(R.id.text_year);
      			viewHolder.mHorizonLine = convertView.findViewById(R.id.horizon_time_line);
      			break;
      		}
      		convertView.setTag(viewHolder);
      	} else {
      		viewHolder = (GroupAlbumViewHolder) convertView.getTag();
      	}
      	
    	bindData(convertView, viewHolder, gil, position, viewType);
    	
		return convertView;
	}

	/**
	 * 数据绑定
	 * @param view
	 * @param holder
	 * @param gil
	 * @param position
	 * @param viewType
	 */
	private void bindData(View view, GroupAlbumViewHolder holder, 
				GroupImageList gil, int position, int viewType) {
		
		switch (viewType) {
		case YEAR_VIEW:
			holder.mYear.setText(String.valueOf(gil.year));
			break;
		case ALBUM_VIEW:
      		// The nested adapter is created once per row view and then reused. It shows every
      		// image rather than only the first 8, and it is refreshed when the row is recycled.
      		if (holder.mAdapter == null) {
      			holder.mAdapter = new AlbumBrowseAdapter(mContext, true);
				holder.mAdapter.setImageList(gil.imageList);
				holder.mAlbumList.setAdapter(holder.mAdapter);
      		} else {
      			holder.mAdapter.setImageList(gil.imageList);
      			holder.mAdapter.notifyDataSetChanged();
      		}
			holder.mTime.setText(gil.time);
			holder.mAlbumList.setTag(R.id.album_grid_view, position);
			break;
		case SEPARATOR_VIEW:
			// Separator rows hide both the year and the line. Recycling never hands a separator
			// view to a year row, because their view types differ.
			holder.mYear.setVisibility(View.GONE);
  			holder.mHorizonLine.setVisibility(View.GONE);
			break;
		}
	}
	
	public void setGImageItems(ArrayList<GroupImageList> gImageItems) {
		mGImageItems = gImageItems;
		// The same flat list object is kept and refilled; rows with null or empty lists add
		// nothing to it.
		if (mImageList == null) {
			mImageList = new ArrayList<Image>();
		} else {
			mImageList.clear();
		}
		
		if (mGImageItems != null) {
			for (GroupImageList image : gImageItems) {
				if (image.imageList == null || image.imageList.size() == 0) {
					continue;
				}
				mImageList.addAll(image.imageList);
			}
		}
	}
	
	private int getItemPosition(int groupIndex, int position) {
		int pos = 0;

		// Sums the image counts of all rows before groupIndex, then adds the tapped index. For
		// rows [year, 3 images, 2 images], a tap on index 1 of row 2 gives 0 + 3 + 1 = 4. That is
		// the image's position in mImageList, since both walks go through the rows in the same
		// order.
		for (int i = 0; i != groupIndex && i < mGImageItems.size(); i++) {
			if (mGImageItems.get(i).imageList != null) {
				pos += mGImageItems.get(i).imageList.size();
			}
		}
		
		return pos + position;
	}
	
	public void setCategory(int category) {
		// Sent to the viewer as the "category" extra on each tap.
		mCategory = category;
	}
}
