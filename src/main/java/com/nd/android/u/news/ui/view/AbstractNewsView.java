/*
 * One page of a news photo gallery. It inflates a layout holding a zoomable PhotoView, shows a
 * picture by URL, and on long press opens DownloadPhotoActivity with the last URL shown. Every
 * constructor runs initComponent, which ends by calling the subclass's setViewOnClick. That call
 * runs before the subclass's own field initializers, so setViewOnClick cannot rely on those fields
 * yet.
 */
package com.nd.android.u.news.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.common.android.utils.StringUtils;
import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.R;
import com.nd.android.u.news.ui.activity.DownloadPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * 说明：新闻gallery的每一张图片对应的布局
 */
public abstract class AbstractNewsView extends LinearLayout {

	protected PhotoView iv;
	protected Context mContext;
	public static final String PIC_URL = "url";
	/**
	 * Last non-empty URL given to setNewsPic. An empty URL does not overwrite it.
	 */
	private String url;

	@SuppressLint("NewApi")
	public AbstractNewsView(Context context, AttributeSet attrs,
							int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initComponent(context);
	}

	public AbstractNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initComponent(context);

	}

	public AbstractNewsView(Context context) {
		super(context);
		mContext = context;
		initComponent(context);
	}

	public void initComponent(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.news_pager_layout, this);
		iv = (PhotoView) findViewById(R.id.iv_news_photo);
		
		//禁止返回
		iv.setReturnWhenClick(false);
		
		iv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				toDownloadPhoto();
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});
		
		setViewOnClick();
	}
	
	protected void toDownloadPhoto() {
		Intent intent = new Intent(mContext, DownloadPhotoActivity.class);
		intent.putExtra(PIC_URL, url);
		// Needed so that startActivity works when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * An empty or null URL shows the default picture and removes the long-press download. This
	 * method does not reattach the long press on a later call with a URL.
	 */
	public void setNewsPic(String pic_url){
		if (StringUtils.isEmpty(pic_url)) {
			iv.setImageResource(R.drawable.bg_news_default_pic);
			iv.setOnLongClickListener(null);
		}else {
			url = pic_url;
			ImageLoader.getInstance().displayImage(pic_url,pic_url, iv, NewsGlobalSetting.getNewsNoCacheOpt(mContext));
		}
	}

	/**
	 * Called from the constructor chain, before subclass fields are initialized.
	 */
	public abstract void setViewOnClick();
}
