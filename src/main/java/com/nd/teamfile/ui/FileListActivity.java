/*
 * Shows one group's shared file list, read from the intent into the static Env fields, with
 * download on tap, upload through a local file picker and delete on long press. onCreate binds
 * FileService, and when it connects the activity registers download and upload progress listeners
 * and starts a forced RefreshTask. RefreshTask fetches the group manager list once, then capacity
 * and the file list through TeamFileManager on a background thread, and overlays the service's
 * current download progress onto the adapter. Picked uploads are stored in FileDb, added to the
 * adapter and handed to the service by intent; a finished upload triggers a non-forced refresh,
 * and a failed one removes its row. DeleteFileTask uses the mManager that RefreshTask.onPreExecute
 * assigns.
 */
package com.nd.teamfile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.teamfile.Env;
import com.nd.teamfile.R;
import com.nd.teamfile.activity.FMLocalFileActivity;
import com.nd.teamfile.db.FileDb;
import com.nd.teamfile.manager.TeamFileManager;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.FileType;
import com.nd.teamfile.sdk.type.ServerCapacity;
import com.nd.teamfile.service.FileService;
import com.nd.teamfile.util.AndroidFileContext;
import com.nd.teamfile.util.FileUtil;
import com.nd.teamfile.util.Util;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for row taps, row long presses and the two title-bar buttons, all wired
 * in onCreate.
 */
