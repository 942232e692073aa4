/*
 * Lets the user browse the device's folders, starting at the SD card or a path passed in the
 * intent, and tick up to nine files. The checked files' paths go back to the calling activity as a
 * result. Tapping a folder, going back up a level, or picking an entry in the path dropdown each
 * set mCurrentPath and then call refreshFileList. That call updates the path header, relists the
 * folder and restores the scroll position saved for that folder. Selection lives in three places
 * that must stay in step: mCheckedFileNameList, mCheckedFileSize and the Selected flag on each
 * listed item.
 */
package com.nd.teamfile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.android.utils.SdCardUtils;
import com.common.android.utils.ToastUtils;
import com.nd.teamfile.R;
import com.nd.teamfile.activity.FileExplorerActivity;
import com.nd.teamfile.adapter.FileListAdapter;
import com.nd.teamfile.helper.FileIconHelper;
import com.nd.teamfile.helper.FileSortHelper;
import com.nd.teamfile.sdk.type.FileExplorerInfo;
import com.nd.teamfile.util.FileExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileExplorerFragment extends Fragment
{
	/**
	 * Intent extra key holding the folder to open first.
	 */
	public static final String CUR_PATH="CUR_PATH";
	private static final int MAX_UPLOAD_FILES=9;//最大可选取的文件数
	private String mRoot;
	private String mCurrentPath;
	private ListView mLvFileList;
	private ArrayList<FileExplorerInfo> mFileNameList = new ArrayList<FileExplorerInfo>();
	private Activity mActivity;
	private FileIconHelper mFileIconHelper;
	private FileListAdapter mAdapter;
	/**
	 * Running sum of fileSize over the checked files; it is shown through
	 * FileExplorerUtil.convertStorage.
	 */
	private long mCheckedFileSize;
	private LinearLayout mLlSdNotAvailable;
	/**
	 * Path of the last folder that was listed; computeScrollPosition compares it with the next
	 * path.
	 */
	private String mPreviousPath;
	private FileSortHelper mFileSortHelper;
	private ImageView mIvBack;
	private LinearLayout mLlNavigationBar;
	private TextView mTvCurPath;
	private ImageView mIvPathArrow;
	private LinearLayout mLlCurPathPane;
	private ScrollView mSvDropDownList;
	private LinearLayout mLlDropDownList;
	private ImageView mIvBackUpLevel;
	private Button mBtnSendFiles;
	private TextView mTvCheckSize;
	private View mRootView;
	/**
	 * Stack of ancestor folders with the first visible row each had when it was left, so going
	 * back up can restore that position.
	 */
	private ArrayList<PathScrollPositionItem> mScrollPositionList = new ArrayList<PathScrollPositionItem>();
	private ArrayList<FileExplorerInfo> mCheckedFileNameList = new ArrayList<FileExplorerInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps must run in this order: views are looked up first, then the start path is
		// read, and only then is the adapter built and the folder listed; listeners are attached
		// last.
		mActivity = (FileExplorerActivity) getActivity();
		mRootView = inflater.inflate(R.layout.fragment_file_explorer, container, false);
		mFileIconHelper=new FileIconHelper(mActivity);
		mFileSortHelper=new FileSortHelper();
		initView();
		getIntentData();
		initData();
		initEvent();
		return mRootView;
	}

	private void initView() {
		initNaivgationBar();
		mLlSdNotAvailable = (LinearLayout) getViewById(R.id.llNavigationBar);
		mIvBack = (ImageView) getViewById(R.id.ivBack);
		mLvFileList = (ListView) getViewById(R.id.lvFileList);
		mBtnSendFiles=(Button) getViewById(R.id.btnSendFiles);
		mTvCheckSize=(TextView) getViewById(R.id.tvCheckSize);
	}

	private void initNaivgationBar() {
		mLlNavigationBar = (LinearLayout) getViewById(R.id.llNavigationBar);
		mTvCurPath = (TextView) getViewById(R.id.tvCurPath);
		mIvPathArrow = (ImageView) getViewById(R.id.ivPathArrow);
		mLlCurPathPane = (LinearLayout) getViewById(R.id.llCurPathPane);
		mSvDropDownList = (ScrollView) getViewById(R.id.svDropDownList);
		mLlDropDownList = (LinearLayout) getViewById(R.id.llDropDownList);
		mIvBackUpLevel = (ImageView) getViewById(R.id.ivBackUpLevel);
	}
	
	private void getIntentData()
	{
		Intent intent=mActivity.getIntent();
		// Sets both mRoot and mCurrentPath to "/", so the dropdown and the back-up button stop at
		// the filesystem root. The SD card path is only the starting folder.
		setRootPath("/");
		mCurrentPath=SdCardUtils.getSdCardPath();

		if(intent.getExtras()!=null)
		{
			// Any extras bundle overrides the start path. If the bundle lacks CUR_PATH,
			// mCurrentPath becomes null and onRefreshFileList lists nothing.
			mCurrentPath=intent.getStringExtra(CUR_PATH);
		}
	}
	private void initData()
	{
		mAdapter = new FileListAdapter(mActivity, mFileNameList, mFileIconHelper);
		mLvFileList.setAdapter(mAdapter);
		refreshFileList();
	}
	private void initEvent()
	{
		mIvBack.setOnClickListener(onClick);
		mLlCurPathPane.setOnClickListener(onClick);
		mIvBackUpLevel.setOnClickListener(onClick);
		mBtnSendFiles.setOnClickListener(onClick);

		mLvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				onListItemClick(parent,view,position,id);
			}
		});
	}
	
	private void setRootPath(String root) {
		mRoot = root;
		mCurrentPath = root;
	}
	@SuppressLint("ShowToast")
	private void onListItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		FileExplorerInfo lFileInfo = getItem(position);
		showDropdownNavigation(false);
		if (lFileInfo != null)
		{
			// Any name containing ".rc" anywhere, folders included, is refused with a toast before
			// it can be selected or opened.
			if(lFileInfo.fileName.contains(".rc"))
			{
				ToastUtils.display(R.string.upload_warning);
				return;
			}
			if (!lFileInfo.IsDir)
			{
				boolean selected = lFileInfo.Selected;
				if(selected)
				{
					mCheckedFileSize -= lFileInfo.fileSize;
					mCheckedFileNameList.remove(lFileInfo);
				}
				else
				{
					// The limit is checked only when adding, so unticking is always possible even
					// when nine files are already checked.
					if(mCheckedFileNameList.size()>=MAX_UPLOAD_FILES)//最多传9个
					{
						ToastUtils.display(R.string.upload_max);
						return;
					}
					mCheckedFileSize += lFileInfo.fileSize;
					mCheckedFileNameList.add(lFileInfo);
				}
				mTvCheckSize.setText(FileExplorerUtil.convertStorage(mCheckedFileSize));
				// The flag is flipped after the size text is updated; the adapter reads it on
				// notifyDataSetChanged to draw the check state.
				lFileInfo.Selected= !selected;
				mAdapter.notifyDataSetChanged();
				return;
			}
			mCurrentPath = getAbsoluteName(mCurrentPath, lFileInfo.fileName);
			refreshFileList();
		}
	}

	private void refreshFileList()
	{
		updateNavigationPane();
		onRefreshFileList();
	}
	
	private void updateNavigationPane() 
	{
		// At the root the back-up icon stays INVISIBLE, keeping its space, while the arrow is
		// GONE.
		mIvBackUpLevel.setVisibility(mRoot.equals(mCurrentPath) ? View.INVISIBLE	: View.VISIBLE);
		mIvPathArrow.setVisibility(mRoot.equals(mCurrentPath) ? View.GONE : View.VISIBLE);
		mTvCurPath.setText(mCurrentPath);
	}

	private void clearSelection()
	{
		if (isInSelection()) 
		{
			for(FileExplorerInfo f: mCheckedFileNameList)
			{
				if(f!=null) f.Selected=false;
			}
			// The flags are reset on the checked objects themselves, so items still listed redraw
			// as unchecked after onDataChanged.
			mCheckedFileNameList.clear();
			onDataChanged();
		}
	}
	
	private String getAbsoluteName(String path, String name)
	{
		// The root gets no extra separator, for example "/" and "sdcard" give "/sdcard", while
		// "/sdcard" and "DCIM" give "/sdcard/DCIM".
		return path.equals("/") ? path + name : path + File.separator + name;
	}
	
	/**
	 * Returns true when the back press was used up, either by closing the dropdown or by moving up
	 * a level. It returns false at the root so the activity can handle it.
	 */
	private boolean onBackPressed()
	{
		if (mSvDropDownList.getVisibility() == View.VISIBLE) 
		{
			mSvDropDownList.setVisibility(View.GONE);
			return true;
		}
		return doBackUpLevel();
	}
	private boolean isInSelection()
	{
		return mCheckedFileNameList.size()>0;
	}
	
	public boolean onBack()
	{
		return onBackPressed();
	}
	
	/**
	 * Paths are compared as string prefixes. For example, start at "/" and open "/sdcard": ("/",
	 * first visible row) is pushed and 0 is returned, so the new folder opens at the top. Opening
	 * "/sdcard/DCIM" then pushes ("/sdcard", 5). Going back to "/sdcard" is not a descent, so the
	 * loop runs to i=2. It returns the stored 5 and pops entries from the top down to index i-1=1,
	 * leaving [("/",3)].
	 */
	private int computeScrollPosition(String path)
	{
		int pos = 0;
		
		if (mPreviousPath != null) {
			if (path.startsWith(mPreviousPath)) {
				int firstVisiblePosition = mLvFileList.getFirstVisiblePosition();
				if (mScrollPositionList.size() == 0
						|| !mPreviousPath.equals(mScrollPositionList
						.get(mScrollPositionList.size() - 1).path)) {
					mScrollPositionList.add(new PathScrollPositionItem(mPreviousPath,
							firstVisiblePosition));
				} else {
					mScrollPositionList.get(mScrollPositionList.size() - 1).pos = firstVisiblePosition;
					pos = firstVisiblePosition;
				}
			} else {
				int i = 0;
				for (; i < mScrollPositionList.size(); ++i) {
					if (!path.startsWith(mScrollPositionList.get(i).path))
						break;
				}
				
				if (i > 0)
					pos = mScrollPositionList.get(i - 1).pos;
				
				for (int j = mScrollPositionList.size() - 1; 
						j >= i - 1 && j >= 0; --j) {
					mScrollPositionList.remove(j);
				}
			}
		}
		
		mPreviousPath = path;
		
		return pos;
	}
	
	
	// Scroll position item
	private class PathScrollPositionItem {
		PathScrollPositionItem(String s, int p) {
			path = s;
			pos = p;
		}

		String path;
		int pos;
	}
	
    private boolean onRefreshFileList()
    {
		boolean result = false;
		// The list is hidden first and only shown again in the posted runnable after setSelection.
		// An early return leaves it hidden and the empty view unchanged.
		mLvFileList.setVisibility(View.INVISIBLE);
		
		if (TextUtils.isEmpty(mCurrentPath)) {
			return result;
		}
		
		File file = new File(mCurrentPath);
		if (!file.exists() || !file.isDirectory()) {
			return result;
		}
		
		// This runs before the list is cleared, because it reads the first visible row of the
		// folder being left.
		final int pos = computeScrollPosition(mCurrentPath);
	
		ArrayList<FileExplorerInfo> fileList = mFileNameList;
		fileList.clear();
		
		File []files = file.listFiles();
		// listFiles returns null for a folder that cannot be read. The list is then cleared but
		// the adapter is not notified, and the list stays hidden.
		if (files == null) {
			result = true;
		} else {
			for (File child : files) 
			{		
				String absolutePath = child.getAbsolutePath();		
				if (FileExplorerUtil.isNormalFile(absolutePath)) 
				{
					FileExplorerInfo lFileInfo = FileExplorerUtil.GetFileInfo(child);
					if(lFileInfo!=null)
					{
						fileList.add(lFileInfo);
					}
				}
			}

			sortCurrentList(mFileSortHelper);
			
			if (fileList.size() == 0)
				result = true;
			
			showEmptyView(result);
			
			// Posting defers the scroll until the list has laid out the new data; setSelection
			// with the restored row then takes effect.
			mLvFileList.post(new Runnable() {
				@Override
				public void run() {
					mLvFileList.setSelection(pos);
					mLvFileList.setVisibility(View.VISIBLE);
				}
			});
			
			result = true;
		}

		return result;
    }
    
	private View.OnClickListener onNavigationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String path = (String) v.getTag();
			showDropdownNavigation(false);
			if (path != null) {
				// The root breadcrumb carries an empty tag (substring(0,0)), which maps back to
				// mRoot.
				if (path.isEmpty())
					mCurrentPath = mRoot;
				else
					mCurrentPath = path;
				refreshFileList();
			}
		}
	};
	
	protected void onNavigationBarClick() 
	{
		if (mSvDropDownList.getVisibility() != View.VISIBLE) 
		{

			mLlDropDownList.removeAllViews();
			String path = mCurrentPath;

			int posFrom = 0;
			int posTo = 0;
			boolean first = true;
			int left = 0;
			// Builds one dropdown row per "/" found, each tagged with the path up to that slash.
			// For "/sdcard/DCIM" this gives "/" with tag "" and "sdcard" with tag "/sdcard". The
			// last segment, "DCIM", has no slash after it, so the current folder is not listed.
			while (posTo != -1 && !path.equals("/")) {
				posTo = path.indexOf("/", posFrom);
				if (posTo == -1)
					break;
				View dropDownItem = LayoutInflater.from(mActivity).inflate(R.layout.dropdown_item, null);

				View lDropDownItem = dropDownItem.findViewById(R.id.llDropDownItem);
				lDropDownItem.setPadding(left, 0, 0, 0);
				// Each deeper level is indented 20 pixels more than its parent.
				left += 20; // indent per level
				
				ImageView ivItemIcon = (ImageView) dropDownItem.findViewById(R.id.ivItemIcon);
				ivItemIcon.setImageResource(first ? R.drawable.dropdown_icon_root
						: R.drawable.dropdown_icon_folder);
				first = false;
				
				TextView tvPathName = (TextView) dropDownItem.findViewById(R.id.tvPathName);
				String pathName = path.substring(posFrom, posTo);
				if (pathName.isEmpty())
					pathName = "/";
				tvPathName.setText(pathName);
				dropDownItem.setOnClickListener(onNavigationClick);
				dropDownItem.setTag(path.substring(0, posTo));
				posFrom = posTo + 1;
				
				mLlDropDownList.addView(dropDownItem);
			}
			
			if (mLlDropDownList.getChildCount() > 0)
				showDropdownNavigation(true);
		} else {
			showDropdownNavigation(false);
		}
	}
	
	private boolean doBackUpLevel()
	{
		showDropdownNavigation(false);
		if (!mRoot.equals(mCurrentPath)) 
		{
			File file = new File(mCurrentPath);
			// File.getParent of "/sdcard" is "/", so repeated presses end at mRoot, where the
			// check above stops them.
			mCurrentPath = file.getParent();
			refreshFileList();
			return true;
		}
		
		return false;
	}
	
	private View.OnClickListener onClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int clickedId=v.getId();
			if (v.getId() == R.id.llCurPathPane) {
				onNavigationBarClick();
				
			}
			if (clickedId== R.id.ivBackUpLevel) {
				doBackUpLevel();
			}
			if(clickedId== R.id.btnSendFiles)
			{
				// With nothing checked, the send button does nothing. Otherwise the file paths are
				// returned under the "paths" key with RESULT_OK and the activity closes.
				if(mCheckedFileNameList.size()>0)
				{
		        	ArrayList<String> paths=new ArrayList<String>();
		        	for(FileExplorerInfo f: mCheckedFileNameList)
		        	{
		        		paths.add(f.filePath);
		        	}
					Intent data=new Intent();
					data.putStringArrayListExtra("paths", paths);
					mActivity.setResult(Activity.RESULT_OK, data);
					mActivity.finish();
				}
			}
			else if(clickedId==R.id.ivBack)
			{
				mActivity.finish();
			}
		}
	};
	
	private void showDropdownNavigation(boolean show)
	{
		mSvDropDownList.setVisibility(show ? View.VISIBLE : View.GONE);
		// The arrow icon is chosen from the actual visibility, so it always matches the dropdown's
		// state.
		mIvPathArrow.setImageResource(mSvDropDownList.getVisibility() == View.VISIBLE ? R.drawable.path_arrow_up : R.drawable.path_arrow_down);
	}
	
	private void showEmptyView(boolean show)
	{
		View v = mRootView.findViewById(R.id.empty_view);
		if (v != null)
			v.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private View getViewById(int id)
	{
		return mRootView.findViewById(id);
	}
	
	private void onDataChanged()
	{
		mAdapter.notifyDataSetChanged();
	}
	private FileExplorerInfo getItem(int pos)
	{
		// Out-of-range positions give null, which onListItemClick ignores.
		return (pos >= 0 && pos <= mFileNameList.size() - 1) ? 
				mFileNameList.get(pos) : null;
	}
	
	private void sortCurrentList(FileSortHelper sort)
	{
		Collections.sort(mFileNameList, sort.getComparator());
		onDataChanged();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
}
