/*
 * Lets the user pick several local images, either from a grid of recent photos, from one album
 * chosen in a list of albums, or by taking a new photo, and returns the chosen paths to the
 * caller. Each time the activity starts, a background task queries the media store, groups images
 * by folder and hands the albums to LocalImageController; while the activity is resumed it
 * observes that controller, and each update rebuilds the recent grid, album list and album grid on
 * the UI thread. mlistSelectedFile is the single selection list shared by both grids, the
 * horizontal preview strip and the finish button's count, and every toggle keeps those four in
 * step.
 */
package com.common.android.ui.LocalAlbum;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择多个图片
 */
public class LocalAlbumMultiSelect extends HeaderActivity
implements AdapterView.OnItemClickListener,View.OnClickListener,Observer{
	private static final String TAG = "LocalAlbumMultiSelect";
	
	//底部图片信息
	private static final int FOOT_IMAGEVIEW_ID=0;
	/**
	 * Margin is passed as raw pixels, while thumbnail width and height are dp values converted
	 * with DisplayUtil.dip2px in addFootPhoto.
	 */
	private static final int FOOT_PHOTO_MARING=4;
	private static final int FOOT_COLUMN_WIDTH=40;
	private static final int FOOT_COLUMN_HIGHT=40;
	

	
	/**
	 * Header left button; a click runs switchView, the same path the back key takes.
	 */
	protected Button mLeftBtn;
	
	
	

	/**
	 * 最近照片单元格最大数量
	 */
	private static final int MAX_RECENT_COUNT = 8;
	
	/**
	 * 最近照片gridiew
	 */
	private GridView mGridViewRecent; 
	/**
	 * 图片列表
	 */
	private ListView m_lvLocalAlbum;
	/**
	 * 更多图片gridview
	 */
	private GridView mGridViewSelectMore;
	/**
	 * 完成按钮
	 */
	private Button m_btnFinish;
	
	/**
	 * 已选图片预览
	 */
	LinearLayout layoutSelectedPreview;
	
	/**
	 * Scroll container around layoutSelectedPreview; it is scrolled to the far right after each
	 * added thumbnail.
	 */
	HorizontalScrollView mFootScrollView;
	
	/**
	 *最近照片适配器
	 */
	private HeadGridViewAdapter mHeadGridViewAdapter;
	
	/**
	 * 选择更多照片适配器
	 */
	private SelectMoreGridViewAdapter mSelectMoreGridViewAdapter;
	
	/**
	 * 图片列表适配器
	 */
	private AlbumListAdapter m_alAdapter;
	
	/**
	 * 图片列表
	 */
	private ArrayList<SortedMediaFiles> mListAlbum;
	/**
	 * 最近照片列表
	 */
	private ArrayList<FileInfo> mListRecent;
	/**
	 * 选择更多照片列表
	 */
	private ArrayList<FileInfo> mListSelectMore;
	/**
	 * 所有的相册列表
	 */
	private HashMap<String, SortedMediaFiles> mmapAlbumList;
	/**
	 * 最近照片单元格
	 */
	private Map<Integer, View> mMapRecent;
	/**
	 * 选择更多视图
	 */
	private Map<Integer, View> mMapSelectMore;
	/**
	 * 全部相册界面
	 */
	private LinearLayout mLayoutLocalAlubm;
	/**
	 * 更多照片界面
	 */
	private LinearLayout mLayoutSelectMore;
	/**
	 * 顶部视图
	 */
	private LinearLayout mllHead;
	/**
	 * 图片路径.相机返回结果
	 */
	private Uri photoUri = null;
	/**
	 * Target file given to the camera in clickRecent and checked for existence in
	 * onActivityResult; photoUri is its file Uri.
	 */
	private File mCameraFile = null;
	/**
	 * 选中的文件或图片
	 */
	private ArrayList<FileInfo> mlistSelectedFile;
	/**
	 * 屏幕宽度
	 */
	protected int mScreenWidth;

	/**
	 * 选中的图片路径
	 */
	public static final String KEY_IMAGE_PATH = "imagePaths";
	/**
	 * 保存已选列表的键
	 */
	private static final String KEY_LIST_SELECT = "list_select";
	
	/**
	 * 是否允许打开相机
	 */
	public static final String KEY_IS_CAMERA_ENABLE = "isCameraEnable";
	
	/**
	 * 是否限制选择的图片大小
	 */
	public static final String KEY_IS_LIMIT_IMAGE_SIZE = "isLimitImageSize";

	/**
	 * 限制选择的图片大小
	 */
	public static final String KEY_MAX_IMAGE_SIZE = "maxImageSize";
	
	/**
	 * 图片大小限制提示id
	 */
	public static final String KE_LIMIT_IMAGE_SIZE_HINT_ID = "limitImageSizeHintId";
	
	/**
	 * 相机不能打开时候的提示
	 */
	public static final String KEY_CAMERA_UNABLE_HINT_ID = "cameraUnableHintId";

	/**
	 * 最大的可选择图片数量
	 */
	public static final String KEY_MAX_SELECT_COUNT = "maxSelectCount";

	/**
	 * 默认最大选择图片大小
	 */
	private static final int MAX_NORMAL_IMAGE_SIZE = 5 * 1024 * 1024;//5M
	
	/**
	 * 默认最大可以选择9张图片
	 */
	private static final int MAX_NORMAL_SELECT_COUNT = 9;
	
	
	/**
	 * One single-key map per preview thumbnail, path to ImageView, in strip order; delFootPhoto
	 * and updateFootPhoto search it to remove both the entry and the view.
	 */
	ArrayList<HashMap<String, ImageView>> listFootImageView;

	/**
	 * 是否限制图片大小
	 */
	private boolean mIsLimitImageSize = false;
	
	/**
	 * 最大限制图片大小
	 */
	private int mMaxImageSize = MAX_NORMAL_IMAGE_SIZE;
	
	/**
	 * 图片大小限制提示id
	 */
	private int mLimitImageSizeHintId = R.string.limit_image_size;
	
	/**
	 * 相机不是使用时候的提示
	 */
	private int mCameraUnableHintId = R.string.camera_unable_hint;
	
	/**
	 * 是否允许打开相机
	 */
	private boolean mIsCameraEnable = true;
	
	/**
	 * 后台更新UI
	 */
	private ExecutorService mUpdateUI = Executors.newSingleThreadExecutor();

	/**
	 * 图片搜索服务
	 */
	private Intent mIntentService = null;
	
	/**
	 * 最大的可选择图片数量
	 */
	private int mMaxSelectCount = MAX_NORMAL_SELECT_COUNT;

	/**
	 * 图片显示配置，避免内存溢出
	 */
	public DisplayImageOptions mAvoidOOMOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.local_image_default).showImageForEmptyUri(R.drawable.local_image_default)
			.showImageOnFail(R.drawable.local_image_default).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.local_album_multi_select);
		
		listFootImageView = new ArrayList<HashMap<String,ImageView>>();
		mlistSelectedFile = new ArrayList<FileInfo>();
		
		// Restored state wins over the intent, so the selection and limits survive recreation;
		// every key read here is written by onSaveInstanceState, so the getInt calls without
		// defaults still find values.
		if (savedInstanceState != null) {
			mlistSelectedFile = savedInstanceState.getParcelableArrayList(KEY_LIST_SELECT);
			mIsLimitImageSize = savedInstanceState.getBoolean(KEY_IS_LIMIT_IMAGE_SIZE);
			mIsCameraEnable = savedInstanceState.getBoolean(KEY_IS_CAMERA_ENABLE);
			mMaxSelectCount = savedInstanceState.getInt(KEY_MAX_SELECT_COUNT);
			mMaxImageSize = savedInstanceState.getInt(KEY_MAX_IMAGE_SIZE);
			mLimitImageSizeHintId = savedInstanceState.getInt(KE_LIMIT_IMAGE_SIZE_HINT_ID);
			mCameraUnableHintId = savedInstanceState.getInt(KEY_CAMERA_UNABLE_HINT_ID);
		} else {
			Intent intent = getIntent();
			ArrayList<String> listImages = null;
			if (intent != null) {
				listImages = intent.getStringArrayListExtra(KEY_IMAGE_PATH);
				mIsLimitImageSize = intent.getBooleanExtra(KEY_IS_LIMIT_IMAGE_SIZE, false);
				mIsCameraEnable = intent.getBooleanExtra(KEY_IS_CAMERA_ENABLE, true);
				mMaxSelectCount = intent.getIntExtra(KEY_MAX_SELECT_COUNT, MAX_NORMAL_SELECT_COUNT);
				mMaxImageSize = intent.getIntExtra(KEY_MAX_IMAGE_SIZE, MAX_NORMAL_IMAGE_SIZE);
				mLimitImageSizeHintId = intent.getIntExtra(KE_LIMIT_IMAGE_SIZE_HINT_ID, R.string.limit_image_size);
				mCameraUnableHintId = intent.getIntExtra(KEY_CAMERA_UNABLE_HINT_ID, R.string.camera_unable_hint);
			}
			
			// Paths passed in by the caller become the starting selection; only the path is
			// filled, so these entries carry no id or date.
			if (listImages != null && !listImages.isEmpty()) {
				FileInfo info;
				for (String strImagePaht : listImages) {
					info = new FileInfo();
					info.mFilePathOrName = strImagePaht;
					mlistSelectedFile.add(info);
				}
			}
		}
		
		// Order matters: views must exist before initComponentValue adds preview thumbnails, which
		// also update m_btnFinish, and listeners are attached last.
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Mirrors the restore branch of onCreate key by key; a key added here must also be read
		// there.
		outState.putParcelableArrayList(KEY_LIST_SELECT, mlistSelectedFile);
		outState.putBoolean(KEY_IS_LIMIT_IMAGE_SIZE, mIsLimitImageSize);
		outState.putBoolean(KEY_IS_CAMERA_ENABLE, mIsCameraEnable);
		outState.putInt(KEY_MAX_SELECT_COUNT, mMaxSelectCount);
		outState.putInt(KEY_MAX_IMAGE_SIZE, mMaxImageSize);
		outState.putInt(KE_LIMIT_IMAGE_SIZE_HINT_ID, mLimitImageSizeHintId);
		outState.putInt(KEY_CAMERA_UNABLE_HINT_ID, mCameraUnableHintId);
	}
	
	
	
	/**
	 * 初始化组件
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	protected void initComponent(){
		super.initComponent();
		
		// Screen width in pixels drives the recent grid height below.
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();	
		mLeftBtn = (Button) findViewById(R.id.header_btn_left);
		
		mMapRecent = new HashMap<Integer, View>();
		mMapSelectMore = new HashMap<Integer, View>();
		mmapAlbumList = new HashMap<String, SortedMediaFiles>();
		// 初始化全部相册界面
		mLayoutLocalAlubm = (LinearLayout) findViewById(R.id.layout_local_album);
		
		//初始化最近照片GridView
		mHeadGridViewAdapter = new HeadGridViewAdapter();
		mListRecent = new ArrayList<FileInfo>();
		mllHead = (LinearLayout) View.inflate(this, R.layout.local_album_recent_grid, null);
		mGridViewRecent = (GridView) mllHead.findViewById(R.id.grid_recent);
		android.widget.LinearLayout.LayoutParams linearParams =(android.widget.LinearLayout.LayoutParams) mGridViewRecent.getLayoutParams();
		// For example a 720 px wide screen gives 365 px, fixing the header grid's height inside
		// the list.
		linearParams.height = mScreenWidth/2+5;
		mGridViewRecent.setLayoutParams(linearParams);

		m_lvLocalAlbum = (ListView) findViewById(R.id.lv_local_album);
		// A zero cache colour hint is transparent, so the list background shows while scrolling.
		m_lvLocalAlbum.setCacheColorHint(0);
		
		//初始化选择更多组件
		mLayoutSelectMore = (LinearLayout) findViewById(R.id.layout_select_more);
		mGridViewSelectMore = (GridView) findViewById(R.id.grid_select_more);
		mSelectMoreGridViewAdapter = new SelectMoreGridViewAdapter();
		mListSelectMore = new ArrayList<FileInfo>();
		
		//初始化底部图片组件
		mFootScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_view);
		layoutSelectedPreview = (LinearLayout) findViewById(R.id.layout_selected_preview);
		
		m_btnFinish = (Button) findViewById(R.id.btn_finish);
	}
	

	
	/** 
	 * 初始化组件值
	 */
	@Override
	protected void initComponentValue() {
		setActivityTitle(R.string.local_image_lib);
		mGridViewRecent.setAdapter(mHeadGridViewAdapter);
		// The recent grid is the list's header, which shifts album rows down by one position;
		// clickToSelectMore relies on that offset.
		m_lvLocalAlbum.addHeaderView(mllHead);
		m_alAdapter = new AlbumListAdapter(this);
		m_lvLocalAlbum.setAdapter(m_alAdapter);
		m_lvLocalAlbum.setOnScrollListener(scrollListener);
		
		mGridViewSelectMore.setAdapter(mSelectMoreGridViewAdapter);
		mGridViewSelectMore.setOnScrollListener(scrollListener);
		
		// Builds one thumbnail per preselected path; mlistSelectedFile is already filled, so
		// addFootPhoto's non-empty check passes.
		for (int i=0; i<mlistSelectedFile.size(); i++) {
			addFootPhoto(mlistSelectedFile.get(i).mFilePathOrName);
		}
	}
	
	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvent(){
		mLeftBtn.setOnClickListener(this);
		m_btnFinish.setOnClickListener(this);
		m_lvLocalAlbum.setOnItemClickListener(this);
		mGridViewRecent.setOnItemClickListener(this);
		mGridViewSelectMore.setOnItemClickListener(this);
	}
	
	private void  getRecentList(List<SortedMediaFiles> list) {
		mListRecent.clear();
		if (list == null || list.isEmpty()) {
			return;
		}
		// Slot 0 is an empty placeholder for the take-photo cell, so grid position n maps to
		// mListRecent index n.
		mListRecent.add(new FileInfo());
		List<FileInfo> listFI;
		for (SortedMediaFiles smf : list) {
			if (smf == null) {
				continue;
			}
			
			listFI = smf.getFilesList();
			if (listFI == null) {
				continue;
			}
			
			for (FileInfo fi : listFI) {
				mListRecent.add(fi);
				
				// The limit counts the placeholder, so at most 7 photos are taken, in album order;
				// albums of 3 and 10 files give the placeholder, all 3, then the first 4 of the
				// second.
				if (MAX_RECENT_COUNT == mListRecent.size()) {
					mHeadGridViewAdapter.initSelectState();
					return;
				}
			}
		}
		
		mHeadGridViewAdapter.initSelectState();
	}
	
	private void getSelectMoreList(List<SortedMediaFiles> list) {
		mListSelectMore.clear();
		
		// Only refreshes when the album count matches mListAlbum, because the stored album
		// position indexes into that list; otherwise the grid stays empty until reopened.
		if (list == null || list.isEmpty() || list.size() != mListAlbum.size() || mSelectMoreGridViewAdapter ==  null) {
			return;
		}
		
		int albumPosition = mSelectMoreGridViewAdapter.getCurrentAlbumPosi();
		List<FileInfo> listFI;
		listFI = list.get(albumPosition).getFilesList();
		// Selection state is rebuilt on each pass and ends matched against the full album
		// contents.
		for (FileInfo fi : listFI) {
			mListSelectMore.add(fi);
			mSelectMoreGridViewAdapter.initSelectState();
		}
	}
	
	/**
	 * 处理更新逻辑
	 */
	private void updateUI() {
		// Submitted tasks run one at a time in order on the single executor.
		mUpdateUI.submit(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the single background executor so media scans never overlap; the adapter
				// lists, notifications and view changes are all handled on the UI thread.
				final ArrayList<SortedMediaFiles> list = LocalImageController.getInstance().getMediaFiles();
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getRecentList(list);
						
						if (mLayoutSelectMore.getVisibility() == View.VISIBLE) {
							getSelectMoreList(list);
						}
						
						// A null scan result keeps the previous albums instead of emptying the
						// list.
						if (list != null) {
							mListAlbum = list;
						}
						mHeadGridViewAdapter.notifyDataSetChanged();
						m_alAdapter.notifyDataSetChanged();
						mSelectMoreGridViewAdapter.notifyDataSetChanged();
						updateFootPhoto();
						setFinishBtnText();
					}
				});
			}
		});
	}
	
	/**
	 * 更新底部图片信息
	 */
	private void updateFootPhoto() {
		for (int i=0; i < listFootImageView.size(); i++) {
			// Each map has one key, so its key set prints as "[path]"; splitting on the brackets
			// recovers the path.
			String path = listFootImageView.get(i).keySet().toString();
			String[] photoPathName2 = path.split("\\[");
			photoPathName2 = photoPathName2[1].split("\\]");
			File fImage = new File(photoPathName2[0]);
			if (!fImage.exists()) {
				layoutSelectedPreview.removeView(listFootImageView.get(i).get(photoPathName2[0]));
				listFootImageView.remove(i);
				removeSeletedImg(photoPathName2[0]);
				// Steps back after removing an entry so the element that shifted into index i is
				// checked too.
				i--;
			}
		}
	}
	
	/**
	 * 处理接受的消息
	 */
	 @Override
	 public void update(Observable observable, Object data) {
		 updateUI();
	 }
	 
	 @Override    
	 public void onResume () {  
		 // Registered only while resumed, so updateUI runs just while the screen is in front;
		 // onPause removes it.
		 LocalImageController.getInstance().addObserver(this);
		 super.onResume();  
	 }
	 
	 /**
	 * 暂停时取消监听图片数据变化
	 */
	 @Override
	 protected void onPause(){
		 // Unregisters so a background scan cannot update views of a paused screen.
		 LocalImageController.getInstance().delObserver(this);
		 super.onPause();
	 }
	 
	@SuppressLint({ "UseSparseArrays", "UseValueOf" })
	 private void addFootPhoto(String photoPathName){	
		 setFinishBtnText();
		 // Callers add the file to mlistSelectedFile before calling, so an empty list means
		 // nothing to show.
		 int listSelectedCount=mlistSelectedFile.size();
		 if(listSelectedCount>0){
			 //动态添加需要展现的底部图片控件
			 ImageView imageView=new ImageView(this);
			 // Every preview shares this id, which onClick uses to tell thumbnails from the header
			 // and finish buttons; the tag carries the path.
			 imageView.setId(FOOT_IMAGEVIEW_ID);
			 LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DisplayUtil.dip2px(this,FOOT_COLUMN_WIDTH), DisplayUtil.dip2px(this,FOOT_COLUMN_HIGHT));
			 imageView.setLayoutParams(layoutParams);
			 imageView.setTag(photoPathName);
			 // Same params object already set on the view, so the margins apply.
			 layoutParams.setMargins(FOOT_PHOTO_MARING, 0, FOOT_PHOTO_MARING, 0);
			 imageView.setAdjustViewBounds(true);
			 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 imageView.setOnClickListener(this);
			 layoutSelectedPreview.addView(imageView);
			 // Posted so the scroll runs after the new child is laid out and the strip can reach
			 // it.
			 new Handler().post(new Runnable() {

				@Override
				public void run() {
					mFootScrollView.fullScroll(View.FOCUS_RIGHT);
				}
			 });
			 
			 //将其ImageView引用，及关联的图片路径保存起来，以便点击展示图片时，将该选项移除
			 HashMap<String,ImageView> mapImageView=new HashMap<String,ImageView>();
			 mapImageView.put(photoPathName, imageView);
			 listFootImageView.add(mapImageView);
			 ImageLoader.getInstance().displayImage("file://"+photoPathName, imageView,mAvoidOOMOptions,null);
		 }
	 }
	 
	 /**
	  * 根据图片路径删除底部控件
	  * @param photoPathName
	  */
	 private void delFootPhoto(String photoPathName){
		 setFinishBtnText();
		 // Removes only the first thumbnail holding this path, along with its list entry.
		 for (int i=0; i<listFootImageView.size(); i++) {
			 HashMap<String,ImageView> map=listFootImageView.get(i);
			 boolean containsKey=map.containsKey(photoPathName);
			 if(containsKey){
				 layoutSelectedPreview.removeView(listFootImageView.get(i).get(photoPathName));
				 listFootImageView.remove(i);
				 break;
			 }
		 }
	 }
	 
	 
	 /**
	  * 设置界面 确认选择按钮的数字显示
	  */
	 public void setFinishBtnText() {
		if (mlistSelectedFile != null) {
			// Shows the count against the limit, for example "(3/9)" with three chosen and a limit
			// of nine.
			m_btnFinish.setText(getString(R.string.confirm_selection) +  " (" + mlistSelectedFile.size() + "/" + mMaxSelectCount + ")");
	
			if(ProductTypeDef.Product.PRODUCT_91XY==Configuration.PRODUCT){
				// 设置背景
				m_btnFinish.setBackgroundResource(R.drawable.bt_header_rights_bg);
		     }else{
				m_btnFinish.setBackgroundResource(R.drawable.btn_confirm_press);
		     }
		}
	 }
	 
	 /**
	  * 处理滑动
	  */
	 private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {	
		}
	 };

	@Override
	public void onClick(View v) {
		// Grid cells and list rows go through onItemClick, so only buttons and preview thumbnails
		// arrive here.
		int id = v.getId();
		if (id == R.id.header_btn_left) {
			switchView();
		} else if (id == R.id.btn_finish) {
			doFinish();
		} else if (id == FOOT_IMAGEVIEW_ID) {
			String strPath = (String) v.getTag();
			disselectFoot(strPath);
		}
	}
	
	/**
	 * 去除底部图片之后同时把左边的减掉
	 * @param strRemovePath
	 */
	private void disselectFoot(String strRemovePath) {
		// If the image is a selected cell of the visible grid, setSelect clears it, which also
		// removes it from the selection and the strip and updates its overlay; otherwise the
		// selection and strip are updated directly. Index 0 of the recent list is the camera
		// placeholder, hence the scan from 1.
		if (mLayoutSelectMore.getVisibility() == View.VISIBLE) {
    		for (int i=0; i<mListSelectMore.size(); i++) {
    			if (mListSelectMore.get(i).mFilePathOrName.equalsIgnoreCase(strRemovePath) 
    					&& mSelectMoreGridViewAdapter.mSelectState[i]) {
    				mSelectMoreGridViewAdapter.setSelect(i);
    				return;
    			}
    		}
    	} else if (View.GONE == mLayoutSelectMore.getVisibility()) {
    		for (int i=1; i<mListRecent.size(); i++) {
    			if (mListRecent.get(i).mFilePathOrName.equalsIgnoreCase(strRemovePath) 
    					&& mHeadGridViewAdapter.mSelectState[i]) {
    				mHeadGridViewAdapter.setSelect(i);
    				return;
    			}
    		}
    	}
		removeSeletedImg(strRemovePath);
		delFootPhoto(strRemovePath);
	}

	/**
	 * 完成操作
	 */
	private void doFinish() {
		// Paths are returned in selection order under the "SELECTED_IMG" extra.
		ArrayList<String> listSelectedImg = new ArrayList<String>();
		for (FileInfo info : mlistSelectedFile) {
			listSelectedImg.add(info.mFilePathOrName);
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("SELECTED_IMG", listSelectedImg);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 图片大小是否合法
	 * @param image
	 * @return
	 */
	private boolean isInValid(File image, boolean isSelect) {
		// Returns true when a click must be refused. Deselecting is always allowed; selecting
		// fails once the count reaches the limit, for example 9 of 9, or, if the size limit is on,
		// when the file is larger than mMaxImageSize bytes, 5 MB by default.
		if (!isSelect) {
			if (mMaxSelectCount <= mlistSelectedFile.size()) {
				ToastUtils.display(this, R.string.tweet_upload_images_limit);
				return true;
			}
			
			if (mIsLimitImageSize && (image.length() > mMaxImageSize)) {
				ToastUtils.display(this, mLimitImageSizeHintId);
				return true;
			}
		}
		return false;
	}
	

	
	@Override
	public void onDestroy() {
		LocalImageController.getInstance().clearLocalMedia();
		super.onDestroy();	
	}

	
	/**
	 * 对返回按钮进行处理
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go straight to the superclass.
		boolean bFinish = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				bFinish = switchView();
				break;
		}
		if (bFinish) {
    		return super.onKeyDown(keyCode, event);
    	}
    	return false;
	}
	
	public boolean switchView() {
		// Returns true when the activity is finishing from the album list, and false after going
		// back from an album grid to the list, so onKeyDown swallows that back press.
		mListSelectMore.clear();
		if (mLayoutSelectMore.getVisibility() == View.VISIBLE) {
			mLayoutLocalAlubm.setVisibility(View.VISIBLE);
			mLayoutSelectMore.setVisibility(View.GONE);
			// Rebuilt because choices made in the album grid may include recent photos.
			mHeadGridViewAdapter.initSelectState();
			mHeadGridViewAdapter.notifyDataSetChanged();
			m_alAdapter.setDisplay(true);
			setActivityTitle(getString(R.string.local_image_lib));
		} else if (View.GONE == mLayoutSelectMore.getVisibility()) {
			// Leaving from the album list drops the selection and finishes without setResult, so
			// the caller receives no paths.
			mlistSelectedFile.clear();
			finish();
			return true;
		}
		return false;
	}
	
	// 在列表界面和选择更多界面点击跳转
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Dispatches on the view that was clicked: recent grid, album list or album grid.
		int vid = arg0.getId();
		if (vid == R.id.grid_recent) {
			clickRecent(position);
		} else if (vid == R.id.lv_local_album) {
			clickToSelectMore(position);
		}else if (vid == R.id.grid_select_more) {
			mSelectMoreGridViewAdapter.setSelect(position);
		}
	}
	
	/**
	 * 最近照片单元格点击事件
	 * @param position
	 */
	private void clickRecent(int position) {
		//点击拍照
		if (position == 0) {
			try {
				// Checks run in order: camera disabled, limit reached, then capture into a new
				// file under DCIM/Camera with request code 0, which onActivityResult expects.
				if (!mIsCameraEnable) {
					ToastUtils.display(this, mCameraUnableHintId);
				} else if (mMaxSelectCount == mlistSelectedFile.size()) {
					ToastUtils.display(this, R.string.tweet_upload_images_limit);
				}else{
					mCameraFile = new File(getSotrePath());
					photoUri = Uri.fromFile(mCameraFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					this.startActivityForResult(intent, 0);
				}

			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}
		}else{
			//点击图片
			mHeadGridViewAdapter.setSelect(position);
		}
	}
	
	/**
	 * 返回拍照后，将图片加入已选列表并完成选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whether the capture worked is judged by the target file existing; the file is then added
		// to the media store by broadcast, appended to the selection, and the activity finishes at
		// once.
		if (requestCode == 0 && photoUri != null) {
			try {
				if (mCameraFile.exists()) {
					//将图片添加到系统里面
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(mCameraFile);
					intent.setData(uri);
					this.sendBroadcast(intent);
					
					FileInfo info = new FileInfo();
					info.mFilePathOrName = mCameraFile.getAbsolutePath();
					mlistSelectedFile.add(info);
					doFinish();
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			} 
		}
	}
	
	/**
	 * 获取存放图片路径
	 * @return
	 */
	private String getSotrePath(){
		// The name uses a second-resolution timestamp, and the folder is created when missing.
		Time t=new Time();
		t.setToNow();
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
		File dir = new File(strDir);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		String strPath = strDir + "IMG_" + t.format("%Y%m%d_%H%M%S") + ".jpg";
		return strPath;
	}
	
	
	
	private void clickToSelectMore(int iPos) {
		// The ListView header (the recent grid) takes row 0, so album i sits at row i+1; iSize
		// counts the header, and valid rows are 1..mListAlbum.size(); before the first scan result
		// there are no album rows.
		int iSize = (mListAlbum == null ? 0 : mListAlbum.size())+1;
		// 位置0是列表头部，相册从位置1开始
    	if (iPos<1 || iPos+1>iSize) {
    		return;
    	}
    	// Row i+1 shows album i, so the header offset is removed here.
    	SortedMediaFiles smf = mListAlbum.get(iPos-1);
    	if (smf == null) {
    		return;
    	}
    	
    	setActivityTitle(smf.getDirName());
    	mLeftBtn.setVisibility(View.VISIBLE);
    	mLayoutLocalAlubm.setVisibility(View.GONE);
    	mLayoutSelectMore.setVisibility(View.VISIBLE);
    	mListSelectMore.clear();
    	List<FileInfo> listFI = smf.getFilesList();
    	if (listFI != null) {
	    	for (FileInfo fi : listFI) {
	    		mListSelectMore.add(fi);
	    	}
    	}
    	// Saves the album index so later scans can reload this grid in getSelectMoreList.
    	mSelectMoreGridViewAdapter.setCurrentAlbumPosi(iPos-1);
    	mSelectMoreGridViewAdapter.initSelectState(); 
    	mSelectMoreGridViewAdapter.setDisplay(true);
    	mSelectMoreGridViewAdapter.notifyDataSetChanged();
	}
    
	
	private void startServiceToSearch() {
		// Falls back to the search service only when external storage is mounted, and only starts
		// it when it is not already running; the intent is created once and reused.
		boolean bSDCardExist = Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED );  
		if (bSDCardExist) {
			// 启动service
			if (!isServiceRunning(LocalAlbumMultiSelect.this, ImageSearchService.class.getName())) {
				if (mIntentService == null) {
					mIntentService = new Intent(this, ImageSearchService.class);
					startService(mIntentService);
				} else {
					startService(mIntentService);
				}
			}
		} else {
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG)
					.show();
		}	
	}
	
	@Override
	protected void onStart() {		
		// Runs a fresh media store scan on every start under a loading dialog.
		ProgressTask task = new ProgressTask(this, R.string.loading) {
			
			/**
			 * 获取文件所在的dir路径（含结尾的/）
			 * @param strPath
			 * @return
			 */
			public String getImageDirName(String strPath) {
				// Keeps the trailing slash, so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/", the key
				// that groups files into albums.
				return strPath.substring(0, strPath.lastIndexOf('/')+1);
			}
			@Override
			protected void doSuccess() {
				// Pushes the rebuilt albums to observers, which for this activity leads to
				// updateUI.
				LocalImageController.getInstance().notifyObservers();
			}

			@Override
			protected void doFail(int result) {
				// Falls back to the search service when the scan reports failure.
				startServiceToSearch();
			}

			@Override
			protected Integer doInBackground(Void... arg0) {
				Cursor cursor = null;
				try {
					// Cleared first so each scan rebuilds albums from scratch.
					mmapAlbumList.clear();
					String[] projection = new String[] {MediaStore.Images.ImageColumns._ID,
															MediaStore.Images.ImageColumns.DATA,
															MediaStore.Images.ImageColumns.DATE_TAKEN};
					ContentResolver cr = getContentResolver();
					cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					if (cursor != null) {
						File image;
						while (cursor.moveToNext()) {
							long lID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							String strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							long lDateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
							// A folder is checked once, when first seen; folders that are not
							// directories or whose path contains a hidden segment such as "/." get
							// no map entry, so their later images fail the null check and are
							// skipped too.
							String strImageDir = getImageDirName(strImagePath);
							if (!mmapAlbumList.containsKey(strImageDir)) {							
								image = new File(strImageDir);
								if (!image.isDirectory() || -1 != strImageDir.indexOf("/.")) {
									continue;
								}
								
								FileInfo dirInfo = new FileInfo();
								dirInfo.mFilePathOrName = image.getAbsolutePath();
								SortedMediaFiles smf = new SortedMediaFiles();
								smf.mDirInfo = dirInfo;
								mmapAlbumList.put(strImageDir, smf);
							}
												
							SortedMediaFiles smf = mmapAlbumList.get(strImageDir);	
							if (smf != null) {	
								FileInfo fi = new FileInfo();
								fi.mFilePathOrName = strImagePath;
								fi.mLastModified = lDateTaken;
								fi.mID = lID;
								
								// An album's date is the newest date taken among its images.
								smf.mDirInfo.mLastModified = Math.max(lDateTaken, smf.mDirInfo.mLastModified);
								smf.addFile(fi);
							}
						}
					}
					
					// The controller's albums are replaced as a whole with this scan's results.
					LocalImageController.getInstance().clearLocalMedia();
					Iterator<Map.Entry<String, SortedMediaFiles>> iter = mmapAlbumList.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, SortedMediaFiles> entry = (Map.Entry<String, SortedMediaFiles>) iter.next();
						LocalImageController.getInstance().addMediaFile(entry.getValue());
					}
				} catch(Exception e) {
					// Any error during the scan yields 1; a completed scan yields 0.
					return 1;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return 0;
			}
		};
		task.execute();
		super.onStart();
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, matched on full class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;

	}
		
	/**
	 * Rows show an album's first file as its cover and its folder name with file count, for
	 * example "Camera(12)"; with display off, the default image is shown instead of loading the
	 * cover.
	 */
	public class AlbumListAdapter extends BaseAdapter{
		
		private boolean mbDisplay;
		private LayoutInflater mInflater;
		
		public AlbumListAdapter(Context context) {
			mbDisplay = true;
			mInflater = LayoutInflater.from(context);
		}
		
		public void setDisplay(boolean bDispaly) {
			mbDisplay = bDispaly;
			
		}

		@Override
		public int getCount() {
			if(mListAlbum == null ){
				return 0;
			}else{
				return mListAlbum.size();
			}
			
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}


		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {	
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.local_album_item, null);
				holder.ivDemo = (ImageView) convertView.findViewById(R.id.iv_demo);
				holder.tvDirName = (TextView) convertView.findViewById(R.id.tv_dir_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep the old cover and text when the album is missing or has no first
			// file.
			if (mListAlbum != null && position < mListAlbum.size()) {
				SortedMediaFiles smf = mListAlbum.get(position);
				if (smf != null) {
					FileInfo info = smf.getFirstFile();
					if (info != null) {
						holder.ivDemo.setBackgroundResource(0);
						if (mbDisplay) {
							ImageLoader.getInstance().displayImage("file://"+info.mFilePathOrName,holder.ivDemo,mAvoidOOMOptions,null);
						} else {
							holder.ivDemo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.local_image_default));
						}						
					}
					
					holder.tvDirName.setText(smf.getDirName() + "(" + smf.getFilesCount() + ")");
				}
			}

			return convertView;
		}

		
		public final class ViewHolder {
			public ImageView ivDemo;
			public TextView tvDirName;
		}
	}
	
	class HeadGridViewAdapter extends BaseAdapter {

		/**
		 * One flag per mListRecent index, index 0 being the camera cell; rebuilt by
		 * initSelectState whenever the recent list or the selection changes outside this adapter.
		 */
		private boolean[] mSelectState;

		public void initSelectState() {
			if (mListRecent == null) {
				return;
			}
			
			// A cell is selected when any chosen path matches it, ignoring case.
			int iSize = mListRecent.size();
			mSelectState = new boolean[iSize];
			for (int iIndex=0; iIndex<mListRecent.size();iIndex++) {
				for (FileInfo info : mlistSelectedFile) {
					if (info.mFilePathOrName.equalsIgnoreCase(mListRecent.get(iIndex).mFilePathOrName)) {
						mSelectState[iIndex] = true;
						break;
					}
				}	
			}
		}
		
		public void setSelect(int position) {
			// Position 0 is the camera cell and is never toggled here.
			if (mSelectState == null || position < 1 || position >= mSelectState.length) {
				// 点击非照片单元格
				return;
			}
			
			// A file deleted since the scan is reported and left untouched.
			File fImage = new File(mListRecent.get(position).mFilePathOrName);
			if (!fImage.exists()) {
				Toast.makeText(LocalAlbumMultiSelect.this, R.string.pic_is_deleted, Toast.LENGTH_SHORT).show();
				return;
			}
			
			boolean isSelect = mSelectState[position];
			if (isInValid(fImage, isSelect)) {
				return;
			}
			
			// Uses the view stored for this position by getView, so the cell must have been drawn
			// before it can be toggled.
			Holder holder = (Holder) mMapRecent.get(position).getTag();
			if (holder != null) {
				mSelectState[position] = !isSelect;
				if(mSelectState[position]){
					holder.ivMask.setVisibility(View.VISIBLE);
					holder.ivClicked.setVisibility(View.VISIBLE);
					mlistSelectedFile.add(mListRecent.get(position));
					addFootPhoto(mListRecent.get(position).mFilePathOrName);
				} else {
					holder.ivMask.setVisibility(View.GONE);
					holder.ivClicked.setVisibility(View.GONE);
					removeSeletedImg(mListRecent.get(position).mFilePathOrName);
					delFootPhoto(mListRecent.get(position).mFilePathOrName);
				}
			}
		}
		
		@Override
		public int getCount() {
			// Reports one cell when empty so the take-photo cell still shows before any scan.
			int count = mListRecent.size();
			if (count == 0) {
				count = 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mListRecent != null && position < mListRecent.size() ? mListRecent.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			
			// The camera cell always gets a newly inflated view and is never reused.
			if (convertView == null || position == 0) {
				LayoutInflater inflate = LayoutInflater.from(LocalAlbumMultiSelect.this);
				convertView = inflate.inflate(R.layout.local_album_recent, null);
				holder = new Holder();
				holder.ivRecentItem = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.ivMask = (ImageView) convertView.findViewById(R.id.iv_selected_mask);
				holder.ivClicked = (ImageView) convertView.findViewById(R.id.iv_clicked_to_select);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			if (position == 0) {
				holder.ivRecentItem.setBackgroundResource(R.drawable.take_photo);
			} else if (position < mListRecent.size()) {
				ImageLoader.getInstance().displayImage("file://"+mListRecent.get(position).mFilePathOrName,
														holder.ivRecentItem,
														mAvoidOOMOptions,null);
			}
			
			if (mSelectState != null && position > 0 && mSelectState.length > position) {
				if(mSelectState[position]){
					holder.ivMask.setVisibility(View.VISIBLE);
					holder.ivClicked.setVisibility(View.VISIBLE);
				} else {
					holder.ivMask.setVisibility(View.GONE);
					holder.ivClicked.setVisibility(View.GONE);
				}
			}

			// Remembers the latest view per position for setSelect to flip its overlays
			// immediately.
			mMapRecent.put(position, convertView);
			
			return convertView;
		}
		
		class Holder {
			ImageView ivRecentItem;
			ImageView ivMask;
			ImageView ivClicked;
		}
	}
	
	/**
	 * Grid of one album's images, whose selection state is kept in step with mlistSelectedFile the
	 * same way as the recent grid, but without a camera cell.
	 */
	class SelectMoreGridViewAdapter extends BaseAdapter{

		/**
		 * Index into mListAlbum of the album on screen.
		 */
		private int mCurrentAlbumPosi;
		
		private boolean mbDisplay = true;

		private boolean[] mSelectState;
		
		public int getCurrentAlbumPosi() {
			return mCurrentAlbumPosi;
		}

		public void setCurrentAlbumPosi(int currentAlbumPosi) {
			mCurrentAlbumPosi = currentAlbumPosi;
		}
		
		public void initSelectState() {
			if (mListSelectMore == null) {
				return;
			}
			
			int iSize = mListSelectMore.size();
			mSelectState = new boolean[iSize];
			// Each chosen entry marks the first unmarked matching cell, so two identical paths in
			// the selection mark two matching cells.
			for (FileInfo info : mlistSelectedFile) {
				for (int iIndex=0; iIndex<mListSelectMore.size();iIndex++) {
					if (info.mFilePathOrName.equalsIgnoreCase(mListSelectMore.get(iIndex).mFilePathOrName)) {
						if (mSelectState[iIndex] == false) {
							mSelectState[iIndex] = true;
							break;
						}
					}
				}
			}
		}
		
		public void setDisplay(boolean bDispaly) {
			mbDisplay = bDispaly;
		}
		
		@Override
		public int getCount() {
			return mListSelectMore == null ? 0 : mListSelectMore.size();
		}

		@Override
		public Object getItem(int position) {
			return mListSelectMore != null && position < mListSelectMore.size() ? mListSelectMore.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelect(int position) {
			// Unlike the recent grid, position 0 is a real image.
			if (mSelectState == null || position < 0 || position >= mSelectState.length) {
				return;
			}
			
			String strPath = mListSelectMore.get(position).mFilePathOrName;
			File fImage = new File(strPath);
			if (!fImage.exists()) {
				Toast.makeText(LocalAlbumMultiSelect.this, R.string.pic_is_deleted, Toast.LENGTH_SHORT).show();
				return;
			}
			
			boolean isSelect = mSelectState[position];
			if (isInValid(fImage, isSelect)) {
				return;
			}
			
			Holder holder = null;
			// Position 0 reads the holder from the grid's first child, which is that cell whenever
			// it is visible; other positions use the view stored by getView.
			if (position == 0) {
				holder = (Holder) mGridViewSelectMore.getChildAt(0).getTag();
			} else {
				holder = (Holder) mMapSelectMore.get(position).getTag();
			}
			
			if (holder != null) {
				mSelectState[position] = !isSelect;
				if(mSelectState[position])
				{
					mlistSelectedFile.add(mListSelectMore.get(position));
					holder.ivSelectedMask.setVisibility(View.VISIBLE);
					holder.ivClicked.setVisibility(View.VISIBLE);
					addFootPhoto(mListSelectMore.get(position).mFilePathOrName);
				} else {
					removeSeletedImg(mListSelectMore.get(position).mFilePathOrName);
					holder.ivSelectedMask.setVisibility(View.GONE);
					holder.ivClicked.setVisibility(View.GONE);
					delFootPhoto(mListSelectMore.get(position).mFilePathOrName);
				} 
			}
			
		}

		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
				// A recycled view gets the default image first, so the previous photo is not shown
				// while the new one loads.
				mMapSelectMore.remove(Integer.valueOf(position));
				holder.ivMoreItems.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.local_image_default));
			} else {
				LayoutInflater inflate = LayoutInflater.from(LocalAlbumMultiSelect.this);
				convertView = inflate.inflate(R.layout.local_album_recent, null);
				holder = new Holder();
				holder.ivMoreItems = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.ivSelectedMask = (ImageView) convertView.findViewById(R.id.iv_selected_mask);
				holder.ivClicked = (ImageView) convertView.findViewById(R.id.iv_clicked_to_select);
				holder.ivMoreItems.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.local_image_default));
				convertView.setTag(holder);
			}
			
			if (mListSelectMore != null && position < mListSelectMore.size()) {					
				if (mbDisplay) {
					ImageLoader.getInstance().displayImage("file://"+mListSelectMore.get(position).mFilePathOrName,holder.ivMoreItems,mAvoidOOMOptions,null);
				}
				
				if (mSelectState != null && position >= 0 && mSelectState.length > position) {
					if(mSelectState[position])
					{
						holder.ivSelectedMask.setVisibility(View.VISIBLE);
						holder.ivClicked.setVisibility(View.VISIBLE);
					} else {
						holder.ivSelectedMask.setVisibility(View.GONE);
						holder.ivClicked.setVisibility(View.GONE);
					}
				}
			}
			
			// Records the view for setSelect, replacing any earlier entry for this position.
			mMapSelectMore.put(position, convertView);
			
			return convertView;
		}
		
		class Holder {
			ImageView ivMoreItems;
			ImageView ivSelectedMask;
			ImageView ivClicked;
		}
	}
	/**
	 * 删除一个已经保存的图片
	 * @param strPath
	 */
	private void removeSeletedImg(String strPath) {
		// Removes only the first case-insensitive match; the loop ends right after the removal, so
		// the iterator is not used again on the changed list.
		for(FileInfo info : mlistSelectedFile){
			if(info.mFilePathOrName.compareToIgnoreCase(strPath) == 0){
				mlistSelectedFile.remove(info);
				break;
			}
		}
	}
	
}
