/*
 * Shows one album photo full screen with a title bar and a bottom bar, and runs the actions on it:
 * like, comment, share, save, delete, and setting it as the user's avatar or show photo. The
 * constructor stores the photo, its index and the list, then builds the views and fills them.
 * onClick sends each button to a do* method, which starts a background task only when the previous
 * task of that kind is not running. Tasks read shared fields such as mPhoto, mPicHolder.absPath
 * and the decoded bitmaps, and their listeners report back through toasts, a progress dialog and
 * the host activity. Setting the avatar takes two steps: updateAvatar starts a crop activity, and
 * onActivityResult uploads the crop result.
 */
package com.nd.album.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.album.R;
import com.nd.album.com.AlbumCom;
import com.nd.album.data.ImageCacheOpt;
import com.nd.album.db.dao.GroupAlbumDAOImpl;
import com.nd.album.ui.activity.PhotoCommentActivity;
import com.nd.album.ui.activity.PictureFragmentActivity;
import com.nd.album.ui.task.DelPhotoTask;
import com.nd.album.ui.task.LikePhotoTask;
import com.nd.album.ui.task.SavePhotoTask;
import com.nd.android.u.AlbumCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.album.Image;
import com.product.android.ui.imageHolder.CircleProgress;
import com.product.android.ui.imageHolder.PictureHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SinglePictureView extends BaseSingleView implements View.OnClickListener {
	public static final String TAG = "SinglePictureView";
	public static final int COUNT = 5;
	/**
	 * Width and height in pixels asked of the crop screen, so a cropped avatar is 640 by 640.
	 */
	public static int SIZE_FOR_MY_AVATAR = 640;
	/**
	 * Request code passed to the crop activity; onActivityResult matches it to pick out the crop
	 * result.
	 */
	public static int CROP_PHOTO_WITH_DATA = 1;
	/**
	 * Request code used when opening the comment screen; onActivityResult here acts only on
	 * CROP_PHOTO_WITH_DATA, so results with this code are not handled in this class.
	 */
	public static int UPDATE_IMAGEINFO = 2;


	// 图片对象
	private PictureHolder mPicHolder;

	/**
	 * Avatar decoded from the cropped image in onActivityResult and uploaded by UpdateAvatarTask;
	 * when it is null the task reports FAILED.
	 */
	private Bitmap mMyAvatar = null;
	/**
	 * Bitmap taken from getBitmap by UpdateShowTask and uploaded as the show photo.
	 */
	private Bitmap mMyShowAvatar = null;

	private boolean misMy;// 是否是我的相片  true 我的相册     false 群相册
	
	private Image mPhoto;//图片

	private ImageView ivTitleBtnLeft;// title 返回按钮

	private ImageView tvMore;// 选项按钮
	private TextView tvIndex;// 当前第几张图片
	private ImageView tvShare;// 分享按钮
	private TextView browsenum;//浏览次数
	private TextView tvPriase;//赞按钮 
	private TextView edit;
	private TextView tvReply;//回复按钮
	private View layoutComment;//89 的回复按钮

	private LayoutInflater mInflater;

	private ArrayList<Image> mImageList;// 图片列表

	private PopupWindow mPopWindow;
	private LikePhotoTask mLikeTask;
	private GenericTask mShareTask;//分享任务
	private SavePhotoTask savePhotoTask;

	/**
	 * Passed to the comment screen, and sent in the avatar-update broadcast after a successful
	 * upload.
	 */
	public long oap_id;
	/**
	 * Category forwarded to the group-photo delete request.
	 */
	private int mCategory;
	private DelPhotoTask delPhotoTask;//删除图片任务
	private GenericTask delGPhotoTask;//删除云相册图片任务
	private GenericTask updateAvatarTask;//更换头像任务
	private GenericTask updateShowTask;//更换show照任务
	private Uri mCropUri;//从媒体库保存图片后返回的uri
	/**
	 * Gates dismissal of the progress dialog in the avatar and show-photo listeners; it starts
	 * true and nothing in this class changes it.
	 */
	private boolean m_bToast=true;
	/**
	 * Vertical offset in pixels of the more-options popup from the top of the picture view; set in
	 * initView.
	 */
	private int height = 0;
	/**
	 * Soft reference, so the decoded full image can be reclaimed under memory pressure; getBitmap
	 * decodes it again from the file after it has been cleared.
	 */
	private SoftReference<Bitmap> mBitmap;
	/**
	 * Progress dialog opened by begin and dismissed by the task listeners.
	 */
	protected ProgressDialog m_dialog;
	
	/**
	 * Passed to the share call together with the image path.
	 */
	private long mQid = 0;

	/**
	 * 构造方法
	 * @param activity
	 * @param photo
	 * @param num
	 * @param list
	 * @param isMy
	 */
	public SinglePictureView(Activity activity,Image photo, int num, ArrayList<Image> list, boolean isMy, long oap_idin,int category, long qid) {
		// The fields below must be set before initView and initViewValue run, because those
		// methods read misMy, mNum, mPhoto and mImageList.
		super(activity);
		mActivity = activity;
		mPhoto = photo;
		mNum = num;
		mImageList = list;
		misMy = isMy;
		oap_id = oap_idin;
		mCategory = category;
		mQid = qid;
		initView();

		initViewValue();
	}

	/**
	 * 初始化view数据
	 */
	private void initViewValue() {
		// The own album gets a more-options button, and other albums get a download button; this
		// matches the onClick branch that saves directly for other albums.
		if(misMy){
			tvMore.setImageResource(R.drawable.bt_more);
		}else{
			tvMore.setImageResource(R.drawable.bt_download);
		}
		// The index is zero-based, so num 0 in a list of 12 shows "1 / 12".
		tvIndex.setText(String.format("%d / %d", mNum+1, mImageList.size()));
		if (mPhoto !=null) {
			browsenum.setText(""+mPhoto.getNav_cnt());//显示浏览次数
			updateLikeDrawable();
		} else {
			// Without a photo, the like and comment controls are disabled, so they cannot act on a
			// missing mPhoto.
			setButtonEnable(false);
		}
		// Loading is given the 160 URL and the 480 URL, each passed through Image.appendSid, with
		// the album no-cache option; it is skipped when ApplicationVariable.INSTANCE is not set.
		if (mPhoto != null && ApplicationVariable.INSTANCE != null) {
			mPicHolder.showImage(Image.appendSid(mPhoto.getUrl_160()), Image.appendSid(mPhoto.getUrl_480()), ImageCacheOpt.getAlbumNoCacheOpt(mActivity));
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.image_switcher, this);
		View subView = null;
		// The product decides which bottom-bar stub is inflated and where the index text lives: in
		// the bottom bar for PRODUCT_91UND, otherwise in the title area.
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND){
			ViewStub vStub = (ViewStub)this.findViewById(R.id.vsndbottom);
			subView = vStub.inflate();
			tvIndex = (TextView)subView.findViewById(R.id.pic_index);
		}else{
			ViewStub vStub = (ViewStub)this.findViewById(R.id.vsxybottom);
			subView = vStub.inflate();
			tvIndex = (TextView)this.findViewById(R.id.ivTitleName);
		}
		
		// 图片
		initPicView();
		
		// Bottom-bar views are looked up in the inflated stub and title views in this layout; edit
		// and layoutComment are null-checked wherever they are used, so a stub may leave them out.
		layoutTop = (RelativeLayout) this.findViewById(R.id.layoutTop);
		browsenum = (TextView)subView.findViewById(R.id.browse_num);
		tvPriase = (TextView)subView.findViewById(R.id.tvPraise);
		tvReply = (TextView)subView.findViewById(R.id.tvReply);
		edit = (TextView)subView.findViewById(R.id.edit);
		layoutComment = subView.findViewById(R.id.layoutComment);
		ivTitleBtnLeft=(ImageView)this.findViewById(R.id.ivBack);
		tvShare = (ImageView)this.findViewById(R.id.ivShare);
		tvMore = (ImageView)this.findViewById(R.id.ivMore);
		// Share is offered only for the user's own album.
		if (!misMy) {
			tvShare.setVisibility(View.GONE);
		}
		showMenu();

		// The new DisplayMetrics is replaced on the next line by the application's metrics.
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getApplicationContext().getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		//更多菜单的位置
		float fDensity = dm.density;
		// The popup offset is 73 dp converted to pixels; at density 2.0 it becomes 146.
		int addHeight = 73;
		height = (int) (fDensity * addHeight);
		// Listeners are attached last, because setEventListeners needs every view found above.
		setEventListeners();
	}
	
	
	
	
	// 图片显示初始化，Holder、PhotoView
	private void initPicView() {
		// Holder
		mPicHolder = new PictureHolder();
		// The holder gets the list position and the views used for progress and for the picture.
		mPicHolder.pos = mNum;
		// 图片缓冲对应的视图初始化
		mPicHolder.rlProgress = (RelativeLayout) findViewById(R.id.rllProgress);
		mPicHolder.cpProgress = (CircleProgress) findViewById(R.id.cpProgress);
		mPicHolder.ivPicture = (PhotoView) findViewById(R.id.ivPicture);
		// A custom attacher replaces the default one, so single taps reach switchMenu.
		mPicHolder.ivPicture.setAttacher(new NewPhotoViewAttacher(getContext(), mPicHolder.ivPicture));
	}
	/**
	 * PhotoView -- PhotoViewAttacher 加长统一接口
	 */
	class NewPhotoViewAttacher extends PhotoViewAttacher {
		public NewPhotoViewAttacher(Context context, ImageView imageView) {
			super(context, imageView);
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {
			// isReturnOnSingle is cleared before delegating. When the base handler does not
			// consume the tap, switchMenu is called. The tap is reported as handled either way.
			isReturnOnSingle = false;
			if (!super.onSingleTapConfirmed(e)) {
				switchMenu();
			}
			return true;
		}
	}
	/**
	 * Picks the like icon from mPhoto: praise_over when isMyPraise() is 1, praise_normal
	 * otherwise, and the plain like icon when there is no photo. The count is shown only when it
	 * is non-zero, so 0 gives empty text and 3 gives "3".
	 */
	private void updateLikeDrawable() {
		if (mPhoto == null) {
			tvPriase.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.like), null, null, null);
		}else{
			if(mPhoto.isMyPraise()==1){
				tvPriase.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.praise_over), null, null, null);
			}else{
				tvPriase.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.praise_normal), null, null, null);
			}
			if(mPhoto.getPraisecnt() != 0){
				tvPriase.setText(String.valueOf(mPhoto.getPraisecnt()));
			}else{
				tvPriase.setText("");
			}
		}
	}
	/**
	 * Registers this view as the click handler for each button; onClick tells the buttons apart by
	 * view id.
	 */
	public void setEventListeners() {

		ivTitleBtnLeft.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		layoutTop.setOnClickListener(this);
		tvPriase.setOnClickListener(this);
		tvReply.setOnClickListener(this);
		if(edit != null){
			edit.setOnClickListener(this);
		}
		if(layoutComment != null){
			layoutComment.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.ivBack) {
			mActivity.finish();
		} else if (id == R.id.tvPraise) {
			//赞动作
			doLike();
		} else if (id == R.id.tvReply || id == R.id.edit || id == R.id.layoutComment) {
			// Reply, edit and the comment area all open the comment screen with the photo, oap_id
			// and index, asking for a result under UPDATE_IMAGEINFO.
			Intent intent = new Intent(mActivity, PhotoCommentActivity.class);
			Bundle extras = new Bundle();
			extras.putParcelable("Image", mPhoto);
			extras.putLong("oap_id", oap_id);
			extras.putInt("index", mNum);
			intent.putExtras(extras);
			mActivity.startActivityForResult(intent,UPDATE_IMAGEINFO);
		} else if (id == R.id.ivMore) {//单张图片操作所有按钮
			//更多动作
			if (misMy) {
				// In the own album, cancelHandHideMenu runs before the popup opens; in other
				// albums the button saves directly.
				cancelHandHideMenu();
				//选项操作
				showMorePopupWindow();
			} else {
				 //保存
				doSave();
			}
		} else if (id == R.id.ivShare) {//分享按钮
			//分享
			if(isImageExist()){
				// Sharing needs the downloaded file, because ShareTask passes its path.
				doShare();
			}else{
				ToastUtils.display(mActivity, R.string.try_again_after_pic_download);
			}
		} else {
			// Any other click, such as on the title layout, calls switchMenu.
			switchMenu();
		}
	}
	/**
	 * 从holder里得到bitmap并且转化
	 * @return
	 */
	private Bitmap getBitmap(){
		// Decodes the downloaded file only when no bitmap is cached (or the cached one was
		// reclaimed) and the file exists. Otherwise it returns the cached bitmap, or null when the
		// file is missing and nothing is cached.
		if((mBitmap == null || mBitmap.get() ==null)&&isImageExist()){
			 Bitmap temp= BitmapFactory.decodeFile(mPicHolder.absPath);
			 mBitmap= new SoftReference<Bitmap>(temp);
		}
		return mBitmap!= null ? mBitmap.get() : null;
	}
	@Override
	public void releaseBitmap() {
	}

	/**
	 * 用以判别键用以检测是否已下载完成
	 * @return true 已下载完成 
	 *         false 服务器请求失败或是本地没有该文件
	 */
	private boolean isImageExist(){
		// A download counts as finished when the holder has a non-empty absolute path and a file
		// exists at that path.
		if(!TextUtils.isEmpty(mPicHolder.absPath)){
			File file = new File(mPicHolder.absPath);
			return file.exists();
		}else{
			return false;
		}
	}
	/**
	 * 点赞按键可点状态设定
	 * @param enable
	 */
	private void setPraiseEnable(boolean enable){
		tvPriase.setEnabled(enable);
	}
	/**
	 * 分享按键
	 */
	private void doShare() {
		// A new share starts only when no share task exists or the last one has stopped running;
		// while one runs, the click does nothing.
		if (mShareTask == null || AsyncTask.Status.RUNNING != mShareTask.getStatus()) {
			ToastUtils.display(mActivity, R.string.wait_for_share_pic);
	        mShareTask = new ShareTask();
	        TaskParams params = new TaskParams();
	        mShareTask.execute(new TaskParams[]{params});
		}
	}
	/**
	 * 赞按键
	 */
	private void doLike() {
		// Starts a LikePhotoTask on mPhoto with position 0, reporting through likeCallBack; clicks
		// while it runs are ignored.
		if(mLikeTask==null||AsyncTask.Status.RUNNING!=mLikeTask.getStatus()){
			mLikeTask=new LikePhotoTask(mPhoto,0,likeCallBack);
			mLikeTask.execute();
		}
	}
	protected void begin(String szTitle, String szDesc) {
        // Shows an indeterminate progress dialog, kept in m_dialog so the task listeners can
        // dismiss it.
        m_dialog = ProgressDialog.show(mActivity, szTitle, szDesc, true);
	}
	private void showDialog() {
		// Confirmation for deletion; only the positive button calls doDelPhoto, and both buttons
		// close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.sure_delete_this_pic);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				doDelPhoto();//删除
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 删除图片监听器
	 */
	private TaskListener mDelPhotoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			begin(getResources().getString(R.string.delete_this_pic), getResources().getString(R.string.waiting_for_delete));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The dialog is dismissed before the result is handled, so it closes on success and on
			// failure alike.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (result == TaskResult.OK) {
				// The item is removed through the host activity's delItem, and only when the host
				// is a PictureFragmentActivity.
				if (mActivity instanceof PictureFragmentActivity) {
					((PictureFragmentActivity) mActivity).delItem(mNum);
				} 
			} else {
				ToastUtils.display(mActivity, R.string.delete_fail);
			}
			if(delPhotoTask!=null && delPhotoTask.getStatus() == AsyncTask.Status.RUNNING ){
				delPhotoTask.cancel(true);
			}
		}
	};
	
	/**
	 * 删除群相册图片监听器
	 */
	private TaskListener mDelGPhotoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			begin(getResources().getString(R.string.delete_this_pic), getResources().getString(R.string.waiting_for_delete));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (result == TaskResult.OK) {
				// A result of OK with no photo or no list shows the download-again toast instead
				// of removing the item.
				if (mPhoto == null || mImageList == null) {
					ToastUtils.display(mActivity, R.string.try_again_after_pic_download);
					return;
				}
				if (mActivity instanceof PictureFragmentActivity) {
					((PictureFragmentActivity) mActivity).delItem(mNum);
				} 
			} else {
				ToastUtils.display(mActivity, R.string.delete_fail);
			}
			if(delGPhotoTask!=null && delGPhotoTask.getStatus() == AsyncTask.Status.RUNNING ){
				delGPhotoTask.cancel(true);
			}
		}
	};

	/**
	 * 删除图片监听器
	 */
	private DelPhotoTask.ImageActionCallBack delteCallBack = new DelPhotoTask.ImageActionCallBack() {

		@Override
		public void beforeDoAction() {
		}
		
		@Override
		public void afterDoAction(Image photo, int position, int result) {
			// A result of 0 counts as success and removes this item through the host activity; any
			// other value shows the failure toast.
			if (result == 0) {
				if (mActivity instanceof PictureFragmentActivity) {
					((PictureFragmentActivity) mActivity).delItem(mNum);
				} 
			} else {
				ToastUtils.display(mActivity, R.string.delete_fail);//删除失败
			}
		}
	};
	/**
	 * 赞监听器
	 */
	private DelPhotoTask.ImageActionCallBack likeCallBack = new DelPhotoTask.ImageActionCallBack() {
		@Override
		public void beforeDoAction() {
			// The like button is disabled while the request runs and enabled again in
			// afterDoAction.
			setPraiseEnable(false);
		}
		@Override
		public void afterDoAction(Image photo, int position, int result) {
			// After a result of 0, an isMyPraise of 1 picks the like-success message and any other
			// value picks the unlike-success message. After -1, a 0 picks like-failed and any
			// other value picks unlike-failed. Any other result leaves the toast text empty.
			int isPraise =mPhoto.isMyPraise();
			String content ="";
			if (result == 0) {//赞成功
				if(isPraise ==1){
					content = getResources().getString(R.string.zan_success);
				}else{
					content = getResources().getString(R.string.cancel_zan_success);
				}
				updateLikeDrawable();
			} else if (result == -1){//赞失败
				if(isPraise ==0){
					content = getResources().getString(R.string.zan_fail);
				}else{
					content = getResources().getString(R.string.cancel_zan_fail);
				}
			}
			setPraiseEnable(true);
			ToastUtils.display(mActivity,content);
		}
	};

	@Override
	public void setButtonEnable(boolean isEnable) {
		// Both enabled and clickable are set, so a disabled control does not receive clicks; edit
		// and layoutComment are skipped when absent.
		tvPriase.setEnabled(isEnable);tvPriase.setClickable(isEnable);
		tvReply.setEnabled(isEnable);tvReply.setClickable(isEnable);
		
		if(layoutComment != null){
			layoutComment.setEnabled(isEnable);
			layoutComment.setClickable(isEnable);
		}
		if(edit != null){
			edit.setEnabled(isEnable);edit.setClickable(isEnable);
		}

	}

	public void showMorePopupWindow(){
		// The popup is built once and reused; later calls only show it again at the top right of
		// the picture, lowered by height.
		if (mPopWindow == null) {
			ListView lv = new ListView(mActivity);
			lv.setBackgroundResource(R.color.white);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			ArrayAdapter<String> adapter ;
			// PRODUCT_91UND gets four items (save, set as avatar, set as show photo, delete), and
			// other products get save and delete. Each listener's positions must match the order
			// of its strings.
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND){
				adapter = new ArrayAdapter<String>(mActivity, R.layout.more_opera, R.id.tvContent, new String[]{getResources().getString(R.string.save),
						getResources().getString(R.string.set_be_header_pic),
						getResources().getString(R.string.set_be_show_pic),
						getResources().getString(R.string.delete_pic)});
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0: //保存
							doSave();
							break;
						case 1: //设置为头像
							updateAvatar();
							break;

						case 2: //是设置为show照		
							updateShow();
							break;
						case 3: // 删除
							showDialog();
							break;
						}
						// Every item closes the popup after its action.
						mPopWindow.dismiss();
					}
				});
			}else{
				adapter = new ArrayAdapter<String>(mActivity, R.layout.more_opera, R.id.tvContent, new String[]{getResources().getString(R.string.save),
				getResources().getString(R.string.delete_pic)});
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0: //保存
							doSave();
							break;
						case 1: // 删除
							showDialog();
							break;
						}
						mPopWindow.dismiss();
					}
				});
			}
			lv.setAdapter(adapter);
			// The width is half the screen minus 10 pixels; on a 1080-pixel-wide screen that is
			// 530.
			mPopWindow = new PopupWindow(lv, displayMetrics.widthPixels /2 - 10, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(true);
		}
		mPopWindow.showAtLocation(mPicHolder.ivPicture, Gravity.RIGHT | Gravity.TOP, 0, height);
	}
	
	protected void doDelPhoto() {
		// Photos with a positive group id are deleted from the group album through DelGPhotoTask;
		// all others, including a null photo, go to DelPhotoTask.
		if(mPhoto!=null && mPhoto.getGid()>0){
			if (delGPhotoTask == null || delGPhotoTask.getStatus() != AsyncTask.Status.RUNNING) {
				delGPhotoTask = new DelGPhotoTask();
				delGPhotoTask.setListener(mDelGPhotoTaskListener);
		        TaskParams params = new TaskParams();
		        params.put("pid", mPhoto.getImageId());
		        params.put("gid",mPhoto.getGid());
		        delGPhotoTask.execute(params);
			}
		}else{
			if (delPhotoTask == null || delPhotoTask.getStatus() != AsyncTask.Status.RUNNING) {
				delPhotoTask = new DelPhotoTask(getContext(),mPhoto,0,delteCallBack);
				delPhotoTask.execute();
			}
		}
		
	}

	/**
	 * 保存按键
	 */
	protected void doSave() {
		// Saving needs mounted external storage and then the downloaded file, checked in that
		// order, each with its own toast.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd可用
			if(isImageExist()){//判断是否已下载完成
				if(savePhotoTask==null||AsyncTask.Status.RUNNING!=savePhotoTask.getStatus()){
					savePhotoTask=new SavePhotoTask(getContext(),mPhoto);//开启保存任务
					savePhotoTask.execute();
				}
			}else{
				ToastUtils.display(mActivity,R.string.try_again_after_pic_download);
			}
		} else {
			//没有可用的sdcard
			ToastUtils.display(mActivity, R.string.no_sdcard_for_download);//显示错误信息
		}
	}


	/**
	 * 点击更换头像
	 */
	public void updateAvatar() {
		// Cropping works on the downloaded file's URI. The URI is kept in mCropUri so
		// onActivityResult can tell whether a crop was started from here.
		if(isImageExist()){
			File imageFile = new File(mPicHolder.absPath);
			mCropUri = Uri.fromFile(imageFile);
			// Asks for 640 by 640 output; the crop answers under request code
			// CROP_PHOTO_WITH_DATA.
			AlbumCallOtherModel.doCropImage(mActivity, mCropUri.toString(), SIZE_FOR_MY_AVATAR, SIZE_FOR_MY_AVATAR, CROP_PHOTO_WITH_DATA);
		}else{
			ToastUtils.display(mActivity, R.string.get_pic_file_fail);//获取头像文件失败,请稍后再试
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == CROP_PHOTO_WITH_DATA){
			// With no stored URI, no crop was started from this view, so the result is shown as a
			// failure.
			if (mCropUri == null) {
				ToastUtils.display(mActivity, R.string.get_pic_file_fail);
				return;
			}
			// Only the crop request is handled; a crop that returns no Intent is ignored.
			if (data == null) {
				return;
			}
			// The cropped image's location comes back as a string extra. It replaces mCropUri and
			// is decoded into mMyAvatar before the upload task starts.
			if(data.hasExtra("mCropUri")){// 返回有图像
				mCropUri = Uri.parse(data.getStringExtra("mCropUri"));
				if (mCropUri != null) {
					try {
						mMyAvatar =  BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(mCropUri));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// A URI that cannot be opened ends the flow without starting the upload
						// and without a toast.
						return;
					}
				}

				if (this.mActivity != null) {

					if (updateAvatarTask == null || updateAvatarTask.getStatus() != AsyncTask.Status.RUNNING) {
						updateAvatarTask = new UpdateAvatarTask();
						updateAvatarTask.setListener(mUpdateAvatarTaskListener);
						TaskParams params = new TaskParams();
						updateAvatarTask.execute(params);
					}
				}
			}else{
				ToastUtils.display(mActivity, R.string.get_pic_file_fail);
			}
		}
	}

	/**
	 * 更新头像监听接口
	 */
	private TaskListener mUpdateAvatarTaskListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "deleteGroup";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			begin(getResources().getString(R.string.modifing_society_face_title), getResources().getString(R.string.wait_for_save));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On success, the face and show caches for the current user's getOapUid are removed,
			// doModheadSuccess is called, and an avatar-update broadcast is sent with oap_id.
			if (result == TaskResult.OK) {
				HeadImageLoader.removeFaceCache(ApplicationVariable.INSTANCE.getIUser().getOapUid());
				HeadImageLoader.removeShowCache(ApplicationVariable.INSTANCE.getIUser().getOapUid());
				AlbumCallOtherModel.doModheadSuccess();
				PersonInfoBroadHelper.INSTANCE.sendUpdateAvaBroadCast(oap_id);
				ToastUtils.display(mActivity, R.string.upload_header_pic_success);
			} else if (result == TaskResult.CANCELLED) {
				ToastUtils.display(mActivity, R.string.set_header_pic_after_download);
			} else {
				ToastUtils.display(mActivity, R.string.upload_header_pic_fail);
			}
			// The dialog is dismissed after the toast, and only while m_bToast is set.
			if (m_dialog!=null && m_bToast) {
				m_dialog.dismiss();
			}
		}

	};

	/**
	 * 更新头像任务
	 */
	class UpdateAvatarTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			// The upload uses getSid and getOapUid of the current user; a null bitmap or any
			// exception gives FAILED.
			if (mMyAvatar != null) {
				try {
					HeadImageLoader.sendFaceImageUpload(ApplicationVariable.INSTANCE.getIUser().getSid(), ApplicationVariable.INSTANCE.getIUser().getOapUid(), mMyAvatar);
				} catch (Exception e) {
					e.printStackTrace();
					return TaskResult.FAILED;
				}
			} else {
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}

	};

	/**
	 * 点击更换show照
	 */
	public void updateShow() {

		// Unlike the avatar, the show photo is uploaded without a crop step, straight from the
		// downloaded file.
		if (this.mActivity != null) {

			if (updateShowTask == null || updateShowTask.getStatus() != AsyncTask.Status.RUNNING) {
				updateShowTask = new UpdateShowTask();
				updateShowTask.setListener(mUpdateShowTaskListener);
				TaskParams params = new TaskParams();
				updateShowTask.execute(params);
			}
		}
	}

	/**
	 * 更新show照监听接口
	 */
	private TaskListener mUpdateShowTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			begin(getResources().getString(R.string.wait_for_modify_show_pic),	getResources().getString(R.string.wait_for_save));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// Only the show cache is removed here, not the face cache.
				HeadImageLoader.removeShowCache(ApplicationVariable.INSTANCE.getIUser().getOapUid());
				AlbumCallOtherModel.doModheadSuccess();
				ToastUtils.display(mActivity, R.string.show_pic_upload_sucess);
			} else if (result == TaskResult.CANCELLED) {
				ToastUtils.display(mActivity, R.string.set_show_pic_after_download);
			} else {
				ToastUtils.display(mActivity, R.string.show_pic_upload_fail);
			}
			if (m_dialog != null && m_bToast) {
				m_dialog.dismiss();
			}
		}

	};

	/**
	 * 更新show照任务
	 */
	class UpdateShowTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			// 本地获取的bitmap
			if (getBitmap() == null) {
				return TaskResult.CANCELLED;
			} else {
				// getBitmap is called a second time; the null check below covers a soft reference
				// cleared between the two calls.
				mMyShowAvatar = getBitmap();
			}

			if (mMyShowAvatar == null) {
				return TaskResult.CANCELLED;
			}
			try {
				HeadImageLoader.sendShowImageUpload(ApplicationVariable.INSTANCE.getIUser().getSid(), ApplicationVariable.INSTANCE.getIUser().getOapUid(), mMyShowAvatar);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// An upload exception reports FAILED; CANCELLED is returned only when no decoded file
			// is available.
			return TaskResult.OK;
		}

	};

	/**
	 * 停止正在运行的删除、更换头像和更换show照任务
	 */
	public void stopTask() {
		// Each task is cancelled only while it is running. Only the delete, avatar and show-photo
		// tasks are covered here.
		if(delPhotoTask!=null && delPhotoTask.getStatus() == AsyncTask.Status.RUNNING ){
			delPhotoTask.cancel(true);
		}
		
		if(updateAvatarTask!=null && updateAvatarTask.getStatus() == AsyncTask.Status.RUNNING ){
			updateAvatarTask.cancel(true);
		}
		
		if(updateShowTask!=null && updateShowTask.getStatus() == AsyncTask.Status.RUNNING){
			updateShowTask.cancel(true);
		}
	}


	/**
	 * 删除云相册图片任务
	 */
	private class DelGPhotoTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			// The ids come from the params set by doDelPhoto. If reading them fails they stay 0,
			// and the gid check below returns FAILED.
			TaskParams param = params[0];
			long imageid = 0;
			long gid=0;
			try {
				 imageid = param.getLong("pid");
				 gid=param.getLong("gid");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if(gid >0){
					// The server deletion runs first, then the local group-album record keyed by
					// getGid and getFile_dna is removed. An HttpException stops before the local
					// delete and returns FAILED.
					AlbumCom.getInstance().delGPhoto(String.valueOf(gid), null,String.valueOf(imageid), mCategory);
					GroupAlbumDAOImpl.INSTANCE.deleteImage(mPhoto.getGid(), mPhoto.getFile_dna());
				}else{
					return TaskResult.FAILED;
				}
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return TaskResult.OK;
		}

	}

	/**
	 * 分享图片任务
	 */
	private class ShareTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			// The list holds the downloaded path when one is known; otherwise it is passed to
			// sharePic empty, together with mQid.
			ArrayList<String> imagesList = new ArrayList<String>();
			if(!TextUtils.isEmpty(mPicHolder.absPath)){
				imagesList.add(mPicHolder.absPath);
			}

			AlbumCallOtherModel.sharePic(imagesList,mQid);
			return null;
		}
	}
	
}
