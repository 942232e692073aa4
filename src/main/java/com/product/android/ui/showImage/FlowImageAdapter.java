/*
 * Feeds the image pager. Each page is a freshly inflated view with its own PictureHolder, linked
 * to the view through its tag and kept in mHolderList while the page exists. instantiateItem fills
 * the holder's views and flags, then calls showImage; destroyItem stops and recycles that page's
 * GIF and drops the holder. The activity calls justQuit and Destroy to act on every page still
 * alive, and a tap on the page background or on a GIF view closes the activity.
 */
package com.product.android.ui.showImage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.android.ui.gif.GifImageView;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.product.android.ui.imageHolder.CircleProgress;
import com.product.android.ui.imageHolder.PictureHolder;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class FlowImageAdapter extends PagerAdapter implements View.OnClickListener {
	private ArrayList<CommonImage> mImgList = null;
	private boolean mIsLocalUri = false;
	/**
	 * Holders of pages currently instantiated; only these are reached by justQuit and Destroy.
	 */
	private ArrayList<PictureHolder> mHolderList = new ArrayList<PictureHolder>();
	private Context mContext = null;
	private DisplayImageOptions mDisplayImageOpt = null;
	public FlowImageAdapter(Context context,
			ArrayList<CommonImage> imgList, boolean isLocalUri,DisplayImageOptions displayImageOpt) {
		mContext = context;
		mImgList = imgList;
		mIsLocalUri = isLocalUri;
		mDisplayImageOpt = displayImageOpt;
	}

	@Override
	public int getCount() {
		return mImgList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			View v = (View) object;
			if (v.getTag() instanceof PictureHolder) {
				((PictureHolder) v.getTag()).gifPicture.quit();
				((PictureHolder) v.getTag()).gifPicture.recycle();
			}
			// The tag is the page's holder, so removing it keeps mHolderList in step with the
			// pages the pager still holds.
			mHolderList.remove(v.getTag());
			container.removeView(v);
		}
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		CommonImage img = (CommonImage) getItem(position);
		PictureHolder holder = new PictureHolder();
		View view = View.inflate(mContext, R.layout.picture_flow_item, null);
		view.findViewById(R.id.fragment_pic_layout).setOnClickListener(this);
		holder.pos = position;
		holder.rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
		holder.cpProgress = (CircleProgress) view.findViewById(R.id.cpProgress);
		holder.ivPicture = (PhotoView) view.findViewById(R.id.ivPicture);
		holder.gifPicture = (GifImageView) view.findViewById(R.id.gifPicture);
		holder.image_ext = img.image_ext;
		holder.isLocalUrl = mIsLocalUri;
		// Remote images fill the page with CENTER_CROP; local files are shown whole with
		// FIT_CENTER.
		if (!mIsLocalUri) {
			holder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
		    holder.ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
		view.setTag(holder);

		mHolderList.add(holder);
		
		// An OutOfMemoryError while loading is only printed, so the page is still added, just
		// without an image.
		try {
			holder.showImage(img.image_thumb, img.image_original,
					mDisplayImageOpt);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		// GIF pages also route taps on the GIF view to onClick, which closes the activity.
		if (holder.isGif()) {
			holder.gifPicture.setOnClickListener(this);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page,
		// each with a new holder and a new load.
		return POSITION_NONE;// 让所有的子视图刷新
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 点击背景图片，退出当前页面
		if ((id == R.id.gifPicture || id == R.id.fragment_pic_layout) && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * 获取单个条目的数据
	 */
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		if (position < mImgList.size()) {
			return mImgList.get(position);
		}
		return null;
	}

	/**
	 * 释放所有gif图片的资源空间
	 */
	public void Destroy() {
		for(PictureHolder holder:mHolderList ){
			holder.gifPicture.recycle();
		}
	}

	/**
	 * 仅仅正常图片正常退出
	 */
	public void justQuit() {
		for(PictureHolder holder:mHolderList ){
			holder.gifPicture.quit();
		}
	}
}
