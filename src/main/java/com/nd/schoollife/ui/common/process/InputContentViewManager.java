/*
 * A comment and reply input bar: it inflates its own layout, places itself into a host container
 * when a comment box is opened, and hands the typed text and chosen image paths to a send listener
 * that starts a post task. showCommentView first resets state through getView, which sets the
 * per-type length limits, and then installs the filters and the send listener that depend on those
 * limits. The host activity must forward activity results to onResultPic, onResultCamera or
 * onResultAt by request code, call onSaveInstanceState, and report back through onSendResult. The
 * static isSending flag is shared by every instance and blocks showing, hiding, resetting and
 * touches while a send is in flight.
 */
package com.nd.schoollife.ui.common.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.ui.LocalAlbum.LocalAlbumMultiSelect;
import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.smiley.SmileyView;
import com.google.gson.Gson;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.adapter.InputContentIconAdapter;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.util.TextViewUtils;
import com.nd.schoollife.ui.common.view.CustomCommentFilter;
import com.nd.schoollife.ui.post.activity.ImageBrowserActivity;
import com.nd.schoollife.ui.post.listener.PostListItemUpdateCallBack;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.utils.ContentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义输入键盘
 */
public class InputContentViewManager extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Passed to the camera intent under the video quality extra.
	 */
	private final int QUALITY = 50;
	/**
	 * Size limit for GIF images in bytes: 5 * 1024 * 1024 = 5242880, so 5 MiB.
	 */
	private final long MAX_GIF_SIZE = 5242880;
	private final String LOCAL_FILE_PREFIX = "file://";
	/**
	 * Request codes used with startActivityForResult; the host's onActivityResult must route each
	 * one to the matching onResult method.
	 */
	public static final int CAMERA_PICKED_WITH_DATA = 100;
	public static final int ALBUM_PICKED_WITH_DATA = 101;
	public static final int AT_FRIEND_WITH_NAME = 102;
	/**
	 * Extra key that onResultPic reads the picker's chosen paths from.
	 */
	private final String RESULT_IMG = "SELECTED_IMG";
	/**
	 * Extra key that the current paths are sent to the picker under.
	 */
	private final String IMG_PATHS = "imagePaths";
	/**
	 * Bundle keys written by onSaveInstanceState and read back in the four-argument constructor.
	 */
	private final String SAVE_PIC_TAG = "SAVE_PIC_TAG";
	private final String SAVE_TYPE_TAG = "SAVE_TYPE_TAG";

	/**图片选择类型*/
	private String[] mStrPicType;

	private ImageView mIvMore, mIvSmiley, mIvAdd;
	private Button mBtnSend;
	private GridView mGvMore;
	private SmileyView mSView;
	private TextView mTvPicNum,mTvWordLength;
	private SpenEditText mEtContent;
	private LayoutInflater mInflater;
	private InputContentIconAdapter mAdapter;
	private Activity mActivity;
	private String mPhotoPath;
	private String mStrWord;
	private View mView;
	private int mWordLength = 0;
	private int maxCount, warnCount;
	private LinearLayout mSelectedPic,mSelected;
	private TextLengthWatcher mLengthWatcher;
	private ArrayList<String> mUploadImgPaths;
	private CustomCommentFilter mCustomCommentFilter;
	private SendCommentListener mListener;
	/**
	 * Static, so it is shared by all instances in the process; set by showSendingDialog and
	 * cleared by hideSendingDialog.
	 */
	private static boolean isSending = false;
	/**
	 * Maps each selected image path to its inflated thumbnail view, so updateUploadView adds only
	 * new thumbnails and removes only dropped ones.
	 */
	private HashMap<String,View> mExistView;
	private SoftInputUtil mSoftInput;

	private COMMENT_TYPE mType;
	private ViewGroup mContainer;
	private AsyncTaskCallback mCallback;

	public PostListItemUpdateCallBack getPanelUpdateCallBack() {
		return panelUpdateCallBack;
	}

	public void setPanelUpdateCallBack(PostListItemUpdateCallBack panelUpdateCallBack) {
		this.panelUpdateCallBack = panelUpdateCallBack;
	}

	/**
	 * Optional callback that updateOperatorPanelCommentCount forwards comment info to; may be
	 * null.
	 */
	private PostListItemUpdateCallBack panelUpdateCallBack;

	private PositionListener mPositionListener;

	public void setPositionListener(PositionListener positionListener){
		this.mPositionListener = positionListener;
	}

	public PositionListener getPositionListener(){
		return this.mPositionListener;
	}

	public InputContentViewManager(Context context) {
		super(context);
	}

	public InputContentViewManager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputContentViewManager(Activity activity, ViewGroup container, AsyncTaskCallback callback) {
		this(activity, container,callback, null);
	}

	/**
	 * Full setup constructor: inflates the layout with this view as root, looks up the child
	 * views, wires listeners, and restores saved image paths and type when a saved state is given.
	 */
	public InputContentViewManager(Activity activity, ViewGroup container, AsyncTaskCallback callback, Bundle savedInstanceState) {
		this(activity);
		mActivity = activity;
		mContainer = container;
		mCallback = callback;
		if(mInflater == null)
			mInflater = LayoutInflater.from(mActivity);
		// Passing this as root attaches the layout's views directly to this LinearLayout and
		// returns this, so mView is this view.
		mView = mInflater.inflate(R.layout.common_comment, this);

		mTvPicNum = (TextView)mView.findViewById(R.id.tv_post_pic_num);
		mTvWordLength = (TextView)mView.findViewById(R.id.tv_post_send_length);
		mBtnSend = (Button)mView.findViewById(R.id.btn_common_comment_send);
		mIvMore = (ImageView)mView.findViewById(R.id.iv_common_comment_more);
		mIvSmiley = (ImageView)mView.findViewById(R.id.iv_common_comment_smiley);
		mIvAdd = (ImageView)mView.findViewById(R.id.iv_common_comment_pic_add);
		mEtContent = (SpenEditText)mView.findViewById(R.id.set_common_comment_content);
		mGvMore = (GridView)mView.findViewById(R.id.gv_common_comment_icons);
		mSView = (SmileyView)mView.findViewById(R.id.sv_common_comment_smiley);
		mSelectedPic = (LinearLayout)mView.findViewById(R.id.ll_common_comment_selected);
		mSelected = (LinearLayout)mView.findViewById(R.id.ll_common_comment_pic_selected);
		mLengthWatcher = new TextLengthWatcher();
		mSoftInput = new SoftInputUtil(mActivity);

		this.initEvent();
		if(savedInstanceState != null){
			// A restored non-null path list is redrawn at once so its thumbnails reappear.
			mUploadImgPaths = savedInstanceState.getStringArrayList(SAVE_PIC_TAG);
			// valueOf needs a non-null name. onSaveInstanceState writes the type only when mType
			// was set, so a state saved before any type was chosen leaves mType unset here.
			String savedType = savedInstanceState.getString(SAVE_TYPE_TAG);
			if(savedType != null)
				mType = COMMENT_TYPE.valueOf(savedType);
			if(mUploadImgPaths != null)
				updateUploadView();
		}
	}

	private void initEvent() {
		mBtnSend.setOnClickListener(this);
		mIvMore.setOnClickListener(this);
		mIvSmiley.setOnClickListener(this);
		mEtContent.setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		mGvMore.setOnItemClickListener(this);
		mView.setOnClickListener(this);
		mAdapter = new InputContentIconAdapter(mActivity);
		// Starts with the COMMENT icon set; getView swaps it to match the type each time the box
		// opens.
		mAdapter.setAppList(InputContentIconsManager.INSTANCE.getIcon(mActivity,COMMENT_TYPE.COMMENT));
		mGvMore.setAdapter(mAdapter);
		mEtContent.addTextChangedListener(mLengthWatcher);
		// The length limit here is a placeholder; showCommentView calls setParam again with the
		// real maxCount.
		mSView.setParam(mEtContent, 1, Integer.MAX_VALUE);
		// Length counting is done by mLengthWatcher and mCustomCommentFilter, so the smiley view's
		// default text listener is taken off.
		mEtContent.removeTextChangedListener(mSView.getDefaultTextChangeListener());
		mSView.showSelection(1);
		mSView.setShow(false);
		mSView.hideCatagory(4);
		mSView.hideCatagory(3);
		mSView.hideCatagory(0);
		mEtContent.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes a hardware Enter key only in REPLY mode; in other modes
                // Enter is left to the field.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && mType == COMMENT_TYPE.REPLY;
			}
		});
        // Built once with the field's text size; its max length is set per opening in
        // showCommentView.
        mCustomCommentFilter = new CustomCommentFilter(mActivity, mEtContent.getTextSize());
	}

	/**
	 * 类型
	 * @param type
	 */
	private View getView(COMMENT_TYPE type){
		switch(type){
		case COMMENT:
			mAdapter.setAppList(InputContentIconsManager.INSTANCE.getIcon(mActivity, COMMENT_TYPE.COMMENT));
			mAdapter.notifyDataSetChanged();
			maxCount = 5000;
			warnCount = 4900;
			isShowMore(true);
			break;
		case REPLY:
			mAdapter.setAppList(InputContentIconsManager.INSTANCE.getIcon(mActivity, COMMENT_TYPE.REPLY));
			mAdapter.notifyDataSetChanged();
			maxCount = 140;
			warnCount = 70;
			isShowMore(true);
			break;
		case NEWS_COMMENT:
			maxCount = 140;
			warnCount = 70;
			isShowMore(false);
			break;
		default:
			break;
		}
		mEtContent.setText(null);

		if (mUploadImgPaths != null) {
			mUploadImgPaths.clear();
		}

		// The keys are copied into a separate list before removing views, then the map is cleared
		// in one call.
		if(mExistView != null){
			List<String> existSet = new ArrayList<String>();
			existSet.addAll(mExistView.keySet());
			for(String strUrl : existSet){
				mSelectedPic.removeView(mExistView.get(strUrl));
			}
			mExistView.clear();
		}
		// The counter is only refreshed when a list exists; with no list yet its text is left
		// unchanged.
		if(mUploadImgPaths != null)
			this.changePicNum(mUploadImgPaths.size());
		initStates(type);
		return mView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isSending;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.btn_common_comment_send){
			// Send rules: empty text with no images shows a toast and stops; empty text with
			// images sends a fixed resource string and no @ list; otherwise the @ markup is
			// rewritten and the @ user list is taken from the rewritten text.
			String strArticle = mEtContent.getText().toString().trim();
			String atList = null;
			if(TextUtils.isEmpty(strArticle)){
				if(mUploadImgPaths == null || mUploadImgPaths.isEmpty()){
					ToastUtil.showShortToast(mActivity, R.string.post_content_not_null);
					return;
				}else{
					strArticle = mActivity.getResources().getString(R.string.just_share_images);
				}
			}else{
				strArticle = ContentUtils.replaceAllInputAt(strArticle);
				atList = PostUtils.getAtUserList(strArticle);
			}

			// With no listener set the press does nothing. Newlines are stripped only after the @
			// list has been taken.
			if(mListener != null){
				strArticle = strArticle.replaceAll("\n", "");
				mListener.onSendBefore(strArticle, mUploadImgPaths, atList);
			}
		}else if(viewId == R.id.iv_common_comment_more){
			mSoftInput.hideSoftInput(mEtContent);
			toogleMoreView();
		}else if(viewId == R.id.set_common_comment_content){
			// Tapping the field swaps the keyboard state and closes every panel, so the keyboard
			// and a panel are not shown together.
			mSoftInput.changeSoftInput(mEtContent);
			hideAllView();
		}else if(viewId == R.id.iv_common_comment_pic_add){
			showSelectPicType();
		}else if(viewId == R.id.iv_common_comment_smiley){
			mSoftInput.hideSoftInput(mEtContent);
			dealSmiley();
		}
	}

	/**
	 * Toggles the icon grid and always closes the smiley and picture panels, so at most one panel
	 * is open.
	 */
	public void toogleMoreView(){
		if(mSView.getVisibility() == View.VISIBLE){
			mSView.setVisibility(View.GONE);
		}
		if(mSelected.getVisibility() == View.VISIBLE){
			mSelected.setVisibility(View.GONE);
		}
		if(mGvMore.getVisibility() == View.GONE){
			mGvMore.setVisibility(View.VISIBLE);
		}else{
			mGvMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the picture strip and closes the other two panels; unlike the toggles it never hides
	 * the strip.
	 */
	public void showPicView(){
		if(mSelected.getVisibility() == View.GONE){
			mSelected.setVisibility(View.VISIBLE);
		}
		if(mGvMore.getVisibility() == View.VISIBLE){
			mGvMore.setVisibility(View.GONE);
		}
		if(mSView.getVisibility() == View.VISIBLE){
			mSView.setVisibility(View.GONE);
		}
	}

	public void toogleSmileyView(){
		if(mGvMore.getVisibility() == View.VISIBLE){
			mGvMore.setVisibility(View.GONE);
		}
		if(mSelected.getVisibility() == View.VISIBLE){
			mSelected.setVisibility(View.GONE);
		}
		if(mSView.getVisibility() ==  View.GONE){
			mSView.setVisibility(View.VISIBLE);
		}else{
			mSView.setVisibility(View.GONE);
		}
	}

	public void hideAllView(){
		if(mGvMore.getVisibility() == View.VISIBLE){
			mGvMore.setVisibility(View.GONE);
		}
		if(mSView.getVisibility() ==  View.VISIBLE){
			mSView.setVisibility(View.GONE);
		}
		if(mSelected.getVisibility() == View.VISIBLE){
			mSelected.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position){
		case 0:
			if(InputContentIconsManager.INSTANCE.getType() == COMMENT_TYPE.COMMENT){
				// With the picture strip hidden and images already chosen, the first tap only
				// reveals the strip; with no images, or with the strip already open, it opens the
				// album picker.
				if(mSelected.getVisibility() == View.GONE){
					if(mUploadImgPaths != null && !mUploadImgPaths.isEmpty()){
						mSelected.setVisibility(View.VISIBLE);
					}else{
						dealPic();
					}
				}else{
					dealPic();
				}
				if(mGvMore.getVisibility() == View.VISIBLE){
					mGvMore.setVisibility(View.GONE);
				}
			}else{
				dealAT();
			}
			break;
		case 1:
			dealTakePhoto();
			break;
		case 2:
			dealAT();
			break;
		}
	}

	//@好友
	private void dealAT(){
        Activity activity;
        activity=mActivity;
		CallOtherModel.gotoWebioActivityToSelectAt(AT_FRIEND_WITH_NAME,activity);
	}

	private void dealSmiley(){
		toogleSmileyView();
	}

	//GridView选择图片
	private void dealPic() {
		// Nine images is the cap; at nine or more a toast is shown and the picker is not started.
		if (mUploadImgPaths != null && mUploadImgPaths.size() >= 9) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tweet_upload_images_limit), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mActivity, LocalAlbumMultiSelect.class);
		// The current list, possibly null, goes to the picker; onResultPic later replaces the
		// whole list with what the picker returns.
		intent.putStringArrayListExtra(IMG_PATHS, mUploadImgPaths); 
		mActivity.startActivityForResult(intent, ALBUM_PICKED_WITH_DATA);
	}

	//拍照
	private void dealTakePhoto() {
		if (mUploadImgPaths != null && mUploadImgPaths.size() >= 9) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tweet_upload_images_limit), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is kept in mPhotoPath because onResultCamera adds that path rather than reading
		// the returned intent.
		mPhotoPath = getSotrePath();  
		Uri photoUri = Uri.fromFile(new File(mPhotoPath));  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("android.intent.extra.videoQuality", QUALITY);
		mActivity.startActivityForResult(intent, CAMERA_PICKED_WITH_DATA);
	}

	/**
	 * 获取拍照图片路径
	 * @return
	 */
	private String getSotrePath(){
		final Time t = new Time();
		t.setToNow();
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ Environment.DIRECTORY_DCIM + "/Camera/";  
		File dir = new File(strDir);
		if(!dir.isDirectory()){
			dir.mkdirs();
		}
		String strPath = strDir + "IMG_" + t.format("%Y%m%d_%H%M%S") + ".jpg";
		return strPath;
	}

	/**
	 * Creates the list on first use, then adds the photo path saved by dealTakePhoto and redraws
	 * the thumbnails; data is not read.
	 */
	public void onResultCamera(Intent data) {
		if (mUploadImgPaths == null) {
			mUploadImgPaths = new ArrayList<String>();
		}
		mUploadImgPaths.add(mPhotoPath);
		updateUploadView();
	}

	//@好友result
	public void onResultAt(Intent data){
		this.hideAllView();
		if(data != null){
			String atName = data.getStringExtra("name");
			if(!TextUtils.isEmpty(atName)){
				// The name is inserted only if the text plus the name still fits maxCount;
				// otherwise a toast with maxCount is shown and the text is unchanged.
				if(PostUtils.getWordLength(mEtContent.getText() + atName, true, maxCount)[0] > maxCount){
					ToastUtil.showShortToast(	mActivity, 
								String.format(mActivity.getResources().getString(R.string.post_conmment_auto_cut), maxCount));
				}else{
					TextViewUtils.insertAtName(mActivity, atName, mEtContent);
				}
			}
		}
	}

	public void onResultPic(Intent data){
		if(data != null){
			// The returned list replaces the previous one wholesale; a null result leaves the view
			// untouched.
			mUploadImgPaths = data.getStringArrayListExtra(RESULT_IMG);
			if(mUploadImgPaths != null){
                File file;
				for(String path : mUploadImgPaths){
                    file = new File(path);
					// At the first GIF over 5 MiB one toast is shown and the check stops; the list
					// is kept as returned.
					if(PostUtils.isGifPicture(path) && file.length() > MAX_GIF_SIZE){
						ToastUtil.showShortToast(mActivity, R.string.gif_file_exceed_limit);
						break;
					}
				}
				updateUploadView();
			}
		}
	}

	/**
	 * 更新View
	 */
	private void updateUploadView()
	{
		this.showPicView();
		if(mExistView == null){
			mExistView = new HashMap<String, View>();
		}
		//删除选中了的存在图片
		List<String> existSet = new ArrayList<String>();
		existSet.addAll(mExistView.keySet());
		for(String strUrl : existSet){
			if(!mUploadImgPaths.contains(strUrl)){
				mSelectedPic.removeView(mExistView.get(strUrl));
				mExistView.remove(strUrl);
			}
		}
		int picNum = mUploadImgPaths.size();
		if(picNum == 9){
			mIvAdd.setVisibility(View.GONE);
		}else{
			mIvAdd.setVisibility(View.VISIBLE);
		}
		for(int i = 0; i < picNum; i++){
			final String strKey = mUploadImgPaths.get(i);
			if(!mExistView.containsKey(strKey)){
				// Each new thumbnail goes just before the current last child of mSelectedPic, so
				// that child stays at the end.
				final int index = mSelectedPic.getChildCount() - 1;
				final View view = mInflater.inflate(R.layout.common_comment_pic_selected, null);
				ImageView ivContent = (ImageView)view.findViewById(R.id.iv_comment_selected);
				// Deleting a thumbnail drops its view, its path and its map entry, refreshes the
				// counter and shows the add button again, since the count is now under nine.
				view.findViewById(R.id.iv_comment_selected_del).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectedPic.removeView(mExistView.get(strKey));
						mUploadImgPaths.remove(strKey);
						mExistView.remove(strKey);
						changePicNum(mUploadImgPaths.size());
						mIvAdd.setVisibility(View.VISIBLE);
					}
				});
				
				ImageLoader.getInstance().displayImage(LOCAL_FILE_PREFIX + strKey, ivContent);
				ivContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is looked up at tap time, so it stays correct after earlier
						// images have been deleted.
						showImage(mUploadImgPaths, mUploadImgPaths.indexOf(strKey));
					}
				});
				mExistView.put(strKey, view);
				mSelectedPic.addView(view,index);
			}
		}
		this.changePicNum(picNum);
	}

	private void changePicNum(int picNum){
		String strNum = mActivity.getString(R.string.post_select_pic_num);
		// Formats the count chosen and the count left out of nine; with 3 images the arguments are
		// 3 and 6.
		mTvPicNum.setText(String.format(strNum, picNum, 9 - picNum));
	}

	/**
	 * Called by the send button with the final text, the image list (may be null) and the @ user
	 * list (null when only images are sent).
	 */
	public interface SendCommentListener{
		public void onSendBefore(String content, List<String> imagePaths, String uids);
	}

	public void setSendCommentResult(SendCommentListener listener){
		mListener = listener;
	}

	private void showSelectPicType(){
		if(mStrPicType == null){
			mStrPicType = new String[]{	
					mActivity.getResources().getString(R.string.local_image_lib),
					mActivity.getResources().getString(R.string.take_photo)
					};
		}
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
		// Item 0 opens the album picker and item 1 the camera, matching the order of mStrPicType.
		alertDialog.setItems(mStrPicType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					dealPic();
					break;
				case 1:
					dealTakePhoto();
					break;
				}
			}
		}).show();
	}

	public enum COMMENT_TYPE{
		/**帖子评论**/
		COMMENT,
		/**回复**/
		REPLY,
		/**新闻评论**/
		NEWS_COMMENT,
	}

	/**
	 * 显示图片
	 * 
	 * @param imgs
	 * @param currentIndex
	 */
	private void showImage(ArrayList<String> imgs, int currentIndex) {
		if (imgs != null && !imgs.isEmpty()) {
			Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
			intent.putExtra("ImageList", imgs);
			intent.putExtra("position", currentIndex);
			intent.putExtra("isLocalUri", true);
			mActivity.startActivityForResult(intent,ALBUM_PICKED_WITH_DATA);
		}
	}

	public SpenEditText getEditText(){
		return mEtContent;
	}

	/**
	 * Skipped entirely while sending; otherwise sets the type, hides the keyboard, resets the send
	 * button and field, and closes all panels.
	 */
	public void initStates(COMMENT_TYPE type){
		if(!isSending){
			setType(type);
			hideInputMethod();
			hideSendingDialog();
			hideAllView();
		}
	}

	private class TextLengthWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			dealLengthOfView(s.toString());
			if(mWordLength >= warnCount){
				if(mTvWordLength.getVisibility() == View.GONE)
					mTvWordLength.setVisibility(View.VISIBLE);
			}else{
				if(mTvWordLength.getVisibility() == View.VISIBLE)
					mTvWordLength.setVisibility(View.GONE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	private void dealLengthOfView(String content){
		if(!TextUtils.isEmpty(content)){
			// In REPLY mode newlines are not counted, matching the send path, which strips them
			// before sending.
			float[] strLength = PostUtils.getWordLength(mType == COMMENT_TYPE.REPLY ? content.replace("\n", "") : content ,true,maxCount);
			mWordLength = (int)strLength[0];
		}

		if(mStrWord == null){
			mStrWord = mActivity.getString(R.string.post_send_words_tip);
		}
		String resultContent;
		// The shown count is capped at maxCount; with maxCount 140 and 150 counted, the tip is
		// formatted with 140 and 140.
		if(mWordLength >= maxCount){
			resultContent = String.format(mStrWord, maxCount,maxCount);
		}else{
			resultContent =  String.format(mStrWord, mWordLength,maxCount);
		}
		
		SpannableString msp = new SpannableString(resultContent); 
		// Only the text before the first '/' is colored, so the tip string must contain a '/'.
		int pos = resultContent.indexOf('/');
		msp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.sl_cor_post_send_word_length_legal)), 
						0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvWordLength.setText(msp);
	}

	/**
	 * Pairs with the restoring constructor; the type is written only when one has been set.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList(SAVE_PIC_TAG, mUploadImgPaths);
		if(mType != null)
			outState.putString(SAVE_TYPE_TAG, mType.name());
	}

	public COMMENT_TYPE getType() {
		return mType;
	}

	public void setType(COMMENT_TYPE type) {
		this.mType = type;
	}
	
	private void isShowMore(boolean isShow){
		if(isShow){
			if(mIvMore.getVisibility() == View.GONE){
				mIvMore.setVisibility(View.VISIBLE);
			}
		}else{
			if(mIvMore.getVisibility() == View.VISIBLE){
				mIvMore.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Opens the bar in the container unless a send is running or there is no container; a listener
	 * that returns false from beforeCommentViewShow cancels the opening. getView runs first so
	 * maxCount is set before the smiley limits and the input filter use it, and so mType is set
	 * for the switch below.
	 */
	public void showCommentView(COMMENT_TYPE type, String editTextStr , final String toID){
		if(!isSending && mContainer != null){
			if(mOnCommentViewShowListener == null || 
					mOnCommentViewShowListener.beforeCommentViewShow()){
				mContainer.setVisibility(View.VISIBLE);
				View view = getView(type);
				view.setVisibility(View.VISIBLE);
				// Any previous content of the container is removed, so only this bar is shown in
				// it.
				mContainer.removeAllViews();
				mContainer.addView(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				mSView.setParam(mEtContent, 1 ,maxCount);
				mSView.setWordLengthConfig(new SmileyView.GetWordLengthConfig() {
					
					@Override
					public float getWorldLength(String content) {
						return PostUtils.getWordLength(content, true, maxCount)[0];
					}
				});
				mSView.setOnSmileyCutListener(new SmileyView.OnSmileyCutListener() {
					
					@Override
					public void onSmileyCut() {
						ToastUtil.showShortToast(	mActivity, 
								String.format(mActivity.getResources().getString(R.string.post_conmment_auto_cut), maxCount));
					}
				});
				mEtContent.removeTextChangedListener(mSView.getDefaultTextChangeListener());
				mCustomCommentFilter.setMaxLength(maxCount);
				mEtContent.setFilters(new InputFilter[]{mCustomCommentFilter});
				// Only COMMENT and REPLY install a new send listener; for NEWS_COMMENT the
				// listener from the last opening, if any, stays in place and the hint is the
				// passed string.
				switch(mType){
				case COMMENT:
					editTextStr = mActivity.getString(R.string.comment_content_hint_comment);
					setSendCommentResult(new SendCommentListener()
					{
						@Override
						public void onSendBefore(String content, List<String> imagePaths, String uids)
						{
							Gson gson = new Gson();
							// Task arguments for a comment are the target id, the text, the image
							// paths as JSON and the @ user list; the bar then enters the sending
							// state.
							new PostProcessTask(mActivity, PostProcessTask.TASKCODE_SEND_COMMENT, CallStyle.CALL_STYLE_SUBMIT, mCallback).execute(
									new String[] { toID, content,
											gson.toJson(imagePaths), uids });
							showSendingDialog();
						}
					});
					break;
				case REPLY:
					// The reply hint is the reply label, "@" and the passed name, and the hint is
					// sent in front of the text with a colon; images are not sent with a reply.
					editTextStr = mActivity.getString(R.string.str_do_reply) + "@" + editTextStr;
					setSendCommentResult(new SendCommentListener() {
						@Override
						public void onSendBefore(String content, List<String> imagePaths, String uids) {
							new PostProcessTask(mActivity,PostProcessTask.TASKCODE_SEND_REPLY,CallStyle.CALL_STYLE_SUBMIT,mCallback).execute(new String[]{ toID,getEditText().getHint()+":" + content, uids });
							showSendingDialog();
						}
					});
					break;
				}
				getEditText().setHint(editTextStr);
				
				getEditText().setEnabled(true);
				
				if (mOnCommentViewShowListener != null) {
					mOnCommentViewShowListener.afterCommentViewShow();
				}
			}
		}
	}
	
	/**
	 * Does nothing while sending; afterCommentViewHide is reported only when the container
	 * actually held views.
	 */
	public void hideView(){
		if(!isSending){
			hideInputMethod();
			if(mContainer != null && mContainer.getChildCount() > 0){
				mContainer.removeAllViews();
				if (mOnCommentViewShowListener != null) {
					mOnCommentViewShowListener.afterCommentViewHide();
				}
			}
		}
	}
	
	/**
	 * 获取发表结果
	 * @param isSucess
	 */
	public void onSendResult(boolean isSucess){
		hideSendingDialog();
		if(mSoftInput != null){
			mSoftInput.hideSoftInput(getEditText());
		}
		if(isSucess){
			hideView();
		}
	}
	
	/**
	 * Reverses showSendingDialog: re-enables the button and field, restores the send label and
	 * clears the shared flag.
	 */
	public void hideSendingDialog(){
		mBtnSend.setEnabled(true);
		mBtnSend.setText(mActivity.getString(R.string.comment_sendbtn_send));
		this.isSending = false;
		mEtContent.setEnabled(true);
	}
	
	/**
	 * No dialog is shown; the button and field are disabled, the label changes and the shared flag
	 * blocks touches and other state changes.
	 */
	public void showSendingDialog(){
		mBtnSend.setEnabled(false);
		mBtnSend.setText(mActivity.getString(R.string.comment_sendbtn_sending));
		this.isSending = true;
		mEtContent.setEnabled(false);
	}

	/**
	 * show the input method
	 * */
	public void showInputMethod() {
		// Panels are closed first so they do not sit beside the keyboard.
		if(!isSending && mSoftInput != null && getEditText() != null) {
			hideAllView();
			mSoftInput.showSoftInput(getEditText());
		}
	}

	/**
	 * hide the input method
	 * */
	public void hideInputMethod() {
		if(mSoftInput != null && getEditText() != null) {
			mSoftInput.hideSoftInput(getEditText());
		}
	}
    
    public interface InputContentListener{
    	
    	public void onShow();
    	
    	public void onHide();
    }
    
	/**
	 * beforeCommentViewShow can veto an opening; the two after methods run once the bar has been
	 * shown or removed.
	 */
	public interface OnCommentViewShowListener {
		public boolean beforeCommentViewShow();

		public void afterCommentViewShow();

		public void afterCommentViewHide();
	}

	private OnCommentViewShowListener mOnCommentViewShowListener;

	public void setOnCommentViewShowListener(OnCommentViewShowListener onCommentViewShowListener) {
		this.mOnCommentViewShowListener = onCommentViewShowListener;
	}

	public void updateOperatorPanelCommentCount(CommentInfoBean cib){
		if(panelUpdateCallBack != null){
			panelUpdateCallBack.updateCommentInfo(cib);
		}
	}
}
