/*
 * Shows one group's photos grouped by day, keeps them in a local database synced with the server,
 * and lets the user upload a new photo. initData reads the group id, category and qid from the
 * intent. It then starts either GetGAlbumTask (nothing stored locally) or GetNewImageTask (fetch
 * newer images and drop deleted ones). Both tasks call setGroupImage, which turns the stored
 * images into mGImageItems, and then call updateView, which hands those rows to the adapter.
 * Picking a photo goes through onActivityResult to UpdateImageTask, which uploads it and places it
 * into mGImageItems with doAddImage. The tasks share defaultGAlbumId, mAlbumList and mGImageItems
 * with the activity's own methods.
 */
package com.nd.album.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.android.ui.gif.BitmapToolkit;
import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.album.R;
import com.nd.album.bean.GroupImageList;
import com.nd.album.business.PickedCameraPhoto;
import com.nd.album.com.AlbumCom;
import com.nd.album.db.dao.GroupAlbumDAOImpl;
import com.nd.album.ui.adapter.GroupAlbumAdapter;
import com.nd.album.util.PhotoUpload;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.album.Image;
import com.product.android.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子相册
 */
public class GroupAlbumActivity extends Activity {

	// Log
	protected static final String TAG = "GroupAlbumActivity";
	// Context
	protected Context context = this;
	// Adapter
	private GroupAlbumAdapter mGAlbumAdapter = null;
	// 数据源列表
	private ArrayList<Image> mAlbumList = null;
	/** 请求参数的圈子ID */
	private long gid = -1l;

	/** 类型 */
	private int mCategory = -1;

	/**
	 * Passed to the adapter constructor and saved with the instance state; stays 0 when the intent
	 * has no qid.
	 */
	private long mQid = 0;
	// Task
	private GenericTask getGAlbumTask = null;
	private GenericTask updateImageTask = null;
	private GenericTask getNewImageTask = null;
	// 默认圈子相册ID
	private long defaultGAlbumId = -1l;
	/**
	 * Opens the camera or photo library, turns the returned result into a file URI and deletes the
	 * temporary camera file afterwards.
	 */
	private PickedCameraPhoto pickOption = null;

	/**
	 * Set on the UI thread in onActivityResult and read later by UpdateImageTask to encode and
	 * upload.
	 */
	private Bitmap mMyAvatarBig = null;

	/**
	 * Flat row list for the adapter: rows with a null imageList are headers (non-zero year is a
	 * year header, year 0 a separator between days of the same year), the others hold one day's
	 * images and a time label.
	 */
	private ArrayList<GroupImageList> mGImageItems = null;

	private ProgressBar mProBar = null;

	private View mVeritcalLine = null;

	private View noData = null;

	private ListView lv = null;
	/**
	 * 是否刚从onActivityResult返回
	 */
	private boolean mIsOnActivityResult = false;

	
	

