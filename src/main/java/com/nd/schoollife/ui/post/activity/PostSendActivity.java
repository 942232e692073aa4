/*
 * Screen for writing a new post: the user types text with smileys and @-mentions, attaches up to
 * nine local images from the album or the camera, and sends it all through a PostProcessTask. Text
 * changes feed dealLengthOfView, which keeps mWordLength and the counter label current. Picker,
 * camera and mention results come back through onActivityResult into mUploadImgPaths, and
 * updateUploadView keeps the thumbnail strip in step with that list. After sending,
 * processOnPostExecute swaps the sending dialog for a success or failure dialog, and mHandler
 * closes it after Tips_Alive_Time, finishing the screen with RESULT_OK only on success.
 */
package com.nd.schoollife.ui.post.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.ui.LocalAlbum.LocalAlbumMultiSelect;
import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.smiley.SmileyView;
import com.google.gson.Gson;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.fragment.TipsDialog;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.util.TextViewUtils;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.product.android.utils.ContentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发帖页面
 *
 */
public class PostSendActivity extends BaseSchoollifeActivity implements View.OnClickListener, AsyncTaskCallback {
	/**
	 * 拍照的requestCode
	 */
	public static final int CAMERA_PICKED_WITH_DATA = 100;
	/**
	 * 从相册选择的requestCode
	 */
	public static final int ALBUM_PICKED_WITH_DATA = 101;
	/**
	 *从@好友的requestCode
	 */
	public static final int AT_FRIEND_WITH_NAME = 102;
	/**
	 * 发帖的requestCode
	 */
	public static final int REQUEST_CODE_SEND_POST = 999;
	/**
	 * 拍照质量
	 */
	private final int QUALITY = 50;
	/**
	 * 字数提示的文字大小
	 */
	private final int TEXT_SIZE = 17;
    /**
     * GIF图片最大5M
     */
    private final long MAX_GIF_SIZE = 5 * 1024 * 1024;

	/**
	 * Prepended to each selected path so ImageLoader reads the thumbnail from the local file
	 * system.
	 */
	private final String LOCAL_FILE_PREFIX = "file://";
	/**
	 * 保存本地图片的tag
	 */
	private final String SAVE_PIC_TAG = "SAVE_PIC_TAG";
	/**
	 * 保存拍照路径的tag
	 */
	private final String SAVE_PHOTO_PATH_TAG = "SAVE_PHOTO_PATH_TAG";

	/**
	 * Length of the current text as computed by dealLengthOfView; sendPost compares it with the
	 * limit of 5000.
	 */
	private int mWordLength = 0;

	private TextView mTvWordLength;

	private TextView mTvPicNum;

	private SoftInputUtil mSoftInput;

	private SpenEditText mEtContent;
	
	/**
	 * Smiley panel bound to mEtContent; it is hidden whenever the picture panel or keyboard takes
	 * over.
	 */
	private SmileyView mSView;

	/**
	 * Row of thumbnails whose last child is the add icon, so new thumbnails are inserted just
	 * before it.
	 */
	private LinearLayout mSelectedPic;

	/**
	 * Picture panel; its visibility decides what the photo button does in onClick.
	 */
	private LinearLayout mSelected;

	private ImageView mIvAdd;

	private TextView mSelectedPicNum;

	private LayoutInflater mInflater;

	/**
	 * Cached word-counter format string, loaded on first use.
	 */
	private String mStrWord;

	/**
	 * Dialog items in fixed order: index 0 opens the album, index 1 the camera, matching the
	 * switch in showSelectPicType.
	 */
	private String[] mStrPicType;

	/**
	 * Target file for the camera shot; it is saved in the instance state so it survives the
	 * activity being recreated while the camera is open.
	 */
	private String mPhotoPath;

	/**
	 * Maps each image path to its thumbnail view so updateUploadView adds only new paths and
	 * removes only dropped ones.
	 */
	private HashMap<String, View> mExistView;

	/**
	 * Paths of the chosen images, in display and upload order; null until the first image is
	 * picked or restored.
	 */
	private ArrayList<String> mUploadImgPaths;

    /**
     * FLAG: 发表帖子成功
     */
    static final int FLAG_SEND_POST_SUCCESS = 0;

    /**
     * FLAG: 发表帖子失败
     */
    static final int FLAG_SEND_POST_FAIL = 1;

