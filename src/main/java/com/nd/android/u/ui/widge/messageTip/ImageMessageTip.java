/*
 * Shows a photo-update message as a titled bubble with an optional text line, a formatted time and
 * a grid of up to nine remote images. configUI runs from the base setData after the message is
 * prepared. It reads the image URL list, picks the column count and trims the list, then
 * buildImageGrid sizes a GridView and hands the URLs to ImageListAdatper. The adapter's getView
 * loads each URL into a fixed-size ImageView through the Universal Image Loader singleton and
 * caches the files on disk in a photo directory. Each configUI call replaces the grid it added the
 * time before.
 */
package com.nd.android.u.ui.widge.messageTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_PhotoUpdate;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.TimeUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageMessageTip extends MessageTip {

	/**
	 * Subdirectory name under the app's individual cache directory where loaded photos are kept on
	 * disk.
	 */
	public static final String PHOTO_DISC_CACHE_DIR = "photo"; 
	/**
	 * Sizes below are in dp and are turned into pixels by the fields further down; the grid gets a
	 * third of IMG_GRIDVIEW_HEIGHT for each row.
	 */
	public static final int IMG_GRIDVIEW_WIDTH = 240;
	public static final int IMG_GRIDVIEW_HEIGHT = 240;
	public static final int IMG_GRIDVIEW_ITEM_WIDTH = 72;
	public static final int IMG_GRIDVIEW_ITEM_HEIGHT = 72;
	public static final int MAX_COLUMN_NUM = 3;
	public static final int MAX_DISPLAY_NUM = 9;	//最多显示9张图片
	
	/**
	 * Read only when configUI runs, which happens in setData, so setting it after this(context) in
	 * the two-argument constructor still takes effect.
	 */
	private boolean contentTextVisible = false;
	/**
	 * These initializers run after the MessageTip constructor has set mContext, so dp2px can use
	 * it here.
	 */
	private int gridViewWidth = dp2px(IMG_GRIDVIEW_WIDTH);
	private int gridViewHeight = dp2px(IMG_GRIDVIEW_HEIGHT);
	private int gridViewItemWidth = dp2px(IMG_GRIDVIEW_ITEM_WIDTH);
	private int gridViewItemHeight = dp2px(IMG_GRIDVIEW_ITEM_HEIGHT);
	
	private List<String> imageList;
	
	/**
	 * Grid now attached to attachmentContainer, kept so the next configUI call can remove it.
	 */
	private GridView mGridView;
	
	public ImageMessageTip(Context context) {
		super(context);
	}
	
	public ImageMessageTip(Context context, boolean contentTextVisible){
		this(context);
		this.contentTextVisible = contentTextVisible;
	}

	@Override
	protected void configUI() {
		tvTitle.setTextColor(mContext.getResources().getColor(R.color.bt_text_enable_click));
		tvTitle.setText(mMessage.getDisplayTitle());
		llContent.setVisibility(LinearLayout.VISIBLE);
		llContent.setBackgroundResource(R.drawable.xy_chatfrom_bg_normal);
		int padding = dp2px(6);
		int leftPadding = dp2px(16);
		llContent.setPadding(leftPadding, padding, padding, padding);
		if(contentTextVisible){
			tvContent.setVisibility(TextView.VISIBLE);
			tvContent.setText(mMessage.getDisplayContent());
		}else{
			tvContent.setVisibility(TextView.GONE);
		}
		tvTime.setVisibility(TextView.VISIBLE);
		// The creation date is scaled by 1000L into milliseconds for Date, and the long literal
		// keeps the multiplication from overflowing int.
		String timeStr = TimeUtils.parseDate(new Date(mMessage.getCreateDate()*1000L), 3);
		tvTime.setText(timeStr);
		
		if(mMessage instanceof DisplayMessage_PhotoUpdate){
			imageList = ((DisplayMessage_PhotoUpdate)mMessage).getImageList();
			int num = imageList==null?0:imageList.size();
			if(num > 0){
				attachmentContainer.setVisibility(RelativeLayout.VISIBLE);
				// Columns default to three but shrink to the image count for one or two images, so
				// 2 images give a two-column grid one row high.
				int numColumn = MAX_COLUMN_NUM;
				
				if(num < MAX_COLUMN_NUM){
					numColumn = num;
				}
				
				List<String> tmpList;
				// Only the first MAX_DISPLAY_NUM URLs are copied into a new list; at or below the
				// limit the message's own list goes to the adapter as is.
				if(num > MAX_DISPLAY_NUM){
					tmpList = new ArrayList<String>(MAX_DISPLAY_NUM);
					for (int i = 0; i < MAX_DISPLAY_NUM; i++) {
						tmpList.add(imageList.get(i));
					}
				}else{
					tmpList = imageList;
				}
				
				GridView gridView = buildImageGrid(numColumn, tmpList);
				// The grid added by an earlier configUI call is removed from attachmentContainer
				// before the new one is added.
				if(mGridView != null){
					attachmentContainer.removeView(mGridView);
				}
				mGridView = gridView;
				attachmentContainer.addView(gridView);
			}else{
				attachmentContainer.setVisibility(RelativeLayout.GONE);
			}
		}else{
			attachmentContainer.setVisibility(RelativeLayout.GONE);
		}
	}
	
	/**
	 * 构建显示图片的GridView
	 * @param numColumn 列数
	 * @param imgList	图片的url列表
	 */
	private GridView buildImageGrid(int numColumn, List<String> imgList){
		int imgNum = imgList==null?0:imgList.size();
		
		// Rows are the ceiling of imgNum / MAX_COLUMN_NUM, and height is gridViewHeight times rows
		// over three: 5 images give 2 rows and 2/3 of 240dp, or 160dp, while 9 give the full
		// 240dp. Width stays gridViewWidth whatever the column count.
		int rowNum = imgNum % MAX_COLUMN_NUM == 0? imgNum / MAX_COLUMN_NUM: imgNum / MAX_COLUMN_NUM + 1; 
		float readyViewWidthRatio = rowNum * 1.0f / ImageMessageTip.MAX_COLUMN_NUM;
		int height = (int)(gridViewHeight * readyViewWidthRatio);
		GridView gv = new GridView(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(gridViewWidth, height);
		gv.setLayoutParams(lp);
			
		gv.setNumColumns(numColumn);
		
		ImageListAdatper adapter = new ImageListAdatper(mContext, imgList);
		gv.setAdapter(adapter);
		
		return gv;
	}
	
	private class ViewHolder{
		ImageView imageView;
	}
	
	/**
	 * Adapter backing the image grid, where each position is one URL from the list given at
	 * construction.
	 */
	class ImageListAdatper extends BaseAdapter{
		public static final boolean DEBUG_MODE = false;
		private Context context;
		private List<String> mItemList;
		
		public ImageListAdatper(Context context,List<String> list){
			this.context = context;
			mItemList = list;
		}
		
		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private int culLineHeight(int imgNum) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell inflates message_tip_image_item and keeps its ImageView in a ViewHolder
			// tag, which a recycled cell reads back.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.message_tip_image_item, null);
				holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Every cell, new or recycled, gets the fixed 72dp-square item size in pixels.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(gridViewItemWidth, gridViewItemHeight);
			holder.imageView.setLayoutParams(lp);
			
			String url = mItemList.get(position);
			
			// Options are rebuilt for each cell: a loading stub until the image arrives, the
			// failed drawable for an empty URL or a load error, and disk caching in the photo
			// subdirectory.
			DisplayImageOptions opt = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.send_image_loadding_icon)			//连接时显示图片
		 		.showImageForEmptyUri(R.drawable.failed)									//加载时为空或了连接地址时显示图片
		 		.showImageOnFail(R.drawable.failed)										// 加载图片出现问题（可能连接失败）时显示图片 
		 		.cacheOnDisc()
		 		.discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(mContext, PHOTO_DISC_CACHE_DIR)))
	 			.build();
			ImageLoader.getInstance().displayImage(url, holder.imageView, opt);
			return convertView;
		}
		
	}
}
