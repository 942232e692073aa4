/*
 * Full-screen pager over a list of CommonImage entries. onCreate inflates the layout, reads the
 * list, start index and local flag through initValue, hands them to a FlowImageAdapter and jumps
 * to the start page. The same three values are written in onSaveInstanceState and restored on
 * re-creation. The adapter's GIF views are stopped on pause and recycled on destroy.
 */
package com.product.android.ui.showImage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.common.android.ui.widget.CompatibleViewPager;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 可以左右滑动的图片查看器<br>
 */
public class FlowImageActivity extends Activity {

	/**
	 * 图片列表
	 */
	public static final String IMAGE_LIST = "ImageList";
	/**
	 * 跳转到第几位图片
	 */
	public static final String POSITION = "position";
	/**
	 * 是否加载Loacl图片，为true不加载网络图片
	 */
	public static final String IS_LOCAL_URI = "isLocalUri";
	
	protected ArrayList<CommonImage> imageList = null;
	protected int position = 0;
	protected boolean isLocalUri = false;
	protected FlowImageAdapter adapter = null;
	protected CompatibleViewPager viewPager = null;
	protected RelativeLayout rel_image_bottom = null;//显示图片底部红点的区域
	/**
	 * Nothing in this class assigns it, so the adapter receives null unless a subclass sets it
	 * before the adapter is built, for example in initValue.
	 */
	protected DisplayImageOptions displayImageOpt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_image_activity);

		viewPager = (CompatibleViewPager) findViewById(R.id.photo_pager);
		rel_image_bottom = (RelativeLayout) findViewById(R.id.rel_image_bottom);
		
		// Must run before the adapter is created, because the adapter keeps the list, flag and
		// options it is given.
		initValue(savedInstanceState);
		
		adapter = new FlowImageAdapter(this, imageList, isLocalUri, displayImageOpt);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);		
	}

	protected void initValue(Bundle savedInstanceState) {
		// Intent extras are read only on a first start with no list already set; a saved Bundle
		// wins otherwise; with no Bundle and a preset list, the fields are left unchanged.
		if (null == savedInstanceState && null == imageList) {
			imageList = (ArrayList<CommonImage>) getIntent().getSerializableExtra(IMAGE_LIST);
			position = getIntent().getIntExtra(POSITION, 0);
			isLocalUri = getIntent().getBooleanExtra(IS_LOCAL_URI, false);
		} else if (null != savedInstanceState) {
			imageList = (ArrayList<CommonImage>) savedInstanceState
					.getSerializable(IMAGE_LIST);
			position = savedInstanceState.getInt(POSITION);
			isLocalUri = savedInstanceState.getBoolean(IS_LOCAL_URI);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(POSITION, position);
		outState.putSerializable(IMAGE_LIST, imageList);
		outState.putBoolean(IS_LOCAL_URI, isLocalUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.Destroy();
	}




	@Override
	protected void onPause() {
		super.onPause();
		// Stops GIF playback on every page still alive when the screen leaves the foreground;
		// onDestroy later recycles them.
		adapter.justQuit();
	}
}
