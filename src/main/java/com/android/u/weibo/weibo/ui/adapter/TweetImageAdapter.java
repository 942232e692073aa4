/*
 * Binds image thumbnails to grid cells, with one image per thumbnail path, sized by setImgSize and
 * marked with a badge for GIF or panoramic images. setData supplies two lists read in parallel at
 * the same position, so the extra-info list must be at least as long as the thumbnail list. Images
 * load through Universal Image Loader, and setIsLocalImg chooses whether the paths are treated as
 * local files.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.ImageExtraInfo;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.common.android.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TweetImageAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private ArrayList<String> mThumbnail = null;
	private ArrayList<ImageExtraInfo> mImgExtroInfo = null;
	private boolean mIsLocalImg = false;
	
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    
    private int mImgWidth;
    private int mImgHeight;

	public TweetImageAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null thumbnail list means no cells.
		return mThumbnail == null ? 0 : mThumbnail.size();
	}

	@Override
	public Object getItem(int position) {
		return mThumbnail == null ? null : mThumbnail.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tweet_image_item,
					null);
			holder = new ViewHolder();
			holder.albumIv = (ImageView) convertView
					.findViewById(R.id.album_img);
			holder.ivGifSign = (ImageView) convertView
					.findViewById(R.id.gif_sign);

			holder.albumIv.getLayoutParams().width = mImgWidth;
			holder.albumIv.getLayoutParams().height = mImgHeight;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			// A recycled cell sized for a different width or height is dropped and a new one
			// inflated, because the size is only applied when a cell is created.
			if (holder.albumIv.getLayoutParams().width != mImgWidth
                    || holder.albumIv.getLayoutParams().height != mImgHeight) {
                convertView = View.inflate(mContext, R.layout.tweet_image_item,
                        null);
                holder = new ViewHolder();
                holder.albumIv = (ImageView) convertView
                        .findViewById(R.id.album_img);
                holder.ivGifSign = (ImageView) convertView
                        .findViewById(R.id.gif_sign);
                holder.albumIv.getLayoutParams().width = mImgWidth;
                holder.albumIv.getLayoutParams().height = mImgHeight;
                convertView.setTag(holder);
            }
		}
		// Both lists are indexed by the same position; GIF detection takes priority over the
		// panorama badge.
		if (ImageUtils.isGifForWeibo(mImgExtroInfo.get(position).getImageExt(), mThumbnail.get(position))) {
            holder.ivGifSign.setVisibility(View.VISIBLE);
            holder.ivGifSign.setImageResource(R.drawable.gif_sign);
        } else if (mImgExtroInfo.get(position).getImageType() == 1) {
            // 360度全景图
            holder.ivGifSign.setVisibility(View.VISIBLE);
            holder.ivGifSign.setImageResource(R.drawable.pic360_sign);
        } else {
        	holder.ivGifSign.setVisibility(View.GONE);
        }
		if (mIsLocalImg) {
		    mImageLoader.displayImage("file://" + mThumbnail.get(position),
                    holder.albumIv, GlobalSetting.getWeiboCacheOpt(mContext),
                    GlobalSetting.getImageLoadingListener());
        } else {
		    mImageLoader.displayImage(mThumbnail.get(position),
                    holder.albumIv, GlobalSetting.getWeiboCacheOpt(mContext),
                    GlobalSetting.getImageLoadingListener());
        }
		return convertView;
	}

	/**
	 * The lists are kept as given and not copied; the caller must call notifyDataSetChanged after
	 * changing them.
	 */
	public void setData(ArrayList<String> thumbnail, ArrayList<ImageExtraInfo> imgExtroInfo) {
		mThumbnail = thumbnail;
		mImgExtroInfo = imgExtroInfo;
	}

    /**
     * Affects only cells inflated after the call, or recycled cells whose size no longer matches.
     */
    public void setImgSize(int width, int height) {
        mImgWidth = width;
        mImgHeight = height;
    }

	public void setIsLocalImg(boolean isLocalImg) {
		mIsLocalImg = isLocalImg;
	}

	private static class ViewHolder {
		ImageView albumIv;
		ImageView ivGifSign;
	}
}