public class FileListActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Request code for the picker started from onClick; onActivityResult only handles results
	 * carrying this code.
	 */
	private static final int REQUEST_PICK = 0;
	private PullToRefreshListView listView;
	private FileListAdapter mAdapter;
	private TextView mUsageTextView = null;
	private ProgressBar mUsageProgressBar = null;
	private ImageView mBtnAddUploadFile = null;
	private ImageView mBtnHome = null;
	private FileService mService;
	private TeamFileManager mManager;
	private OpenFileHandler mHandler;
	/**
	 * Set after the first RefreshTask loads the manager list, so later refreshes of this activity
	 * instance skip that call while Env.founderUids keeps the list.
	 */
	private boolean hasGetManager = false;
	/**
	 * Empty-list message inside the list header; toggled after refresh, upload and delete.
	 */
	private TextView no_file_header;

	// 下载进度的回调函数实现
	private class DownloadProgressUpdateListener implements
			FileService.IDownloadProgressUpdateListener {

		@Override
		public void onProgressUpdate(String fid, int length) {
			// Redraws only when the adapter's setDonwloadProgress returns true for this fid.
			if (mAdapter.setDonwloadProgress(fid, length)) {
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFinish(String fid, String filepath) {
			mAdapter.setDownloadFinish(fid, filepath);
			mAdapter.notifyDataSetChanged();
			// A completed download is marked on its row and then opened at once from its saved
			// path.
			openFile(filepath);
		}

		@Override
		public void AllFinish() {

		}

	}

	/**
	 * Static and holding only a WeakReference, so messages still queued cannot keep a finished
	 * activity reachable; the adapter gets it through setHandler.
	 */
	static class OpenFileHandler extends Handler {
		private final WeakReference<FileListActivity> mFileListActivity;

		public OpenFileHandler(FileListActivity fileListActivity) {
			mFileListActivity = new WeakReference<FileListActivity>(
					fileListActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			FileListActivity fileListActivity = mFileListActivity.get();

			// The activity has been collected, so the message is dropped.
			if (null == fileListActivity) {
				return;
			}

			switch (msg.what) {
			// Message what 1 carries a file path in obj, which is opened like a finished download.
			case 1:
				fileListActivity.openFile(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	}

	// 上传进度的回调函数实现
	private class UploadProgressUpdateListener implements
			FileService.IUploadProgressUpdateListener {

		@Override
		public void onProgressUpdate(String fid, int length) {
		}

		@Override
		public void onFinish(FileInfo fileInfo, String fid) {
			// 刷新共享列表
			new RefreshTask(false).execute();
		}

		@Override
		public void AllFinish() {

		}

		@Override
		public void onError(FileInfo fileInfo) {
			// 删除数据库中的记录
			FileDb.getInstance(FileListActivity.this).deleteFile(
					fileInfo.getKeyId());
			mAdapter.deleteItem(fileInfo.getKeyId());
			mAdapter.notifyDataSetChanged();
		}

	}

	// 获取服务的回调函数实现
	private ServiceConnection mConnection = new ServiceConnection() {
		// Created once with the connection object, so the same listener instances are set on each
		// connect.
		private DownloadProgressUpdateListener dl = new DownloadProgressUpdateListener();
		private UploadProgressUpdateListener ul = new UploadProgressUpdateListener();

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// 取得FileService实例
			FileService.LocalBinder binder = (FileService.LocalBinder) service;
			mService = binder.getService();

			// 设置进度更新的回调
			mService.setDownloadProgressUpdateListener(dl);
			mService.setUploadProgressUpdateListener(ul);

			// Pull-to-refresh is enabled only once the service is known, because
			// RefreshTask.onPostExecute reads mService.getMapDownloadProgress.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					new RefreshTask(true).execute();
				}
			});

			// 获取文件列表
			new RefreshTask(true).execute();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Clears the listeners registered in onServiceConnected.
			mService.unsetDownloadProgressUpdateListener();
			mService.unsetUploadProgressUpdateListener();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent it = this.getIntent();
		// Missing extras default to 0; these static values feed every capacity, list, manager and
		// upload call below.
		Env.gid = it.getLongExtra("gid", 0);
		Env.category = it.getIntExtra("category", 0);
		Env.qid = getIntent().getLongExtra("qid", 0L);

		setContentView(R.layout.activity_shared_file_list);

		String title = getIntent().getStringExtra("title");
		// The title extra is optional; without it the layout's own title stays.
		if (title != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(title);
		}

		mUsageProgressBar = (ProgressBar) findViewById(R.id.capacity);
		mUsageTextView = (TextView) findViewById(R.id.capacity_usage);
		View header = LayoutInflater.from(this).inflate(
				R.layout.list_view_header, null);
		no_file_header = (TextView) header.findViewById(R.id.no_file);

		// 添加上传文件
		mBtnAddUploadFile = (ImageView) findViewById(R.id.add_upload_file);
		mBtnAddUploadFile.setOnClickListener(this);
		// home
		mBtnHome = (ImageView) findViewById(R.id.home);
		mBtnHome.setOnClickListener(this);

		// 获取列表
		listView = (PullToRefreshListView) findViewById(R.id.file_list_view);
		listView.getRefreshableView()
				.setSelector(android.R.color.transparent);
		mAdapter = new FileListAdapter(this);
		mHandler = new OpenFileHandler(this);
		mAdapter.setHandler(mHandler);
		// The header is added with isSelectable false and null data, so its position in the
		// wrapped adapter returns a null item.
		listView.getRefreshableView().addHeaderView(header, null, false);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);

		// 获取FileService实例
		Intent intent = new Intent(this, FileService.class);
		// Binding is asynchronous; mService stays null until onServiceConnected runs.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mConnection);

		// 服务可能尚未连接
		if (mService != null) {
			mService.unsetDownloadProgressUpdateListener();
			mService.unsetUploadProgressUpdateListener();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads from the wrapped adapter so positions account for header views; a header tap gives
		// null, which doItemClick ignores.
		Object object = parent.getAdapter().getItem(position);
		doItemClick(object);
	}

	/**
	 * 单击ListView的列表项时调用
	 * 
	 * @param object 被点击的列表项
	 */
	private void doItemClick(Object object) {
		if (object == null) {
			return;
		}
		FileInfo fileInfo = (FileInfo) object;

		// Downloading needs the network, so an offline tap on a file not yet downloaded only shows a toast.
		if (!fileInfo.isDownloaded() && !NetWorkUtils.JudgeNetWorkStatus(this)) {
			ToastUtils.display(R.string.network_error_to_set_network);
			return;
		}

		// 当文件未下载，而且也未在下载的排队队列中，那么，启动下载过程
		if (!fileInfo.isDownloaded() && !fileInfo.isDownloading()) {
			FileUtil fileUtil = new FileUtil();
			// Checks free storage against the file size before queuing; on shortage only a toast
			// is shown.
			if (!fileUtil.checkStorage(new AndroidFileContext(this),
					fileInfo.getSize())) {
				Toast.makeText(this, R.string.release_spase_for_download,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The service performs the download; setting progress 0 right away marks the row as in
			// progress before the first callback.
			Intent intent = new Intent(FileListActivity.this, FileService.class);
			intent.setAction("com.nd.teamfile.ACTION_DOWNLOAD_FILE");
			intent.putExtra("fid", fileInfo.getId());
			intent.putExtra("name", fileInfo.getName());
			startService(intent);
			mAdapter.setDonwloadProgress(fileInfo.getId(), 0);
			mAdapter.notifyDataSetChanged();

			// 当文件已下载完成，那么，按照格式，打开相应的查看方式
		} else if (fileInfo.isDownloaded()) {
			openFile(fileInfo.getLocalCachePath());
		}

		// 当文件正在下载，那么，什么也不做

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		Object object = parent.getAdapter().getItem(position);
		doItemLongClick(object);

		// Returning true consumes the long press so no ordinary click follows it.
		return true;
	}
	
	/**
	 * Linear scan of Env.founderUids, which RefreshTask fills; null or empty yields false, so only
	 * uploaders may delete before that list arrives.
	 */
	private boolean checkIsManager(long userId)
	{
		if(Env.founderUids == null || Env.founderUids.size() == 0)
			return false;
		for(long l:Env.founderUids){
			if(userId == l)
				return true;
		}
		return false;
		
	}

	/**
	 * 长按ListView的列表项时调用 当操作的文件是自己的上传文件时，弹出删除对话框，待用户确认之后，执行删除。
	 * 
	 * @param object 被长按的列表项
	 */
	private void doItemLongClick(Object object) {
		if (object == null) {
			return;
		}
		final FileInfo fileInfo = (FileInfo) object;
		long uid = ApplicationVariable.INSTANCE.getOapUid();
		// Deletion is allowed to the uploader or to any uid in the manager list.
		if (fileInfo == null || (fileInfo.getCreaterUid() != uid && !checkIsManager(uid))) {
			Toast.makeText(this, R.string.no_right_to_delete,
					Toast.LENGTH_SHORT).show();
		} else {

			// The upload progress map is keyed by keyId as a string, so keyId 42 is looked up as
			// "42"; rows still uploading cannot be deleted.
			if (mService.getMapUploadProgress().containsKey(
					fileInfo.getKeyId() + "")) {
				Toast.makeText(this, R.string.delete_uploading,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A one-entry menu, so index 0 is the delete choice.
			String[] items = { getResources().getString(R.string.delete) };
			new AlertDialog.Builder(this).setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								if (fileInfo.getState() == 0) {
								}

								// Runs the delete for this single file on a background thread.
								new DeleteFileTask().execute(fileInfo);
							}
						}
					}).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_upload_file) { // 添加上传文件
			// Without any storage directory the picker is not opened.
			HashMap<Integer, String> pathList = FileHelper
					.getStorageDirectories(this);
			if (pathList != null && pathList.size() > 0) {
				Intent i = new Intent(this, FMLocalFileActivity.class);
				i.putExtra("PATH_DIRS", pathList);
				startActivityForResult(i, REQUEST_PICK);
			} else {
				ToastUtils.display(this, R.string.chat_no_file_dir);
			}
		} else if (id == R.id.home) {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK: // 添加上传文件返回后
			// Only result code 1 carries picked paths; any other code, cancel included, goes
			// straight to super.
			if (resultCode != 1) {
				break;
			}
			if (data == null) {
				return;
			}

			ArrayList<String> selectedPathList = data.getStringArrayListExtra("paths");
			if (null == selectedPathList || selectedPathList.size() == 0) {
				return;
			}

			ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
			for (String filePath : selectedPathList) {
				// A path already listed in the adapter is skipped with a toast naming it.
				if (mAdapter!=null&&mAdapter.checkExist(filePath)) {
					String data1 = getString(R.string.canot_upload_same_filename, filePath);
					ToastUtils.display(data1);
					continue;
				}
				// 判断文件是否存在
				File file = new File(filePath);
				if (!file.exists()) {
					Toast.makeText(this, R.string.file_not_exist,
							Toast.LENGTH_SHORT).show();
					continue;
				}

				// 检查文件，当是空文件，或者超过200M的文件，是不允许添加的
				long size = file.length();
				if (size == 0) {
					Toast.makeText(this, R.string.canot_upload_null_file,
							Toast.LENGTH_SHORT).show();
					continue;
				} else if (size > 200 * 1024 * 1024) {
					Toast.makeText(this, R.string.canot_upload_over_2m,
							Toast.LENGTH_SHORT).show();
					continue;
				}

				// 排队队列中
				FileInfo treeNode = createUploadFileInfo(Env.gid, filePath);
				FileDb.getInstance(this).addFileInfo(treeNode);
				treeNode = FileDb.getInstance(this).getLastFileInfo();
				fileList.add(treeNode);
				mAdapter.addItem(treeNode);
			}
			// After the loop all accepted files go to the service in one intent.
			no_file_header.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			Intent intent = new Intent(this, FileService.class);
			intent.setAction("com.nd.teamfile.ACTION_UPLOAD_FILE");
			intent.putExtra("fileInfos", fileList);
			startService(intent);

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a local placeholder for an upload: empty id, state 0, createTime Long.MAX_VALUE,
	 * current user as creator; returns null when the path does not exist.
	 */
	private FileInfo createUploadFileInfo(long gid, String filePath) {
		File file = new File(filePath);
		FileInfo fileInfo = null;
		if (file.exists()) {
			fileInfo = new FileInfo();
			fileInfo.setId("");
			fileInfo.setCreaterUid(ApplicationVariable.INSTANCE.getOapUid());
			fileInfo.setDownloading(false);
			fileInfo.setGid(gid);
			fileInfo.setName(Util.getFilePathName(filePath));
			fileInfo.setSize(file.length());
			fileInfo.setState(0);
			fileInfo.setCreateTime(Long.MAX_VALUE);
			fileInfo.setFilepath(filePath);
		}
		return fileInfo;
	}

	/**
	 * 打开文件
	 * 
	 * @param filePath
	 *            文件缓存路径
	 */
	private void openFile(String filePath) {
		try {
			// FileType picks a viewer intent; with none, .amr files go to AudioPlayer in mode 0
			// and others get a toast, and any exception, such as no activity for the intent, gives
			// the same toast.
			FileType fileType = new FileType(new File(filePath));
			Intent intent = fileType.getIntent();
			if (intent != null)
				startActivity(intent);
			else if (filePath.endsWith(".amr")) {
				try {
					AudioPlayer.getInstance().setMode(0);
					AudioPlayer.getInstance().play(new File(filePath),
							FileListActivity.this);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(this, R.string.canot_open_this_type_file,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.canot_open_this_type_file,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 读取文件ListView列表的AsynTask
	 * 
	 */
	private class RefreshTask extends
			AsyncTask<Void, Void, FileInfoList> {
		private ProgressDialog dialog;
		private long totalSize;
		private long usageSize;
		private boolean force;

		public RefreshTask(boolean force) {
			this.force = force;
		}

		@Override
		protected FileInfoList doInBackground(Void... params) {
			// The manager list comes back in msg.obj2 and is stored in the static Env.founderUids
			// used by checkIsManager.
			if(!hasGetManager){
				BaseCommonStruct	msg = new BaseCommonStruct();
				msg.lPara = Env.gid;
				// 获取群管理员列表
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10314, msg);
				@SuppressWarnings("unchecked")
				ArrayList<Long> managers = (ArrayList<Long>) msg.obj2;
				Env.founderUids = managers;
				hasGetManager = true;
			}
			FileInfoList fileInfoList = null;
			ServerCapacity capacity = mManager.getServerCapacity(Env.gid,
					Env.category);
			// Without capacity the file list is not requested, so the result is null, the usage
			// shows 0/0 and the empty header appears.
			if (capacity != null) {
				totalSize = capacity.getCapacity();
				usageSize = capacity.getUsedSize();

				fileInfoList = mManager.getFileInfoList(Env.gid, force,
						Env.category);
			} else {
				Log.e("FileListActivity", "capacity is null");
			}

			return fileInfoList;
		}

		@Override
		protected void onPostExecute(FileInfoList result) {
			// 显示容量信息
			if (totalSize != 0) {
				String usageString = Util.getSize(usageSize) + "/"
						+ Util.getSize(totalSize);
				mUsageTextView.setText(usageString);
				// Multiplies before dividing in long arithmetic; 30 MB used of 120 MB gives
				// 30*100/120 = 25.
				mUsageProgressBar.setProgress((int) (usageSize * 100 / totalSize));
			} else {
				mUsageTextView.setText("0/0");
				mUsageProgressBar.setProgress(0);
			}

			// After new data the service's download map is reapplied, so rows still downloading
			// keep their progress across reloads.
			mAdapter.setData(result);

			// 把已经在下载的，加入到显示的进度中
			HashMap<String, Integer> mapDownloadProgress = mService
					.getMapDownloadProgress();
			Set<Map.Entry<String, Integer>> entrySet = mapDownloadProgress
					.entrySet();
			Iterator<Map.Entry<String, Integer>> ite = entrySet.iterator();
			while (ite.hasNext()) {
				Map.Entry<String, Integer> entry = ite.next();
				mAdapter.setDonwloadProgress(entry.getKey(), entry.getValue());
			}

			mAdapter.notifyDataSetChanged();

			// Ends the pull-to-refresh indicator for both pulled and programmatic refreshes.
			listView.onRefreshComplete();

			if (result == null || result.size() == 0) {
				no_file_header.setVisibility(View.VISIBLE);
			} else {
				no_file_header.setVisibility(View.GONE);
			}

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Assigned on the UI thread before doInBackground uses it.
			mManager = TeamFileManager.getInstance(FileListActivity.this);
			dialog = ProgressDialog.show(FileListActivity.this,
					getString(R.string.in_the_process),
					getString(R.string.wait_for_getting_shared_data), true);
			super.onPreExecute();
		}

	}

	/**
	 * 删除文件列表的AsynTask
	 * 
	 */
	@SuppressLint("UseSparseArrays")
	private class DeleteFileTask extends
			AsyncTask<FileInfo, Void, HashMap<Integer, Boolean>> {
		/**
		 * Deletes the given files through mManager, keying each result by keyId, then reloads
		 * capacity.
		 */
		private ProgressDialog dialog;
		private long totalSize;
		private long usageSize;
		private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(FileListActivity.this,
					getString(R.string.in_the_process),
					getString(R.string.deleteing), true);
			super.onPreExecute();
		}

		@Override
		protected HashMap<Integer, Boolean> doInBackground(FileInfo... params) {
			HashMap<Integer, Boolean> results = new HashMap<Integer, Boolean>();
			for (FileInfo fileInfo : params) {
				// Each file gets its own server delete; capacity is fetched afterwards so usage
				// reflects the deletions.
				boolean ret = mManager.deleteFile(fileInfo);
				results.put(fileInfo.getKeyId(), ret);
				fileList.add(fileInfo);
			}

			ServerCapacity capacity = mManager.getServerCapacity(Env.gid,
					Env.category);
			if (capacity != null) {
				totalSize = capacity.getCapacity();
				usageSize = capacity.getUsedSize();
			}

			return results;
		}

		@Override
		protected void onPostExecute(HashMap<Integer, Boolean> result) {
			Set<Map.Entry<Integer, Boolean>> entrySet = result.entrySet();
			Iterator<Map.Entry<Integer, Boolean>> ite = entrySet.iterator();
			while (ite.hasNext()) {
				Map.Entry<Integer, Boolean> entry = ite.next();
				// A successful delete removes the row; each failure shows its own long toast.
				if (entry.getValue()) {
					mAdapter.deleteItem(entry.getKey());
				} else {
					Toast.makeText(FileListActivity.this, R.string.delete_fail,
							Toast.LENGTH_LONG).show();
				}
			}

			// When capacity is unavailable the previous usage text and bar stay as they were.
			if (totalSize != 0) {
				String usageString = Util.getSize(usageSize) + "/"
						+ Util.getSize(totalSize);
				mUsageTextView.setText(usageString);
				mUsageProgressBar.setProgress((int) (usageSize * 100 / totalSize));
			}

			mAdapter.notifyDataSetChanged();

			// Counts remaining adapter rows to decide whether the empty message shows.
			if (mAdapter.getCount() == 0) {
				no_file_header.setVisibility(View.VISIBLE);
			} else {
				no_file_header.setVisibility(View.GONE);
			}

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			super.onPostExecute(result);
		}

	}

}