    /**
     * Tips: 显示时间
     */
    static final long Tips_Alive_Time = 1500l;

	/**
	 * Created on the first send and reused, so later sends add the same fragment instance again.
	 */
	private TipsDialog mTipsSendingDialog=null;

    private TipsDialog mTipsSuccessDialog=null;

    private TipsDialog mTipsFailDialog=null;

	/**
	 * Read from the launching intent; both this and scopeType default to 0 when the extra is
	 * absent.
	 */
	private long mTeamOrCommunityId;

	private int scopeType;
	
	
	@Override
	protected View initHeadView(Context context) {
		View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
		return headView;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_post_send);
		mTvWordLength = (TextView) findViewById(R.id.tv_post_send_length);
		mTvPicNum = (TextView) findViewById(R.id.tv_post_pic_num);
		mEtContent = (SpenEditText) findViewById(R.id.set_post_send_content);
		mSView = (SmileyView) findViewById(R.id.sv_post_send_smiley);
		mSelectedPic = (LinearLayout) findViewById(R.id.ll_post_send_selected);
		mSelected = (LinearLayout) findViewById(R.id.ll_post_send_pic_selected);
		mSelectedPicNum = (TextView) findViewById(R.id.tv_post_send_photo_num);
		mIvAdd = (ImageView) findViewById(R.id.iv_post_send_pic_add);
		((TextView)findViewById(R.id.tv_common_head_title)).setText(R.string.send_new_post);
		Button btnSend = (Button)findViewById(R.id.btn_common_head_right);
		btnSend.setBackgroundResource(R.drawable.btn_post_send_selector);
		btnSend.setVisibility(View.VISIBLE);
		// Fills the counter label before any typing, so it shows the count for the current text.
		dealLengthOfView(mEtContent.getText().toString());
		// If the picture list is already set, for example restored from saved state, the thumbnail
		// strip is rebuilt from it.
		if (mUploadImgPaths != null)
			updateUploadView();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		if (mInflater == null)
			mInflater = LayoutInflater.from(this);
		mTeamOrCommunityId = getIntent().getLongExtra("LONG_TEAM_OR_COMMUNITY_ID",0);
		scopeType = getIntent().getIntExtra("INT_SCOPE_TYPE",0);
		if (savedInstanceState != null) {
			// Restores what onSaveInstanceState stored, so selections and a pending camera path
			// outlive recreation.
			mUploadImgPaths = savedInstanceState.getStringArrayList(SAVE_PIC_TAG);
			mPhotoPath = savedInstanceState.getString(SAVE_PHOTO_PATH_TAG);
		}

		mSoftInput = new SoftInputUtil(mCtx);

		// Loads run last-in-first-out at a priority two below normal, so the newest thumbnails
		// appear first without competing with the UI thread.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	@Override
	protected void initEvent() {
		mEtContent.setOnClickListener(this);
		findViewById(R.id.ib_post_send_at).setOnClickListener(this);
		findViewById(R.id.ib_post_send_smiley).setOnClickListener(this);
		findViewById(R.id.ib_post_send_take_phone).setOnClickListener(this);
		findViewById(R.id.btn_common_head_back).setOnClickListener(this);
		findViewById(R.id.btn_common_head_right).setOnClickListener(this);
		findViewById(R.id.ib_post_send_photo).setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		// Binds the smiley panel to the editor and starts it hidden; the category numbers are
		// passed to the widget as they stand.
		mSView.setParam(mEtContent, 1);
		mSView.hideCatagory(3);
		mSView.hideCatagory(4);
		mSView.hideCatagory(0);
		mSView.setShow(false);
		mSView.showSelection(1);
		// Only afterTextChanged does work, recomputing the counter after each edit.
		mEtContent.addTextChangedListener(new TextLengthWatcher());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 输入文字
		if (id == R.id.set_post_send_content) {
			// Tapping the editor closes both the smiley and picture panels so the keyboard has
			// room.
			if (mSView.getVisibility() == View.VISIBLE)
				mSView.setVisibility(View.GONE);
			if (mSelected.getVisibility() == View.VISIBLE)
				mSelected.setVisibility(View.GONE);
		}
		// 点击小加号
		else if (id == R.id.iv_post_send_pic_add) {
			showSelectPicType();
		}
		// @任何人
		else if (id == R.id.ib_post_send_at) {
			// 跳转选择要@的好友
			dealAT();
		}
		// 发送图片
		else if (id == R.id.ib_post_send_photo) {
			// With the panel hidden and no images yet, the album opens at once; with images, the
			// first tap only reveals the panel; with the panel showing, the tap opens the album.
			if (mSelected.getVisibility() == View.GONE) {
				if (mUploadImgPaths == null || mUploadImgPaths.isEmpty()) {
					dealPic();
				} else {
					mSelected.setVisibility(View.VISIBLE);
					mSoftInput.hideSoftInput(mEtContent);
				}
			} else {
				dealPic();
			}

			if (mSView.getVisibility() == View.VISIBLE)
				mSView.setVisibility(View.GONE);
		}
		// 插入表情
		else if (id == R.id.ib_post_send_smiley) {
			dealSmiley();
		}
		// 拍照
		else if (id == R.id.ib_post_send_take_phone) {
			dealTakePhoto();
		}
		// 拍照
		else if (id == R.id.ib_post_send_take_phone) {
			dealTakePhoto();
		}
		// 发送
		else if (id == R.id.btn_common_head_right) {
			// Sending is refused with a long toast when no network is available, before any
			// validation or dialog.
			if (!isNetAvailable(this)) {
				Toast.makeText(this, R.string.net_warn_no_network, Toast.LENGTH_LONG).show();
				return;
			}
			// sendPost validates the text and may still return without sending.
			sendPost();
		}
		// 返回
		else if (id == R.id.btn_common_head_back) {
			mSoftInput.hideSoftInput(mEtContent);
			onBackPressed();
		}
	}

