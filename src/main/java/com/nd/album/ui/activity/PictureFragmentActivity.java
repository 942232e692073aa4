/*
 * Shows a swipeable full-screen viewer over a list of images, with one pager page per image. The
 * list comes from the launching intent, or from saved state after the activity is recreated. Each
 * page is a ViewFragment that keeps only its position. When its view is built, it reads the image
 * and permissions from this activity's fields, creates a SinglePictureView and registers it in
 * mSingleViews. The activity uses that map to forward results and hide menus, and the adapter
 * clears entries and frees bitmaps as pages are destroyed.
 */
package com.nd.album.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.ui.widget.CompatibleViewPager;
import com.nd.album.R;
import com.nd.album.ui.widget.BaseSingleView;
import com.nd.album.ui.widget.SinglePictureView;
import com.nd.android.u.AlbumCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.album.Image;
import com.product.android.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 图片大图浏览
 */
public class PictureFragmentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "PictureFragmentActivity";
	
	/**
	 * Shared with every ViewFragment, which reads its image from here by position, so it must be
	 * set before the adapter is attached.
	 */
	private ArrayList<Image> mImageList;
	private CompatibleViewPager mPager;
	private int mIndex;
	private boolean mIsManager;
	private long mOap_id;
	private ImageDetailAdapter mImageAdapter;
	private SparseArray<BaseSingleView> mSingleViews = null;
	private int mCategory;					//是从哪里进来的
	private long mQid = 0;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putBoolean("mIsManager", mIsManager);
		outState.putInt("category", mCategory);
		outState.putLong("oap_id", mOap_id);
		outState.putSerializable("albumlist", mImageList);
		outState.putInt("position", mIndex);
		outState.putLong("qid", mQid);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.picture_fragment_activity);
		
		// A fresh launch reads the extras; a recreation reads the same keys from the bundle,
		// including the already decided mIsManager flag.
		if (savedInstanceState == null) {
			Intent temp = getIntent();
			mIndex = temp.getIntExtra("position", 0);
			mImageList = (ArrayList<Image>) temp.getSerializableExtra("albumlist");
			mOap_id = temp.getLongExtra("oap_id", 0);
			mCategory = temp.getIntExtra("category", -1);
			mQid = temp.getLongExtra("qid", 0);
			// Without a list nothing can be shown, so the activity ends before any pager setup.
			if (mImageList == null) {
				finish();
				Log.e(TAG, "null");
				return;
			} else if (mOap_id == 0) {
				mIsManager = AlbumCallOtherModel.isManager(mImageList.get(0).getGid());
			} else if (mOap_id == ApplicationVariable.INSTANCE.getIUser().getOapUid()) {
				mIsManager = true;
			} else {
				mIsManager = false;
			}
		} else {
			mIndex = savedInstanceState.getInt("position");
			mImageList = (ArrayList<Image>) savedInstanceState.getSerializable("albumlist");
			mOap_id = savedInstanceState.getLong("oap_id");
			mIsManager = savedInstanceState.getBoolean("mIsManager");
			mCategory = savedInstanceState.getInt("category", -1);
			mQid = savedInstanceState.getLong("qid");
		}
		mSingleViews = new SparseArray<BaseSingleView>();
		mImageAdapter = new ImageDetailAdapter(getSupportFragmentManager());
		mPager = (CompatibleViewPager) findViewById(R.id.picture_pager);
		mPager.setAdapter(mImageAdapter);
		mPager.setOnPageChangeListener(this);
		// Called after setAdapter so the pager opens on the tapped image; onPageSelected keeps
		// mIndex current from then on.
		mPager.setCurrentItem(mIndex);
	}
	
	/**
	 * 删除图片
	 * @param position 
	 */
	public void delItem(int position) {
		// Removing shifts later images down: deleting index 2 of 5 leaves 4 pages, and the former
		// page 3 becomes page 2. Deleting the last image closes the viewer.
		mImageList.remove(position);
		if (mImageList.size() == 0) {
			finish();
		} else if (mImageAdapter != null) {
			mImageAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			if (requestCode == SinglePictureView.UPDATE_IMAGEINFO) {
				// The result carries the edited image and its index, and that list entry is
				// replaced. Other request codes go to the view of the currently selected page.
				int index = data.getIntExtra("index", 0);
				Image info = (Image) data.getParcelableExtra("image");
				
				mImageList.set(index, info);
				mImageAdapter.notifyDataSetChanged();
			} else {
				((SinglePictureView)mSingleViews.get(mIndex)).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * ViewFragment类
	 */
	public static class ViewFragment extends Fragment {
		private BaseSingleView mView = null;
		private int mPosition;

		/**
		 * Only the position goes into the arguments, so a fragment recreated by the
		 * FragmentManager can find its image in the activity's list again.
		 */
		public static ViewFragment newInstance(int position) {
			ViewFragment f = new ViewFragment();

			Bundle args = new Bundle();
			args.putInt("position", position);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle bundle = getArguments();
			if (bundle != null) {
				mPosition = bundle.getInt("position");
			} else {
				mPosition = 0;
			}
			Log.v(TAG, "onCreate " + mPosition);
		}
		
		public void releaseViewBitmap() {
			if (mView != null) {
				mView.releaseBitmap();
				mView = null;
			}
		}
		
		public void hideMenu() {
			if (mView != null) {
				mView.hideMenu();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			PictureFragmentActivity activity = (PictureFragmentActivity)getActivity();
			Image info = null;
			// No view is built when there is no container or list, or when the position lies past
			// the list's end, for example after a deletion.
			if (container == null || activity.mImageList == null) {
				return null;
			}
			if (activity.mImageList.size() > mPosition) {
				info = activity.mImageList.get(mPosition);
			}
			if (info == null) {
				return null;
			}

			// A non-manager still gets manager rights on a group image (nonzero gid) that they
			// created themselves.
			boolean isManager = activity.mIsManager;
			if (!activity.mIsManager && info != null && info.getGid() != 0 && ApplicationVariable.INSTANCE.getIUser().getOapUid() == info.getCreateUid()) {
				isManager = true;
			}

			mView = new SinglePictureView(getActivity(), info, mPosition, 
					activity.mImageList, isManager, activity.mOap_id, activity.mCategory, activity.mQid);
			
			activity.mSingleViews.put(mPosition, mView);
			
			return mView;
		}
	}

	/**
	 * ImageDetailAdapter类
	 */
	public class ImageDetailAdapter extends FragmentPagerAdapter {
		public ImageDetailAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mImageList != null ? mImageList.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return ViewFragment.newInstance(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// so pages pick up deletions and edits.
			return POSITION_NONE;
		}
		
		public void hideMenu(int position) {
			if (mSingleViews != null) {
				BaseSingleView s = (BaseSingleView)mSingleViews.get(position);
				if (s != null) {
					s.hideMenu();
				}
			}
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the map and its bitmap is freed before the fragment is detached.
			// After onDestroy the map is null and this step is skipped.
			if (mSingleViews != null) {
				if (object instanceof ViewFragment) {
					mSingleViews.remove(position);
					((ViewFragment) object).releaseViewBitmap();
				}
			}
			super.destroyItem(container, position, object);
		}
	}

	@Override
	protected void onDestroy() {
		mImageAdapter = null;
		mSingleViews = null;
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		// Hides any menu open on the newly selected page before that page becomes the index used
		// by onActivityResult.
		if (mImageAdapter != null) {
			mImageAdapter.hideMenu(arg0);
		}
		mIndex = arg0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back finishes the activity, and the key is still passed on to the superclass.
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