	/**
	 * The progress bar stays visible until a task's onPostExecute calls updateView; the adapter
	 * receives rows only through updateView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_album_activity);
		mProBar = (ProgressBar)findViewById(R.id.progressBar);
		mVeritcalLine = findViewById(R.id.vertical_line);
		noData = findViewById(R.id.tvNodata);
		mProBar.setVisibility(View.VISIBLE);
		mVeritcalLine.setVisibility(View.GONE);
		initData(savedInstanceState);
		pickOption = new PickedCameraPhoto(this);
		lv = (ListView) findViewById(R.id.group_album_list);	
		//初始化adapter
		mGAlbumAdapter = new GroupAlbumAdapter(context, mQid);
		mGAlbumAdapter.setCategory(mCategory);
		lv.setAdapter(mGAlbumAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// gid and qid are put as longs and read back in initData through getSerializable, which
		// returns the boxed Long.
		super.onSaveInstanceState(outState);
		outState.putLong("gid", gid);
		outState.putLong("qid", mQid);
		outState.putSerializable("AlbumList", mAlbumList);
		outState.putInt("category", mCategory);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is reloaded from the database on every restart so that doBack returns current
		// data.
		mAlbumList = (ArrayList<Image>) GroupAlbumDAOImpl.INSTANCE.findImages(gid);
		// The flag set in onActivityResult makes one restart skip regrouping and redrawing; it is
		// cleared here in both cases.
		if (!mIsOnActivityResult){
			setGroupImage();
			updateView();
		}
		mIsOnActivityResult = false;
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param savedInstanceState
	 */
	private void initData(Bundle savedInstanceState) {
		// 取得gid
		if (getIntent().getExtras().containsKey("gid")) {
			gid = getIntent().getExtras().getLong("gid");
		}

		// gid and category both start at -1, so an intent missing either of them ends the activity
		// below.
		if (getIntent().getExtras().containsKey("category")) {
			mCategory = getIntent().getExtras().getInt("category");
		}
		
		// 取得qid
		if (getIntent().getExtras().containsKey("qid")) {
			mQid = getIntent().getExtras().getLong("qid");
		}

		// gid或类型无效的话，直接返回
		if (-1 == gid || -1 == mCategory) {
			this.finish();
		} else {
			if (savedInstanceState == null) {
				// 先在本地数据库中查，本地没有就去服务端请求，本地有则向服务端取新增的图片
				mAlbumList = (ArrayList<Image>) GroupAlbumDAOImpl.INSTANCE.findImages(gid);
				if ((mAlbumList == null) || (mAlbumList.size() == 0)) {
					

					if (getGAlbumTask == null
							|| getGAlbumTask.getStatus() != AsyncTask.Status.RUNNING) {
						getGAlbumTask = new GetGAlbumTask();
						TaskParams params = new TaskParams();
						getGAlbumTask.execute(params);
					}
				} else {
					if (getNewImageTask == null
							|| getNewImageTask.getStatus() != AsyncTask.Status.RUNNING) {
						getNewImageTask = new GetNewImageTask();
						TaskParams params = new TaskParams();
						getNewImageTask.execute(params);
					}
				}
			} else {
				// On recreation the list comes from the bundle, and an incremental sync always
				// runs.
				gid = (Long) savedInstanceState.getSerializable("gid");
				mQid = (Long) savedInstanceState.getSerializable("qid");
				mAlbumList = (ArrayList<Image>) savedInstanceState.getSerializable("AlbumList");
				getNewImageTask = new GetNewImageTask();
				TaskParams params = new TaskParams();
				getNewImageTask.execute(params);
			}
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            点击控件View
	 */
	public void doOnclick(View v) {
		// Only the camera icon and the left header button are handled; any other id is ignored.
		int id = v.getId();
		if (id == R.id.ivCamera) {
			showPickPhotoWayDlg();
		} else if (id == R.id.header_btn_left) {
			doBack();
		}

	}

	/**
	 * 显示对话选择框
	 */
	private void showPickPhotoWayDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CharSequence fromCamera = getString(R.string.upload_portrait_camera);
		CharSequence fromLib = getString(R.string.upload_portrait_pic);

		// The order of this array must match the switch below: position 0 is the camera and
		// position 1 the photo library.
		builder.setItems(new CharSequence[] { fromCamera, fromLib },
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface di, int position) {
						di.dismiss();
						switch (position) {
						case 0:// from camera

							pickOption.openImageCaptureMenu();
							break;
						case 1:// from photo library

							pickOption.openPhotoLibraryMenu();
							break;
						}
					}
				});
		CharSequence title = getString(R.string.upload_pic);
		builder.setTitle(title);
		builder.create().show();
	}

	/**
	 * 回退
	 */
	private void doBack() {
		// The caller receives the current image list under "albumlist", and the result is always
		// RESULT_OK.
		Intent data = new Intent();
		data.putExtra("albumlist", mAlbumList);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	/**
	 * 通知更新view
	 */
	private void updateView(){
		// A null or empty row list shows the no-data view and hides the list; otherwise the
		// adapter gets the rows and is told to refresh.
		if (mGImageItems == null || mGImageItems.size() == 0 ) {
			mProBar.setVisibility(View.GONE);
			mVeritcalLine.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			
		} else {		
			mGAlbumAdapter.setGImageItems(mGImageItems);
			mGAlbumAdapter.notifyDataSetChanged();
			mProBar.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			mVeritcalLine.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored entirely, and the restart flag stays unset.
		if (resultCode == RESULT_OK) {
			try {
				// The progress bar shows while the bitmap loads and the upload runs;
				// UpdateImageTask's onPostExecute hides it again.
				mProBar.setVisibility(View.VISIBLE);
				mVeritcalLine.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
				Uri photouri = pickOption.onActivityResult(requestCode,
						data);
				if (photouri != null) {
					String path = photouri.getPath();
					// 先按1200加载，失败再按600加载
					mMyAvatarBig = BitmapToolkit.loadLocalBitmapRoughScaled(
							path, 1200);
					if (mMyAvatarBig == null) {
						mMyAvatarBig = BitmapToolkit.loadLocalBitmapRoughScaled(
								path, 600);
					}
				}

				if (mMyAvatarBig != null) {
					// 此处更新服务器
					imageName = TimeUtils.generateLong() + ".jpg";
					updateImage();
				} else {
					ToastUtils.display(context, R.string.upload_fail);
				}

			} finally {
				// The finally block deletes the temporary camera file and sets the flag even if
				// loading the bitmap throws.
				pickOption.deleTempCameraFile();
				mIsOnActivityResult = true;
			}
		}
	}

	private String imageName;

	/**
	 * 上传图片
	 */
	private void updateImage() {
		if (updateImageTask == null
				|| updateImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			updateImageTask = new UpdateImageTask();
			TaskParams params = new TaskParams();
			updateImageTask.execute(params);
		}
	}

	/**
	 * Encodes as PNG, which is lossless, so Android ignores the quality value of 90; the same
	 * bytes are hashed for the duplicate check and uploaded.
	 */
	public byte[] encode(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

	/**
	 * 从本地数据库取图片，按日期分组后给mGImageItems赋值
	 */
	private void setGroupImage() {
		// Rebuilds the rows from the database, walking the image list from its last element back
		// to index 0 so that the list's tail comes out first.
		try {
			int curdd;
			int lastdd = 0;
			int curmm;
			int lastmm = 0;
			int curyyyy;
			int lastyyyy = 0;
			CharSequence cs = null;
			CharSequence last_cs = null;
			ArrayList<Image> al = null;
			Image image = null;
			// Old rows are cleared first; if the list is still null, addGroupImageList creates it.
			if (mGImageItems != null && mGImageItems.size() > 0){
				mGImageItems.clear();
			}

			mAlbumList = (ArrayList<Image>) GroupAlbumDAOImpl.INSTANCE.findImages(gid);
			if ((mAlbumList != null) && (mAlbumList.size() != 0)) {
				// Time.month is zero-based, hence the +1 so that it compares with the MM field
				// parsed below.
				Time t = new Time("GMT+8");
				t.setToNow();
				int year = t.year, month = t.month + 1, date = t.monthDay;

				int length = mAlbumList.size() - 1;
				for (int i = length; i >= 0; i--) {
					image = mAlbumList.get(i);

					// getUpdateTime holds seconds, so it is multiplied by 1000 for Date. In
					// "dd/MM/yyyy HH:mm:ss", characters 0-2 are the day, 3-5 the month, 6-10 the
					// year and 11-16 "HH:mm". The label is HH:mm for today and dd/MM for any other
					// day.
					String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(Long.parseLong(image.getUpdateTime()) * 1000));
					curdd = Integer.parseInt(time.substring(0, 2));
					curmm = Integer.parseInt(time.substring(3, 5));
					curyyyy = Integer.parseInt(time.substring(6, 10));
					if (curdd == date && curmm == month && curyyyy == year)
						cs = time.subSequence(11, 16);
					else
						cs = time.subSequence(0, 5);

					//第一条数据进入
					if (i == length) {
						// Example, days A, A, then B of the same year: rows become the year
						// header, group [A, A], separator (year 0), group [B]; if B's year
						// differs, a year header replaces the separator.
						lastdd = curdd;
						lastmm = curmm;
						lastyyyy = curyyyy;
						last_cs = cs;
						// 增加年
						addGroupImageList(null, lastyyyy, null, -1);
						al = new ArrayList<Image>();
						al.add(image);
					} else if (curdd != lastdd || curmm != lastmm
							|| curyyyy != lastyyyy) {
						// 日期变化，先保存上一组
						addGroupImageList(al, lastyyyy, last_cs.toString(),
								-1);
						if (curyyyy != lastyyyy) {
							addGroupImageList(null, curyyyy, null, -1);
						} else {
							addGroupImageList(null, 0, null, -1);
						}
						al = new ArrayList<Image>();
						al.add(image);
						lastdd = curdd;
						lastmm = curmm;
						lastyyyy = curyyyy;
						last_cs = cs;
					} else {
						al.add(image);
					}
					// The last image processed flushes the group still being built.
					if (i == 0)
						addGroupImageList(al, lastyyyy, last_cs.toString(),
								-1);
				}
			}
		} catch (Exception e) {
			// Any parse failure stops the walk and leaves the rows built so far.
			e.printStackTrace();
		}
	}

	/**
	 * 更新时，增加图片，并在界面显示
	 * 
	 * @param image
	 *            Image,修改的图像
	 */
	private boolean doAddImage(Image image) {
		// Stores the image in the database and in mAlbumList, then places it among the rows by
		// comparing it with the first image of the first row that holds images.
		try {
			int dd1;
			int dd2;
			int mm1;
			int mm2;
			int yyyy1;
			int yyyy2;
			CharSequence cs;
			ArrayList<Image> al;
			GroupAlbumDAOImpl.INSTANCE.insertImage(image);
			if (mAlbumList == null) {
				mAlbumList = new ArrayList<Image>();
			}
			mAlbumList.add(image);
			
			String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(Long.parseLong(image.getUpdateTime())*1000));
			yyyy1 = Integer.parseInt(time.substring(6, 10));
			cs = time.subSequence(11, 16);
			if (mGImageItems != null) {
				int position = -1;
				ArrayList<Image> tempImageList = null;
				for (int i = 0; i < mGImageItems.size(); i++){
					tempImageList = mGImageItems.get(i).imageList;
					if(tempImageList != null) {
						position = i;
						break;
					}
				}
				// When the rows hold only headers, the method returns false, though the image is
				// already stored.
				if (tempImageList == null) return false;
				Image image2 = tempImageList.get(0);
				dd1 = Integer.parseInt(time.substring(0, 2));
				mm1 = Integer.parseInt(time.substring(3, 5));
				time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(Long.parseLong(image2.getUpdateTime())*1000));
				yyyy2 = Integer.parseInt(time.substring(6, 10));
				if (yyyy1 != yyyy2) {
					al = new ArrayList<Image>();
					al.add(image);
					addGroupImageList(null, yyyy1, null, 0);
					addGroupImageList(al, yyyy1, cs.toString(), -1);
				} else {
					dd2 = Integer.parseInt(time.substring(0, 2));
					mm2 = Integer.parseInt(time.substring(3, 5));
					// On the same day and month the image goes first in that group, and the row is
					// replaced so its label becomes the new image's HH:mm.
					if (dd1 == dd2 && mm1 == mm2) {
						tempImageList.add(0, image);
						setGroupImageList(position, tempImageList, yyyy1, cs.toString());
					} else {
						al = new ArrayList<Image>();
						al.add(image);
						// A new day in the same year gets a group inserted at the position of the
						// old first group, followed by a separator ahead of the old group.
						addGroupImageList(al, yyyy1, cs.toString(), position);
						addGroupImageList(null, 0, null, position + 1);
					}
				}
			} else {
				al = new ArrayList<Image>();
				al.add(image);
				addGroupImageList(null, yyyy1, null, 0);
				addGroupImageList(al, yyyy1, cs.toString(), -1);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * 取得本地与服务端两个id数组的差集
	 * 
	 * @param delList
	 *            删除数据id数组
	 */
	private void chafen(List<Long> delList) {
		// Merges local ids (walked forward) with server ids (walked backward), which needs both
		// orders to ascend. Example: local [1,3,5], server [6,5,2,1]: 1 matches, 2 goes to
		// addList, 3 to delList, 5 matches, and 6 is left over for addList.
		if (delList == null) {
			return;
		}
		List<Long> list1 = GroupAlbumDAOImpl.INSTANCE.getImageIds(gid);
		if ((list1 == null) || (list1.size() == 0)) {
			return;
		}
		List<Long> list2 = null;
		try {
			list2 = AlbumCom.getInstance().getGPhotoIds(String.valueOf(gid),
					String.valueOf(defaultGAlbumId), null, null, null, true);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed or empty server reply returns early, so delList stays empty and nothing is
		// deleted.
		if ((list2 == null) || (list2.size() == 0)) {
			return;
		}
		List<Long> addList = new ArrayList<Long>();
		// delList is cleared before filling, so only ids present locally but missing on the server
		// end up in it.
		delList.clear();
		int i = 0;
		int j = list2.size() - 1;
		for (; i < list1.size() && j >= 0;) {
			long id1 = list1.get(i);
			long id2 = list2.get(j);
			if (id1 == id2) {
				i++;
				j--;
			} else if (id1 < id2) {
				addList.add(id2);
				j--;
			} else if (id1 > id2) {
				delList.add(id1);
				i++;
			}
		}
		for (; i < list1.size(); i++) {
			delList.add(list1.get(i));
		}
		for (; j >= 0; j--) {
			addList.add(list2.get(j));
		}
	}
	
	private void addGroupImageList(ArrayList<Image> al, int year, String time, int loc) {
		GroupImageList gil = new GroupImageList();
		gil.imageList = al;
		gil.time = time;
		gil.year = year;
		if (mGImageItems == null)
			mGImageItems = new ArrayList<GroupImageList>();
		// A loc from 0 to size-1 inserts at that position; -1 or any value past the end appends.
		if (loc >= 0 && loc < mGImageItems.size())
			mGImageItems.add(loc, gil);
		else
			mGImageItems.add(gil);
	}
	
	private void setGroupImageList(int position, ArrayList<Image> al, int year, String time) {
		GroupImageList gil = new GroupImageList();
		gil.imageList = al;
		gil.time = time;
		gil.year = year;
		// Replaces the existing row, so mGImageItems must be non-null and position must be in
		// range.
		mGImageItems.set(position, gil);		
	}

	/**
	 * 获取新增图片并同步删除的图片
	 */
	class GetNewImageTask extends GenericTask {

		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Without an album id the task fails before any sync; on this path the
				// activity-level setGroupImage is not called.
				defaultGAlbumId = AlbumCom.getInstance().getFirstGAlbumID(
						String.valueOf(gid), mCategory);
				if (-1 == defaultGAlbumId) {
					return TaskResult.FAILED;
				}

				// The newest stored update time is passed as the lower bound, so only images added
				// since then are fetched.
				long time = GroupAlbumDAOImpl.INSTANCE.getMaxUpdateTime(gid);
				ArrayList<Image> al = AlbumCom.getInstance().getGPhotoInfo(
						String.valueOf(gid), String.valueOf(defaultGAlbumId),
						null, String.valueOf(time), null, null, true);
				if (al != null && al.size() > 0) {
					GroupAlbumDAOImpl.INSTANCE.insertImages(al);
				}
				List<Long> delList = new ArrayList<Long>();
				// chafen asks the server for its id list, and the ids it puts in delList are
				// removed from the database.
				chafen(delList);
				if (delList.size() > 0) {
					GroupAlbumDAOImpl.INSTANCE.deleteImages(gid, delList);
				}

				setGroupImage();

			} catch (Exception e) {
				e.printStackTrace();

			}
			// Exceptions are caught and the task still reports OK.
			return TaskResult.OK;
		}

		/**
		 * Redraws with the current rows whatever the result was.
		 */
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			updateView();
		}
	}

	class UpdateImageTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				byte[] mBytes = encode(mMyAvatarBig);
				String md5 = MD5ArithmeticUtils.getMD5OfBytes(mBytes);
				// A matching hash already stored for this group returns No_RESULT, so the same
				// picture is not uploaded twice.
				if (GroupAlbumDAOImpl.INSTANCE.isExists(md5, gid)){
					return TaskResult.No_RESULT;
				}
				if (-1 == defaultGAlbumId) {
					defaultGAlbumId = AlbumCom.getInstance().getFirstGAlbumID(
							String.valueOf(gid), mCategory);
				}
				if (-1 == defaultGAlbumId) {
					return TaskResult.FAILED;
				}
				JSONObject retjson = PhotoUpload.upoadGPhotoByte(md5, mBytes,
						String.valueOf(defaultGAlbumId), imageName,
						String.valueOf(gid));

				if (retjson == null) {
					return TaskResult.FAILED;
				}
				// Both branches build an Image from the reply; when "extist" is false, the hash is
				// first put into the reply under "file_md5".
				if (retjson.optBoolean("extist")){
					Image image = new Image();
					image.setGroupExistAlbumJsonObject(retjson, gid);
					image.setFile_dna(md5);	
					image.setCreateUid(ApplicationVariable.INSTANCE.getIUser().getOapUid());
					// doAddImage's return value is not checked, so the result is OK even when the
					// image is only stored and not placed in the rows.
					doAddImage(image);
				}else{
					Image image = new Image();
					retjson.put("file_md5", md5);
					image.setGroupExistAlbumJsonObject(retjson, gid);
					image.setFile_dna(md5);
					image.setCreateUid(ApplicationVariable.INSTANCE.getIUser().getOapUid());
					doAddImage(image);
				}
						
				return TaskResult.OK;

			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			// The progress bar is hidden for every result, but only OK redraws the list.
			mProBar.setVisibility(View.GONE);
			if (result == TaskResult.FAILED) {
				ToastUtils.display(GroupAlbumActivity.this, R.string.upload_fail);
			} else if (result == TaskResult.No_RESULT) {
				ToastUtils.display(GroupAlbumActivity.this, R.string.pic_exist);
			}
			 else if (result == TaskResult.OK) {
				ToastUtils.display(GroupAlbumActivity.this, R.string.upload_pic_success);
				updateView();
			}
		}
	}

	/**
	 * 获取群组相册的Task.
	 */
	class GetGAlbumTask extends GenericTask {

		protected TaskResult _doInBackground(TaskParams... params) {
			try {

				defaultGAlbumId = AlbumCom.getInstance().getFirstGAlbumID(
						String.valueOf(gid), mCategory);
				// When the group has no album, one is created with a fixed name and nothing is
				// downloaded, so setGroupImage finds no new images.
				if (-1 == defaultGAlbumId) {
					// 说明圈子相册不存在，创建一个圈子相册
					String albumName = "default_group_album";
					String albumDesc = "create default album for group" + gid;
					defaultGAlbumId = AlbumCom.getInstance().addGAlbum(
							albumName, albumDesc, String.valueOf(gid));

				} else {
					// Fetches all images without a time bound and stores them; setGroupImage then
					// reloads mAlbumList from the database anyway.
					mAlbumList = AlbumCom.getInstance().getGPhotoInfo(
							String.valueOf(gid),
							String.valueOf(defaultGAlbumId), null, null, null,
							null, true);
					
					if (mAlbumList != null) {
						GroupAlbumDAOImpl.INSTANCE.insertImages(mAlbumList);
					}
				}

				setGroupImage();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}

			// The result is null and onPostExecute ignores it, redrawing in all cases.
			return null;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			updateView();			
		}
	}
}