	/**
	 * Description: 处理@逻辑
	 */
	private void dealAT() {
		// The chosen name comes back to onActivityResult under AT_FRIEND_WITH_NAME and is handled
		// by onResultAt.
		CallOtherModel.gotoWebioActivityToSelectAt(AT_FRIEND_WITH_NAME,this);
	}
	/**
	 * Description: 处理表情逻辑
	 */
	private void dealSmiley() {
		mSoftInput.hideSoftInput(mEtContent);
		if (mSView.getVisibility() == View.GONE)
			mSView.setVisibility(View.VISIBLE);
		if (mSelected.getVisibility() == View.VISIBLE)
			mSelected.setVisibility(View.GONE);
	}

	/**
	 * Description: 选择图片
	 */
	private void dealPic() {
		// Nine images is the cap; at 9 or more the picker is not opened and a toast is shown
		// instead.
		if (mUploadImgPaths != null && mUploadImgPaths.size() >= 9) {
			Toast.makeText(this, this.getResources().getString(R.string.tweet_upload_images_limit), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, LocalAlbumMultiSelect.class);
			// Passes the current selection so the picker starts with those images checked; its
			// result replaces the list in onResultPic.
			intent.putStringArrayListExtra("imagePaths", mUploadImgPaths);
			startActivityForResult(intent, ALBUM_PICKED_WITH_DATA);
		}

	}

