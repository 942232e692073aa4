/*
 * Shows a grid of images for one album, or for all of a user's images when no album is passed, and
 * lets the owner add photos by camera or gallery. onCreate calls initComponent, initEvent and
 * initData, which starts GetImageDateTask through doOrRetry; its result becomes mAlbumList and is
 * drawn by refreshView. A picked photo comes back through onActivityResult to UploadImageTask,
 * which uploads it, stores it locally and prepends it through insertNewImage before the listener
 * redraws the grid. mAlbumList is shared by the load task, the upload path, the adapter, the saved
 * state and the back result.
 */
package com.nd.album.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.ui.CommonLoadingActivity;
import com.common.android.ui.gif.BitmapToolkit;
import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.album.R;
import com.nd.album.bean.AlbumInfo;
import com.nd.album.business.AlbumManager;
import com.nd.album.business.PickedCameraPhoto;
import com.nd.album.com.AlbumCom;
import com.nd.album.db.dao.AlbumDAOImpl;
import com.nd.album.ui.adapter.AlbumBrowseAdapter;
import com.nd.album.ui.widget.AlbumTaskOverView;
import com.nd.album.util.PhotoUpload;
import com.nd.android.u.AlbumCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.commonInterface.album.Image;
import com.product.android.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBrowserActivity extends CommonLoadingActivity implements
		View.OnClickListener {
	

	/**
	 * Single network load task; doOrRetry and onRestart check that it is not running, so a second
	 * load never starts alongside it.
	 */
	private GetImageDateTask getDataTask;
	private AlbumBrowseAdapter mBrowseAdapter;
	private GridView gridView;
	/**
	 * Read from the UAP_ID extra, default 0; used when parsing uploaded image JSON and in the
	 * broadcast sent on back.
	 */
	private long mOwnerNduap_uid;
	/**
	 * Read from the OAP_ID extra, default 0; used for the creator lookup, the ownership check and
	 * as the creator of new images.
	 */
	private long mOwnerOap_id;
	/**
	 * The camera and gallery buttons are shown only when this is true, after a successful load.
	 */
	private boolean isMyALbum = true;
	private ArrayList<Image> mAlbumList;

	private ProgressDialog m_dialog;
	private PickedCameraPhoto mPickOption;
	private Button ivPhoto;
	/**
	 * Chooses the panorama viewer on item click, pairs the install receiver registration with
	 * onDestroy, and hides the camera button after a load.
	 */
	private boolean isFullView = false;
	/**
	 * Compared with the jifen_code and zipai_code values that an upload returns.
	 */
	private static final int PHOTO_TASK_SUCCESS = 2;
	private AlbumInfo mAlbumInfo;
	private AlbumTaskOverView mTaskView;

	private GenericTask mUploadImageTask;
	private GenericTask mUpdateAlbumImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_browser_activity);
		initComponent();
		initEvent();
		initData(savedInstanceState);

	}
	 /**
	  * When the screen comes back into view, the grid is rebuilt from the local database. This is
	  * skipped while the network load runs, so its result is not overwritten.
	  */
	 @Override
	protected void onRestart() {
			super.onRestart();
			if (getDataTask == null
					|| getDataTask.getStatus() != AsyncTask.Status.RUNNING) {
				if (mAlbumList != null) {
					mAlbumList=getLocalData();
					refreshView();
				}
			}
	 }
	@Override
	public void onResume() {
		super.onResume();
		if (isFullView) {
			AlbumCallOtherModel.registerInstallReceiver(this);
		}

	}

	/**
	 * Reads local images by album id when an album is given, otherwise by creator id.
	 */
	private ArrayList<Image> getLocalData() {
		ArrayList<Image> mImageList = null;
		if (mAlbumInfo != null) {
			mImageList = AlbumDAOImpl.INSTANCE
					.getImageListByAlbumId(mAlbumInfo.mAlbumId);
		} else {
			mImageList = AlbumDAOImpl.INSTANCE
					.getImageListByCreatorId(mOwnerOap_id);
		}
		return mImageList;
	}

	/**
	 * A fresh start reads the intent extras; recreation restores the keys written by
	 * onSaveInstanceState, including the list. Either way a network load is attempted afterwards,
	 * or the retry layout is shown when there is no network.
	 */
	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Intent intent = this.getIntent();
			mOwnerNduap_uid = intent.getLongExtra("UAP_ID", 0l);
			mOwnerOap_id = intent.getLongExtra("OAP_ID", 0l);
			// With no OAP_ID extra the id is 0, so this is true only if the current user's oap uid
			// is also 0.
			isMyALbum = (mOwnerOap_id == ApplicationVariable.INSTANCE
					.getIUser().getOapUid());
			mAlbumInfo = (AlbumInfo) intent
					.getSerializableExtra("ALBUM_INFO");
			isFullView = mAlbumInfo != null && mAlbumInfo.isFullViewAlbum();
		} else {
			mOwnerNduap_uid = savedInstanceState.getLong("UAP_ID");
			mAlbumList = (ArrayList<Image>) savedInstanceState
					.getSerializable("AlbumList");
			mOwnerOap_id = savedInstanceState.getLong("OAP_ID");
			isMyALbum = savedInstanceState.getBoolean("isMyALbum");
			mAlbumInfo = (AlbumInfo) savedInstanceState
					.getSerializable("ALBUM_INFO");
			isFullView = savedInstanceState.getBoolean("isFullView");
		}
		if (mAlbumInfo != null) {
			titleText.setText(mAlbumInfo.mAlbumName);
		} else {
			titleText.setText(R.string.photo);
		}

		// Guarantees a non-null list before any load completes, because doBack reads its size.
		if (mAlbumList == null) {
			mAlbumList = new ArrayList<Image>();

		}
		if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
			ToastUtils.display(R.string.network_error_to_set_network);
			showRetryLayout();
		} else {
			doOrRetry();
		}
	}

	/**
	 * Both header action buttons share one visibility. They start GONE and are shown after a load
	 * only for the user's own album.
	 */
	private void setRightBtbVisible(int visibility) {
		rightBtn.setVisibility(visibility);
		ivPhoto.setVisibility(visibility);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("OAP_ID", mOwnerOap_id);
		outState.putBoolean("isMyALbum", isMyALbum);
		outState.putLong("UAP_ID", mOwnerNduap_uid);
		outState.putSerializable("AlbumList", mAlbumList);
		outState.putSerializable("ALBUM_INFO", mAlbumInfo);
		outState.putBoolean("isFullView", isFullView);
		
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		gridView = (GridView) findViewById(R.id.album_grid_view);
		mPickOption = new PickedCameraPhoto(this);
		mTaskView = (AlbumTaskOverView) findViewById(R.id.view_taskover);
		titleText = (TextView) findViewById(R.id.header_text_title);
		ivPhoto = (Button) findViewById(R.id.header_btn_right2);
		this.rightBtn.setBackgroundResource(R.drawable.btn_xy_camera_normal_selected);
		this.ivPhoto.setBackgroundResource(R.drawable.btn_xy_album_normal_selected);
		// One LayoutParams object is given to both header buttons, so both wrap their content.
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ivPhoto
				.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		ivPhoto.setLayoutParams(lp);
		rightBtn.setLayoutParams(lp);
		setRightBtbVisible(View.GONE);
	}

	/**
	 * A null or empty list shows the no-data view. Otherwise the adapter is created once and later
	 * re-pointed at the current list, since mAlbumList may be replaced by a new object.
	 */
	private void refreshView() {
		if (mAlbumList == null || mAlbumList.size() == 0) {
			showNoData(R.string.no_photo);
			gridView.setVisibility(View.GONE);
		} else {
			if (mBrowseAdapter == null) {
				mBrowseAdapter = new AlbumBrowseAdapter(this,true);
				mBrowseAdapter.setImageList(mAlbumList);
				this.gridView.setAdapter(mBrowseAdapter);
			} else {
				mBrowseAdapter.setImageList(mAlbumList);
				mBrowseAdapter.notifyDataSetChanged();
			}
			hideAllCommonView();
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the first back press is handled by doBack; repeats from a held key fall through to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			doBack();
			isProcessed = true;
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}

	/**
	 * With an album, the caller gets its id and current image count through the result intent.
	 * Without one, the owner's uid and list are broadcast instead.
	 */
	private void doBack() {
		if (mAlbumInfo != null) {
			Intent data = new Intent();
			data.putExtra("album_id", mAlbumInfo.mAlbumId);
			data.putExtra("size", mAlbumList.size());
			this.setResult(RESULT_OK, data);
		} else
			PersonInfoBroadHelper.INSTANCE.sendModifyAlbumBroadCast(this,
					mOwnerNduap_uid, mAlbumList);

		this.finish();
	}
	@Override
	protected void initEvent() {
		leftBtn.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mAlbumList, which is the same list handed to the adapter in
				// refreshView.
				Image image = mAlbumList.get(position);

				if (image != null) {
					if (AlbumBrowserActivity.this.isFullView) {
						// Full-view albums open the panorama action with the session id and
						// ownership flag; all others open PictureFragmentActivity.
						Intent in = new Intent("android.nd.action.AlbumPanorama");
						in.putExtra("albumlist", mAlbumList);
						in.putExtra("image_position", position);
						in.putExtra("oap_id", mOwnerOap_id);
						in.putExtra("sid", ApplicationVariable.INSTANCE
								.getLocalSid());
						in.putExtra("isMy", isMyALbum);
						AlbumCallOtherModel.toPanonamaGL(
								AlbumBrowserActivity.this, in);
					} else {
						Intent intent = new Intent();
						intent.setClass(AlbumBrowserActivity.this, PictureFragmentActivity.class);
						intent.putExtra("position",position);
						intent.putExtra("albumlist",mAlbumList);
						intent.putExtra("oap_id",mOwnerOap_id);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Stops running tasks and removes the temporary camera file before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (mUploadImageTask != null
				&& mUploadImageTask.getStatus() == AsyncTask.Status.RUNNING) {
			mUploadImageTask.cancel(true);
		}
		if (mUpdateAlbumImage != null
				&& mUpdateAlbumImage.getStatus() == AsyncTask.Status.RUNNING) {
			mUpdateAlbumImage.cancel(true);
		}

		mPickOption.deleTempCameraFile();

		if (isFullView) {
			AlbumCallOtherModel.unRegisterInstallReceiver(this);
		}

		super.onDestroy();
	}

	/**
	 * Every OK result goes to the upload path whatever the request code; mPickOption turns the
	 * code and data into a photo Uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			uploadImage(requestCode, data);
		}
	}

	/**
	 * Produces the bytes that are both hashed and uploaded, so the duplicate check and the upload
	 * see identical content. PNG is lossless, so the quality value has no effect.
	 */
	public byte[] encode(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

	private void openImageCaptureMenu() {
		mPickOption.openImageCaptureMenu();
	}

	private void openPhotoLibraryMenu() {
		mPickOption.openPhotoLibraryMenu();
	}

	/**
	 * Only one upload runs at a time; a photo picked while one is running is ignored.
	 */
	private void uploadImage(int requestCode, Intent data) {

		if (mUploadImageTask == null
				|| mUploadImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			mUploadImageTask = new UploadImageTask(requestCode,
					data);
			mUploadImageTask.setListener(mUploadImageTaskListener);
			TaskParams params = new TaskParams();
			mUploadImageTask.execute(new TaskParams[] { params });
		}

	}

	/**
	 * Captures the request code and result intent at creation so the pick can be resolved off the
	 * UI thread.
	 */
	private class UploadImageTask extends GenericTask {
		private String mImageName;
		public int sJfCode = 0;
		public int zpCode = 0;
		private Bitmap mMyAvatarBig = null;
		private int mRequestCode;
		private Intent mData;

		public UploadImageTask(int requestCode, Intent data) {
			mRequestCode = requestCode;
			mData = data;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Uri photouri = null;
			try {
				// The image is decoded with a 1200 bound, then retried with a 600 bound if that
				// returns null. The finally block deletes the temporary camera file even when
				// decoding throws.
				photouri = mPickOption.onActivityResult(mRequestCode, mData);
				if (photouri != null) {
					String path = photouri.getPath();
					mMyAvatarBig = BitmapToolkit
							.loadLocalBitmapRoughScaled(path, 1200);
					if (mMyAvatarBig == null) {
						mMyAvatarBig = BitmapToolkit
								.loadLocalBitmapRoughScaled(path, 600);
					}
				}
			} finally {
				mPickOption.deleTempCameraFile();
			}
			// The result stays FAILED on every path except a new image accepted by the server.
			TaskResult result=TaskResult.FAILED;
			if (mMyAvatarBig != null) {
				mImageName = TimeUtils.generateLong() + ".jpg";

			if (ApplicationVariable.INSTANCE.getCurrentUserInfo() == null) {
				result= TaskResult.FAILED;
			} else {
				// The album id is resolved in order: the passed album, then the value stored in
				// shared preferences, then the server's default album for the current user, which
				// is stored for next time. A final 0 ends the task as FAILED.
				long albumId = 0;
				if (mAlbumInfo != null) {
					albumId = mAlbumInfo.mAlbumId;
				} else {
					albumId = AlbumManager.INSTANCE.getAlbumIdFormSharePf(AlbumBrowserActivity.this);
				}
				try {
					if (albumId == 0) {
						albumId = AlbumCom
								.getInstance()
								.getDefaultAlbumId(
										ApplicationVariable.INSTANCE.getCurrentUserInfo()
										.getOapUid());
						if (albumId == 0) {
							return TaskResult.FAILED;
						} else {
								AlbumManager.INSTANCE.saveAlbumIdToSharePf(AlbumBrowserActivity.this, albumId);
						}
					}

					// The MD5 of the encoded bytes is checked against local images for the current
					// user and album before any network call.
					byte[] mBytes = encode(mMyAvatarBig);
					String	md5 = MD5ArithmeticUtils.getMD5OfBytes(mBytes);
					// message "1" marks an image that is already in the album
					if (AlbumDAOImpl.INSTANCE.isExists(md5,ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid(), albumId)) {
						message = "1";
						result= TaskResult.FAILED;
					}else{
						// pic_type is 1 for a full-view album and 0 otherwise.
						int pic_type=0;
						if(mAlbumInfo!=null&&mAlbumInfo.isFullViewAlbum()){
							pic_type=1;
						}
						JSONObject retjson = PhotoUpload.upoadPhotoByte(md5,mBytes, albumId,
								mImageName,pic_type);
						// A null response leaves the result FAILED. When "exist" is true the
						// server already had the image, but it is still saved and prepended
						// locally, and message "1" makes the listener show the already-exists
						// toast.
						if (retjson != null) {
							if (retjson.optBoolean("exist")) {
								message = "1";
								Image image = new Image();
								image.parseImageInfoJson(retjson,
										mOwnerNduap_uid, albumId);
								insertNewImage(image);
								result= TaskResult.FAILED;
							} else {
								// These codes are read later by the listener to choose which task
								// overview lines to show.
								sJfCode = retjson.optInt("jifen_code");
								zpCode = retjson.optInt("zipai_code");
								Image image = new Image();
								image.parseImageInfoJson(retjson,
										mOwnerNduap_uid, albumId);
								insertNewImage(image);
								result=TaskResult.OK; 
							}
						}
					}
					

				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				
			}
		 }
			return result;
		}
	}

	/**
	 * Runs on the background thread. It sets the owner as creator and writes the image to the
	 * database before queueing the list change on the UI thread.
	 */
	private void insertNewImage(final Image image) {
		image.setCreateUid(mOwnerOap_id);
		AlbumDAOImpl.INSTANCE.updateImageInfo(image);
		if (mAlbumList == null) {
			mAlbumList = new ArrayList<Image>();
		}
		// New images go to index 0, so the newest upload appears first in the grid. The list is the
		// adapter's, so it changes on the UI thread, before the task's result redraws the grid.
		runOnUiThread(new Runnable() {
			public void run() {
				mAlbumList.add(0, image);
			}
		});
	}

	/**
	 * An indeterminate dialog is kept in m_dialog so onPostExecute can dismiss it.
	 */
	private void beginDialog(String rString) {
		m_dialog = ProgressDialog.show(this, rString, getResources().getString(R.string.wait_for_uploading), true);
	}

	private TaskListener mUploadImageTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			beginDialog(AlbumBrowserActivity.this.getResources().getString(
					R.string.uploading_pic));

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On success the grid is redrawn and each overview line is shown only when its code
			// equals 2. The animation runs if either is shown. For example, jifen_code 2 and
			// zipai_code 0 show the first line, hide the second, and animate.
			if (result == TaskResult.OK) {
				ToastUtils.display(AlbumBrowserActivity.this,R.string.upload_pic_success);
				refreshView();
				if (task instanceof UploadImageTask) {
					UploadImageTask upTask = ((UploadImageTask) task);
					boolean finishTask=false;
					if (upTask.sJfCode == PHOTO_TASK_SUCCESS) {
						mTaskView.setFirstLineVisibility(View.VISIBLE);
						finishTask=true;
					} else {
						mTaskView.setFirstLineVisibility(View.GONE);
					}
					
					if (upTask.zpCode == PHOTO_TASK_SUCCESS) {
						mTaskView.setSecondLineVisibility(View.VISIBLE);
						finishTask=true;
					} else {
						mTaskView.setSecondLineVisibility(View.GONE);
					}
					if(finishTask){
						mTaskView.beginAnimate(true);
					}
				}
			} else if (task.getMessage() != null
					&& task.getMessage().equals("1")) {
				refreshView();
				ToastUtils.display(AlbumBrowserActivity.this, R.string.pic_exist);
			} else if (!NetWorkUtils
					.JudgeNetWorkStatus(AlbumBrowserActivity.this)) {
				ToastUtils.display(AlbumBrowserActivity.this,
						R.string.check_network_for_upload_fail);
			} else {
				ToastUtils.display(AlbumBrowserActivity.this, R.string.upload_pic_fail);
			}

			// The dialog is dismissed on every outcome.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
		}

		@Override
		public String getName() {
			return "deleteGroup";
		}
	};

	/**
	 * Starts a new load each time, because an AsyncTask instance can execute only once. Nothing
	 * happens if a load is already running.
	 */
	@Override
	protected void doOrRetry() {
		if (getDataTask == null
				|| getDataTask.getStatus() != AsyncTask.Status.RUNNING) {
			getDataTask = new GetImageDateTask();
			getDataTask.execute();
		}
	}

	/**
	 * The right button opens the camera menu, the second right button opens the gallery menu, and
	 * the left button behaves like back.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.header_btn_right) {
			openImageCaptureMenu();
		} else if (i == R.id.header_btn_right2) {
			openPhotoLibraryMenu();
		} else if (i == R.id.header_btn_left) {
			doBack();
		}
	}
	
	/**
	 * Fetches the latest image list from the network, for the album if one was given, otherwise
	 * for the owner. Any exception is printed and yields null.
	 */
	class GetImageDateTask extends AsyncTask<Void, Void, ArrayList<Image>> {

		@Override
		protected ArrayList<Image> doInBackground(Void... params) {
			ArrayList<Image> temp = null;
			try {
				if (mAlbumInfo != null) {
					
					temp = AlbumManager.INSTANCE.getNewAlbumImageListFromNet(mAlbumInfo.mAlbumId);
				} else {
					temp = AlbumManager.INSTANCE.getNewUserImageListFromNet(mOwnerOap_id);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPreExecute() {
			showLoadingLayout();
		}

		/**
		 * null shows an error toast and the retry layout. Otherwise the list is replaced and
		 * redrawn, and the user's own album shows its buttons; full-view albums keep only the
		 * gallery button.
		 */
		@Override
		protected void onPostExecute(ArrayList<Image> result) {
			if (result == null) {
				ToastUtils.display(AlbumBrowserActivity.this,R.string.alblst_update_err);
				showRetryLayout();
			} else {
				mAlbumList = result;
				refreshView();
				if(isMyALbum){
					setRightBtbVisible(View.VISIBLE);
					if(mAlbumInfo != null&&mAlbumInfo.isFullViewAlbum())
						rightBtn.setVisibility(View.GONE);
				}
					
			}

		}
	}

}