	/**
	 * Description: 拍照功能
	 */
	private void dealTakePhoto() {
		// Same nine-image cap as dealPic, checked before a new camera file path is made.
		if (mUploadImgPaths != null && mUploadImgPaths.size() >= 9) {
			Toast.makeText(this, this.getResources().getString(R.string.tweet_upload_images_limit), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is chosen before launching the camera, which writes the shot there because
			// of EXTRA_OUTPUT; onResultCamera later adds this path.
			mPhotoPath = getSotrePath();
			Uri photoUri = Uri.fromFile(new File(mPhotoPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, QUALITY);
			startActivityForResult(intent, CAMERA_PICKED_WITH_DATA);
		}

	}

	/**
	 * Description: 生成本地临时图片路径
	 */
	private String getSotrePath() {
		Time t = new Time();
		t.setToNow();
		// Photos go under the public external DCIM/Camera folder, created on demand.
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
		File dir = new File(strDir);
		// 目录不存在则创建
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// The name carries the time to the second, as IMG_ then date and time then .jpg, so two
		// shots in the same second get the same path.
		String strPath = strDir + "IMG_" + t.format("%Y%m%d_%H%M%S") + ".jpg";
		return strPath;
	}

	/**
	 * 拍照返回结果处理
	 * 
	 * @param data
	 */
	public void onResultCamera(Intent data) {
		// The intent is not read, since the photo is already at mPhotoPath; the list is created
		// lazily for the first image.
		if (mUploadImgPaths == null)
			mUploadImgPaths = new ArrayList<String>();
		mUploadImgPaths.add(mPhotoPath);
		updateUploadView();
	}

	/**
	 * 添加@结果处理
	 * @param data
	 */
	public void onResultAt(Intent data) {
		if(data!=null){
			String atName=data.getStringExtra("name");
			if(!TextUtils.isEmpty(atName)){
				// The name is inserted into the editor by TextViewUtils; empty or missing names
				// are ignored.
				TextViewUtils.insertAtName(this,atName,mEtContent);
			}
		}
	}
	/**
	 * 选择图片返回结果处理
	 * 
	 * @param data
	 */
	public void onResultPic(Intent data) {
		if (data != null) {
			// The returned list replaces the whole selection, so images removed in the picker
			// disappear from the strip.
			mUploadImgPaths = data.getStringArrayListExtra("SELECTED_IMG");
			if (mUploadImgPaths != null) {
			    for (String path : mUploadImgPaths) {
			        File file = new File(path);
                    // Scanning stops at the first GIF above 5 MB (5 * 1024 * 1024 = 5,242,880
                    // bytes), so at most one toast is shown per result.
                    if (PostUtils.isGifPicture(path) && file.length() > MAX_GIF_SIZE) {
                        ToastUtil.showShortToast(this, R.string.gif_file_exceed_limit);
                        break;
                    }
                }
				updateUploadView();
			}
		}
	}

	/**
	 * Description: 更新图片界面
	 */
	private void updateUploadView() {
		// Showing the strip also hides the smiley panel, so the two panels are never open
		// together.
		if (mSelected.getVisibility() == View.GONE) {
			mSelected.setVisibility(View.VISIBLE);
		}
		if (mSView.getVisibility() == View.VISIBLE)
			mSView.setVisibility(View.GONE);
		if (mExistView == null)
			mExistView = new HashMap<String, View>();
		// The keys are copied into a list first because entries are removed from mExistView inside
		// the loop.
		List<String> existSet = new ArrayList<String>();
		existSet.addAll(mExistView.keySet());
		for (String strUrl : existSet) {
			if (!mUploadImgPaths.contains(strUrl)) {
				mSelectedPic.removeView(mExistView.get(strUrl));
				mExistView.remove(strUrl);
			}
		}
		final int picNum = mUploadImgPaths.size();

		// The add icon disappears exactly at nine images; the delete listener shows it again.
		if (picNum == 9) {
			mIvAdd.setVisibility(View.GONE);
		} else {
			mIvAdd.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < picNum; i++) {
			final String strKey = mUploadImgPaths.get(i);
			if (!mExistView.containsKey(strKey)) {
				// 如果当前postion对应的图片还未被添加，则添加到mIvAdd之前
				final int index = mSelectedPic.getChildCount() - 1;
				View view = mInflater.inflate(R.layout.common_comment_pic_selected, null);
				ImageView ivContent = (ImageView) view.findViewById(R.id.iv_comment_selected);			
				view.findViewById(R.id.iv_comment_selected_del).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting removes the view, the path and the map entry together, keeping
						// the three in step, then refreshes the counts.
						mSelectedPic.removeView(mExistView.get(strKey));
						mUploadImgPaths.remove(strKey);
						mExistView.remove(strKey);
						changePicNum(mUploadImgPaths.size());
						// 删除后重新显示加号
						mIvAdd.setVisibility(View.VISIBLE);
					}
				});
				ImageLoader.getInstance().displayImage(LOCAL_FILE_PREFIX + strKey, ivContent);
				ivContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The index is looked up at tap time, since earlier deletions shift
						// positions.
						showImage(mUploadImgPaths, mUploadImgPaths.indexOf(strKey));	
					}
				});
				mExistView.put(strKey, view);
				mSelectedPic.addView(view, index);
			}
		}
		// Counts are refreshed even when nothing was added, for example after removals.
		changePicNum(picNum);

	}

	/**
	 * Description: 修改图片数目显示
	 * 
	 * @param picNum
	 */
	private void changePicNum(int picNum) {
		String strNum = getString(R.string.post_select_pic_num);
		// Shows selected and remaining slots; with 3 images the values are 3 and 6.
		mTvPicNum.setText(String.format(strNum, picNum, 9 - picNum));
		// The badge next to the photo button shows the count only when at least one image is
		// selected.
		if (picNum > 0) {
			if (mSelectedPicNum.getVisibility() == View.GONE) {
				mSelectedPicNum.setVisibility(View.VISIBLE);
			}
			mSelectedPicNum.setText(String.valueOf(picNum));
		} else {
			mSelectedPicNum.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示选择图片源的对话框
	 */
	private void showSelectPicType() {
		if (mStrPicType == null) {
			mStrPicType = new String[] { getResources().getString(R.string.local_image_lib),
					getResources().getString(R.string.take_photo) };
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setItems(mStrPicType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the tapped item's index in mStrPicType.
				switch (which) {
					case 0:
						// 去图库
						dealPic();
						break;
					case 1:
						// 去拍照
						dealTakePhoto();
						break;
					default:
						break;
				}
			}
		});
		alertDialog.show();

	}

	/**
	 * 显示图片
	 * 
	 * @param imgs
	 * @param position
	 */
	private void showImage(ArrayList<String> imgs,int position) {
		if (imgs == null || imgs.isEmpty())
			return;
		// Uses the album request code, so the browser's result goes through onResultPic and its
		// "SELECTED_IMG" list replaces the selection.
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		intent.putExtra("ImageList", imgs);
		intent.putExtra("position", position);
        intent.putExtra("isLocalUri", true);
		startActivityForResult(intent, ALBUM_PICKED_WITH_DATA);
	}

	private class TextLengthWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			dealLengthOfView(s.toString());
		}

	}

	private void dealLengthOfView(String content){

		if (!TextUtils.isEmpty(content)) {
			// Only the first value of the returned array is used, cut to an int.
			float []strLength = PostUtils.getWordLength(content, true,10);		
			mWordLength = (int) (strLength[0]);		
		} else {
			mWordLength = 0;
		}

		if (mStrWord == null) {
			mStrWord = getString(R.string.post_send_words_tip);
		}
		// The format gets the current count and the limit of 5000.
		String resultContent = String.format(mStrWord, mWordLength, 5000);
		SpannableString msp = new SpannableString(resultContent);
		// Color and size are applied only to the text before the first '/', which holds the
		// current count.
		int pos = resultContent.indexOf('/');
		// Below 5000 the count uses the legal color; at 5000 or more it uses the illegal one.
		if (mWordLength < 5000) {
			msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sl_cor_post_send_word_length_legal)), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sl_cor_post_send_word_length_illegal)),0,pos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		msp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE, true), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvWordLength.setText(msp);
	}

	
	/**
	 * 发送post
	 */
	private void sendPost() {
		mSoftInput.hideSoftInput(mEtContent);
		Gson gson = new Gson();
		// Text is trimmed, so whitespace-only input counts as empty.
		String strArticle = mEtContent.getText().toString().trim();

		// Mentions are extracted from the text before replaceAllInputAt rewrites them.
		String atList = PostUtils.getAtUserList(strArticle);


		if (TextUtils.isEmpty(strArticle)) {
			// Empty text is allowed only with images, in which case a fixed share-images string is
			// sent as the body.
			if (mUploadImgPaths == null || mUploadImgPaths.isEmpty()) {
                ToastUtil.showShortToast(mCtx, R.string.post_content_not_null);
                return;
			} else {
			    strArticle = getResources().getString(R.string.just_share_images);
            }
		} else {
			// Only counts above 5000 are refused; the toast names the limit.
			if (mWordLength > 5000) {
				ToastUtil.showShortToast(mCtx,
                        String.format(this.getResources().getString(R.string.post_content_max), 5000));
				return;
			}
			strArticle = ContentUtils.replaceAllInputAt(strArticle);
		}
		// The sending dialog stays until processOnPostExecute removes it.
		showSending();
		// Arguments go in order: scope type, team or community id, body, the image paths as a JSON
		// array, and the mention list.
		new PostProcessTask(this,PostProcessTask.TASKCODE_SEND_POST,CallStyle.CALL_STYLE_SUBMIT,this)
				.execute(String.valueOf(scopeType),
						String.valueOf(mTeamOrCommunityId),
						strArticle,
						gson.toJson(mUploadImgPaths),
						atList);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; any exception from a handler is printed and
		// swallowed, leaving the screen as it was.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
					case CAMERA_PICKED_WITH_DATA:
						// 拍照
						onResultCamera(data);
						break;
					case ALBUM_PICKED_WITH_DATA:
						//选从相册
						onResultPic(data);
						break;
				case AT_FRIEND_WITH_NAME:
						onResultAt(data);
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return true:可用;  false:不可用
	 */
	private boolean isNetAvailable(Context context) {
		if (context == null)
			return false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, or one that is not available, counts as offline.
		NetworkInfo info = conManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
	@Override
	public void processOnPostExecute(int taskCode, CallStyle mCallStyle,
									 Object result) {
        switch (taskCode) {
            case PostProcessTask.TASKCODE_SEND_POST:
                // Only a ForumResultBase result is handled; any other result leaves the sending
                // dialog showing.
                if (null != result && result instanceof ForumResultBase) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // commitAllowingStateLoss lets the removal run even after the activity state
                    // has been saved.
                    ft.remove(mTipsSendingDialog).commitAllowingStateLoss();
                    // Success needs both result code 200 and the submit call style; anything else
                    // shows the failure dialog plus a debug toast with the server message.
                    if (((ForumResultBase) result).getResultCode() == 200
                            && mCallStyle == CallStyle.CALL_STYLE_SUBMIT) {
                        showSuccess();
                    } else {
                        showFail();
						ToastUtil.showLongToast4Debug(mCtx, ((ForumResultBase)result).getResultMsg());
                    }
                }
                break;
            default:
                break;
        }
		
	}

    private void showSending() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null == mTipsSendingDialog) {
            mTipsSendingDialog = new TipsDialog();
            mTipsSendingDialog.setTitle(getString(R.string.post_send_dialog_tip));
            mTipsSendingDialog.setContent(getString(R.string.post_send_dialog_content_sending));
            mTipsSendingDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Tapping the dialog dismisses it without cancelling the running task.
                    ft.remove(mTipsSendingDialog).commit();
                }
            });
            mTipsSendingDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_NO);
        }
        ft.add(mTipsSendingDialog, "sending").commit();
    }

    private void showSuccess() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null == mTipsSuccessDialog) {
            mTipsSuccessDialog = new TipsDialog();
            mTipsSuccessDialog.setTitle(getString(R.string.post_send_dialog_tip));
            mTipsSuccessDialog.setContent(getString(R.string.post_send_dialog_content_success));
            mTipsSuccessDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_NO);
        }
        ft.add(mTipsSuccessDialog, "success").commitAllowingStateLoss();
        // After 1.5 seconds the handler closes the tips and finishes with RESULT_OK.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(FLAG_SEND_POST_SUCCESS);
            }
        }, Tips_Alive_Time);
    }

    /**
     * Description: 移除Dialog
     */
    private void closeTipsDialog() {
        try {
            // Only the failure dialog is removed here, and only if it was ever created;
            // transaction errors are printed and ignored.
            if (null != mTipsFailDialog) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mTipsFailDialog);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFail() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null == mTipsFailDialog) {
            mTipsFailDialog = new TipsDialog();
            mTipsFailDialog.setTitle(getString(R.string.post_send_dialog_tip));
            mTipsFailDialog.setContent(getString(R.string.post_send_dialog_content_fail));
            mTipsFailDialog.setShowType(TipsDialog.TYPE_SHOW.BTN_NO);
        }
        ft.add(mTipsFailDialog, "fail").commitAllowingStateLoss();
        // After 1.5 seconds the handler closes this dialog while the screen stays open for another
        // try.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(FLAG_SEND_POST_FAIL);
            }
        }, Tips_Alive_Time);
    }

    /**
     * Created with the activity, so the delayed runnables post to the main thread; messages other
     * than the two flags return false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FLAG_SEND_POST_SUCCESS) {
                closeTipsDialog();
                setResult(RESULT_OK);
                finish();
                return true;
            } else if (msg.what == FLAG_SEND_POST_FAIL) {
                closeTipsDialog();
                return true;
            }
            return false;
        }
    });
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo path is saved along with the list because the camera app may cause this
		// activity to be recreated before onResultCamera runs.
		outState.putStringArrayList(SAVE_PIC_TAG, mUploadImgPaths);
		outState.putString(SAVE_PHOTO_PATH_TAG, mPhotoPath);
	}

}
