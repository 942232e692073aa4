/*
 * Lets the user write a new post or repost another one, attach up to nine ordinary pictures or one
 * panoramic (360) picture, and send it. In onCreate the "retweet_id" extra chooses the mode and
 * its length limit, and the first text and images come from a share intent or a "content" extra.
 * Every image source (camera, album picker, panorama confirm screen, preview screens) reports back
 * through onActivityResult, which rebuilds mUploadImgPaths; the grid adapter holds that same list.
 * isSend360Pic and mMaxSelectCount together set which kind of picture is allowed and how many, and
 * setIs360Pic keeps the two in step. Sending runs SendTask, which checks the text length, then
 * broadcasts a local placeholder for new posts and starts the posting service.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.ui.widget.WrapContentGridView;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.ui.LocalAlbum.LocalAlbumMultiSelect;
import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.smiley.SmileyView;
import com.common.android.utils.smiley.Smileyhelper;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.RotateBitmapProcessor;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.utils.ContentUtils;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发微博
 * 
 */
public class TweetComposeActivity extends PanoramaBaseFragmentAcitvity {
    /**
     * Bundle key for the selected image paths, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    public static final String IMGS_LIST = "imgs_list";
    /**
     * Bundle key for the camera output path, so a capture result can still be found after the
     * activity is recreated.
     */
    private static final String PHOTO_FILE_PATH = "tempPhotoFilePath";
    /**
     * Request codes for startActivityForResult, each handled by its own branch in
     * onActivityResult, so their values must stay distinct.
     */
    private static final int CAMERA_PICKED_WITH_DATA = 100;// 发微博--照相
    private static final int ALBUM_PICKED_WITH_DATA = 101;// 发微博--图库
    private static final int LOCATION_PICKED_WITH_DATA = 102;// 发微博--地点
    private static final int AT_FRIEND_WITH_NAME = 103;// 发微博--提到
    private static final int BIND_WEIBO = 104;// 绑定微博
    private static final int ALBUM_SHOW = 105;
    private static final int TO_CONFIRM_PIC =106;

    /**
     * Length limits in the units returned by WeiboUtil.getWordCount: 2000 for a new post, 140 for
     * a repost as typed, and 255 for a repost once @ mentions are expanded by
     * ContentUtils.replaceAllInputAt.
     */
    private static final int MAX_SIZE_OF_TWEET = 2000;
    private static final int MAX_SIZE_OF_RETWEET = 140;
    private static final int MAX_POST_SIZE_OF_RETWEET = 255;

    /**
     * Set once in onCreate to MAX_SIZE_OF_TWEET or MAX_SIZE_OF_RETWEET. The live counter and the
     * send check both read it, and doInBackground uses it to tell new-post overflow from repost
     * overflow.
     */
    private int max_content_length;

    /**
     * Sync flag passed to the posting service. In repost mode it comes from the "is_only_sina"
     * extra. In new-post mode it starts true only when a Sina token exists, and the sync button
     * toggles it.
     */
    private boolean isOnlySina;
    /**
     * Shown only in repost mode; its checked state is passed to WeiboUtil.startPostTweetService
     * when the post is sent.
     */
    private CheckBox composeMore;

    private SmileyView mSmileyView;

    public final int MAX_360PIC_NUM = 1;
    public final int MAX_NORMALPIC_NUM = 9;
    /**
     * Upper bound on attached images. Only setIs360Pic changes it, and both the grid's extra "add"
     * cell and the picker flow depend on it.
     */
    private int mMaxSelectCount = MAX_NORMALPIC_NUM;
    private SpenEditText mEdtContent;
    private ScrollView mScrollView;
    private TextView mWords;
    private WrapContentGridView mGridView;
    private WbAtView mWbAtView;
    /**
     * Kept so that a second tap on send while a task is running does not start another one.
     */
    private SendTask sendTask;
    /**
     * Camera output target. It must be non-null before a CAMERA_PICKED_WITH_DATA result is
     * handled, which is why the instance-state methods keep it.
     */
    private File tempPhotoFile;
    /**
     * 0 means a new post and a positive id means a repost. The mode decides the limits, the cursor
     * position and whether the local broadcast is sent.
     */
    private long mRetweetId;
    /**
     * Stays null until the first image or restore. The adapter holds this same list object, and
     * the list is passed as-is to the picker, the preview, the broadcast and the posting service.
     */
    private ArrayList<String> mUploadImgPaths;
    private UploadImageAdapter mAdapter;
    private boolean isSend360Pic = false;
    /**
     * Starting text, which initValue uses to fill the editor.
     */
    private String mContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tweet_compose);

        initComponent();
        Intent intent = getIntent();
        // A missing extra gives 0, which selects new-post mode.
        mRetweetId = intent.getLongExtra("retweet_id", 0);
        isOnlySina = intent.getBooleanExtra("is_only_sina", false);
        // Repost mode hides the picture, sync and 360 buttons and shows composeMore. The owner
        // name is formatted into compose_more_comment, with a fixed word used when the name is
        // empty.
        if (mRetweetId > 0) {// 转发微博
            max_content_length = MAX_SIZE_OF_RETWEET;
            setHeadTitle(R.string.repost_new_tweet);
            findViewById(R.id.photo).setVisibility(View.GONE);
            findViewById(R.id.sync_sina).setVisibility(View.GONE);
            findViewById(R.id.photo360).setVisibility(View.GONE);
            String tweetOwner = intent.getStringExtra("owner");
            if (!TextUtils.isEmpty(tweetOwner)) {
                tweetOwner = String.format(getResources().getString(R.string.compose_more_comment), tweetOwner);
            } else {
                tweetOwner = String.format(getResources().getString(R.string.compose_more_comment), "作者");
            }
            composeMore.setText(tweetOwner);
        } else {
            max_content_length = MAX_SIZE_OF_TWEET;
            setHeadTitle(R.string.post_new_tweet);
            composeMore.setVisibility(View.GONE);
            findViewById(R.id.photo).setOnClickListener(this);
            findViewById(R.id.sync_sina).setOnClickListener(this);
            // The 360 button is shown and clickable only when GlobalSetting.mIsShow3D is set.
            if(GlobalSetting.mIsShow3D == true){
            	findViewById(R.id.photo360).setVisibility(View.VISIBLE);
            	findViewById(R.id.photo360).setOnClickListener(this);
            }

            // In new-post mode this replaces any "is_only_sina" extra: sync starts on whenever a
            // token exists.
            if (isSinaBinded()) {
                isOnlySina = true;
                ((ImageButton) findViewById(R.id.sync_sina)).setImageResource(R.drawable.btn_sync_sina_selected);
            } else {
                isOnlySina = false;
                ((ImageButton) findViewById(R.id.sync_sina)).setImageResource(R.drawable.btn_sync_sina);
            }
        }
        // The counter starts at the full limit. After that, TextLengthWatcher recomputes it on
        // every edit.
        mWords.setText(String.valueOf(max_content_length));
        mEdtContent.addTextChangedListener(new TextLengthWatcher());
        mWbAtView = new WbAtView(this, mEdtContent);

        // Only on first creation. After recreation, onRestoreInstanceState fills the text and
        // images from the saved state instead.
        if (savedInstanceState == null) {
            String action = intent.getAction();
            // Share intent: the text comes from EXTRA_TEXT, and a single image URI, if present, is
            // turned into a local file path and becomes the first attachment.
            if (Intent.ACTION_SEND.equals(action)) {
                mContent = intent.getStringExtra(Intent.EXTRA_TEXT);
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    String path = ImageUtils.getImgLocalPathByUri(this, imageUri);
                    if (mUploadImgPaths == null) {
                        mUploadImgPaths = new ArrayList<String>();
                    }
                    mUploadImgPaths.add(path);
                }
            } else {
                // Ordinary launch: the "content" extra is passed through
                // WeiboUtil.processLongTweet before it fills the editor.
                mContent = intent.getStringExtra("content");
                mContent = WeiboUtil.processLongTweet(mContent);
            }
            initValue();
        }
    }
    
    /**
     * Changes the picture kind and the cap together: true gives 1 image, false gives 9. photoPick
     * and startPickFromCamera set isSend360Pic directly, so the cap only follows when a result
     * handler calls this method.
     */
    private void setIs360Pic(boolean is360Pic)
    {
    	isSend360Pic = is360Pic;
    	if (is360Pic)
    	{
    		mMaxSelectCount = MAX_360PIC_NUM;
    	}
    	else
    	{
    		mMaxSelectCount = MAX_NORMALPIC_NUM;
    	}
    }

    private void initComponent() {
        initHeadComponent(R.id.stub_tweet_header);
        // Product-specific send button: a background image for PRODUCT_91XY, otherwise the "send"
        // text.
        if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            setRightButtonBackground(R.drawable.xy_btn_ensure_bg);
        } else {
            setRightButtonText(R.string.send);
        }
        setRightButtonVisibility(View.VISIBLE);
        mEdtContent = (SpenEditText) findViewById(R.id.content);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mEdtContent.setOnClickListener(this);
        mEdtContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger-down on the editor closes the smiley panel. Returning false lets the
                // editor still handle the touch for cursor placement and the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSmileyView != null) {
                        if (mSmileyView.isShowing()) {
                            mSmileyView.setShow(false);
                        }
                    }
                }
                return false;
            }

        });
        mWords = (TextView) findViewById(R.id.word_length);
        composeMore = (CheckBox) findViewById(R.id.composeMore);
        findViewById(R.id.at).setOnClickListener(this);
        findViewById(R.id.smiley).setOnClickListener(this);
        mSmileyView = (SmileyView) findViewById(R.id.commentSmileyView);
        mSmileyView.setParam(mEdtContent, 1);
        mSmileyView.hideCatagory(4);
        mSmileyView.hideCatagory(0);
        mSmileyView.hideCatagory(3);
        if (ProductTypeDef.Product.PRODUCT_91UND == Configuration.PRODUCT) {
            mSmileyView.hideCatagory(2);
        }
        mSmileyView.setShow(false);
        mSmileyView.showSelection(1);
        mScrollView.setOnTouchListener(new WeiboUtil.ShowInputTouchListener(this, mEdtContent, mSmileyView));
        mGridView = (WrapContentGridView) findViewById(R.id.img_grid_view);
        // Grid taps either add more pictures or preview the ones already chosen. The adapter
        // exists only once the list has been created, so mUploadImgPaths is non-null here.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trailing "add" cell exists only while the list is below the cap. For
                // example, with 3 images and a cap of 9 the count is 4, so tapping position 3
                // opens the album picker.
                if (mUploadImgPaths.size() < mMaxSelectCount && mAdapter.getCount() == position + 1) {
                    startPickFromAlbum(false);
                } else {
                    // In 360 mode the list holds one path. Any tap previews index 0 in the
                    // panorama viewer under ALBUM_SHOW, whose result replaces the list with
                    // "SELECTED_IMG".
                    if(isSend360Pic == true){
                        //预览全景图
                        Intent in = new Intent();
                        List<WbImage> listPreview = new ArrayList<WbImage>();
                        WbImage pData = new WbImage();
                        String strFilePath = mUploadImgPaths.get(0);
                        pData.image_thumb = strFilePath;
                        pData.image_original = strFilePath;
                        listPreview.add(pData);
                        in.putExtra("image_position", 0);
                        WeiboActivityUtils.toPanonamaGL(
                                TweetComposeActivity.this, in,listPreview,ALBUM_SHOW);
                    } else {
                        // Ordinary pictures open the image viewer at the tapped position, also
                        // under ALBUM_SHOW.
                        startTweetFlowImageActivity(mUploadImgPaths, position);
                    }
                }
            }

        });
    }

    /**
     * Fills the editor from mContent and the grid from mUploadImgPaths. It runs on first creation
     * and after instance-state restore.
     */
    private void initValue() {
        if (mContent != null) {
            // The counter is computed from the raw mContent before smiley codes are turned into
            // images.
            WeiboUtil.judgeLengthIsOutOfRang(this, mContent, max_content_length, Color.BLACK,
                    Color.RED, R.string.words_limit, mWords);
            mEdtContent.setText(WeiboUtil.resolveSmiley(this, mContent, 32));
            // After setText, the @names in the new editable are turned back into spans sized to
            // the editor's text size.
            WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int) mEdtContent.getTextSize());
            mEdtContent.requestFocus();
            // The cursor goes to the end for new posts and to the start for reposts, so typing in
            // a repost goes in front of the prefilled text.
            if (mRetweetId == 0) {
                mEdtContent.setSelection(mEdtContent.getEditableText().length());
            } else {
                mEdtContent.setSelection(0);
            }
        }
        if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty()) {
            mGridView.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty list; after that, setData points it at
            // the current list.
            if (mAdapter == null) {
                mAdapter = new UploadImageAdapter(this, mUploadImgPaths);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mUploadImgPaths);
                mAdapter.notifyDataSetChanged();
            }
            // Posting the scroll delays it until after layout, so the grid's new height is
            // included when scrolling to the bottom.
            mScrollView.post(new Runnable() {// 自动滚动
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.at) {
            atFriend();
        } else if (viewId == R.id.content) {
            // Tapping the editor hides the smiley panel.
            mSmileyView.setVisibility(View.GONE);
        } else if (viewId == R.id.smiley) {
            // The smiley button switches between the panel and the keyboard, and always hides one
            // before showing the other.
            if (mSmileyView.getVisibility() == View.GONE) {
                InputMethodUtils.collapseSoftInputMethod(this, mEdtContent.getWindowToken());
                mSmileyView.setVisibility(View.VISIBLE);
            } else {
                mSmileyView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInputMethod(this, mEdtContent);
            }
        } else if (viewId == R.id.photo) {
            photoPick(false);
        } else if (viewId == R.id.photo360) {
            photoPick(true);
        } else if (viewId == R.id.sync_sina) {
            // PRODUCT_91XY does not support sync, so the button only shows a toast there.
            if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
                ToastUtils.display(R.string.not_support_sina);
            } else {
                if (isSinaBinded()) {
                    // The toggle works only while a Sina token exists. Without one, the bind
                    // dialog is offered instead, and a BIND_WEIBO result turns sync on.
                    isOnlySina = isOnlySina ? false : true;
                    if (isOnlySina) {
                        ((ImageButton) findViewById(R.id.sync_sina))
                                .setImageResource(R.drawable.btn_sync_sina_selected);
                    } else {
                        ((ImageButton) findViewById(R.id.sync_sina)).setImageResource(R.drawable.btn_sync_sina);
                    }
                } else {
                    showBindSinaHint();
                }
            }
        }
    }

    @Override
    protected void handleBackButtonClick() {
        // Leaving without sending reports RESULT_CANCELED to the caller.
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void handleRightButtonClick() {
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        // Without a network nothing is sent, and the editor content stays as it is.
        if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
            Toast.makeText(this, R.string.net_warn_no_network, Toast.LENGTH_LONG).show();
        } else {
            // A new task is created only when none is running. Any earlier task that has finished
            // is replaced, because an AsyncTask instance can run only once.
            if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
                sendTask = new SendTask(this, R.string.wait);
                sendTask.execute();
            }
        }
    }

    private void setTextAfterReplace(String content) {
        mEdtContent.setText(content);
        WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int) mEdtContent.getTextSize());
    }

    /** 添加@ */
    private void atFriend() {
        // The chosen name comes back as AT_FRIEND_WITH_NAME and is inserted through
        // WbAtView.insertAtName.
        Intent intent = new Intent(this, ContactListActivity.class);
        startActivityForResult(intent, AT_FRIEND_WITH_NAME);
    }

    private void photoPick(boolean is360Pic) {
    	// Ordinary and panoramic pictures cannot be mixed. For example, with two ordinary images
    	// chosen, tapping the 360 button shows a toast and changes nothing. With an empty list,
    	// either kind is accepted.
    	if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty() && is360Pic != isSend360Pic)
    	{
    		ToastUtils.display(this, "全景图和普通图只能选一种");
    		return;
    	}
    	// The cap is not changed here. It follows when the pick result calls setIs360Pic.
    	isSend360Pic = is360Pic;
        // Ordinary mode with room left offers camera or album. Panorama mode, or an ordinary list
        // already at the cap (for example 9 of 9), goes straight to the album picker with the
        // current selection.
        if (!is360Pic && (mUploadImgPaths == null || mUploadImgPaths.size() < mMaxSelectCount)) {
            String[] items = new String[] {
                    getResources().getString(R.string.take_photo),
                    getResources().getString(R.string.get_photo_from_album) };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pic).setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The indexes follow the items array: 0 is the camera and 1 is the album.
                    switch (which) {
                        case 0:
                            startPickFromCamera();
                            break;
                        case 1:
                            startPickFromAlbum(false);
                            break;
                        default:
                            break;
                    }
                }

            });
            builder.create().show();
        } else {
            startPickFromAlbum(is360Pic);
        }
    }

    private void startPickFromCamera() {
    	// Camera photos are always ordinary pictures.
    	isSend360Pic = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempPhotoFile = getCameraTmpFile();
        Uri uri = Uri.fromFile(tempPhotoFile);
        // EXTRA_OUTPUT makes the camera write the full image to tempPhotoFile, and afterCameraPick
        // reads it from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 50);
        startActivityForResult(intent, CAMERA_PICKED_WITH_DATA);
    }

    private void startPickFromAlbum(boolean is360Pic) {
        // Hides the keyboard of whatever view has focus before the picker opens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Intent intent = new Intent();
        intent.setClass(this, LocalAlbumMultiSelect.class);
        // The current list, which may be null, is passed as the picker's starting selection.
        intent.putStringArrayListExtra("imagePaths", mUploadImgPaths);
        // Panorama picks allow a single image, disable the picker's camera and reject files over
        // 30*1024*1024 = 31,457,280 bytes, with matching hint strings.
        if (is360Pic)
        {
        	intent.putExtra("isCameraEnable", false);
        	intent.putExtra("cameraUnableHintId", R.string.camera_360_limit);
        	intent.putExtra("maxSelectCount", 1);
        	intent.putExtra("isLimitImageSize", true);
        	intent.putExtra("maxImageSize", 30*1024*1024);
        	intent.putExtra("limitImageSizeHintId", R.string.limit_360_size);
        }
        startActivityForResult(intent, ALBUM_PICKED_WITH_DATA);
    }

    private void afterCameraPick() {
        // A path is added only when the capture actually produced the file.
        if (tempPhotoFile.exists()) {
            if (mUploadImgPaths == null) {
                mUploadImgPaths = new ArrayList<String>();
            }
            mUploadImgPaths.add(tempPhotoFile.getPath());
        }
    }

    private File getCameraTmpFile() {
        String tmpFilePath = getSotrePath();
        return new File(tmpFilePath);
    }

    /**
     * Builds DCIM/Camera/IMG_<yyyyMMdd_HHmmss>.jpg on external storage and creates the folder if
     * needed. The name changes once per second.
     */
    private String getSotrePath() {
        Time t = new Time();
        t.setToNow();
        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File dir = new File(strDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String strPath = strDir + "IMG_" + t.format("%Y%m%d_%H%M%S") + ".jpg";
        return strPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result leaves every request's state unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Any non-OK, non-cancelled result for the camera or album only shows a failure toast.
        boolean isImageReqeust = (requestCode == ALBUM_PICKED_WITH_DATA
                || requestCode == CAMERA_PICKED_WITH_DATA);
        if (resultCode != Activity.RESULT_OK && isImageReqeust) {
            Toast.makeText(this, R.string.get_pic_file_fail, Toast.LENGTH_SHORT).show();
        } else if (resultCode != Activity.RESULT_OK && requestCode == LOCATION_PICKED_WITH_DATA) {
            Toast.makeText(this, R.string.canot_get_location, Toast.LENGTH_SHORT).show();
        } else if(requestCode == TO_CONFIRM_PIC){
        	if (mUploadImgPaths == null) {
                mUploadImgPaths = new ArrayList<String>();
            } else {
                mUploadImgPaths.clear();
            }
            String path = data.getStringExtra("path");
            if(path != null){
            	mUploadImgPaths.add(path);
            	setIs360Pic(true);
            }
            else
            {
            	setIs360Pic(false);
            }
            // The grid is made visible even when the list is empty; the adapter then reports a
            // count of 0.
            mGridView.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new UploadImageAdapter(TweetComposeActivity.this, mUploadImgPaths);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mUploadImgPaths);
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == ALBUM_PICKED_WITH_DATA || requestCode == ALBUM_SHOW) {
            // "SELECTED_IMG" is the full selection from the picker or preview, so the list is
            // normally cleared and rebuilt from it.
            ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_IMG");
            if (mUploadImgPaths == null) {
                mUploadImgPaths = new ArrayList<String>();
            } else if (!(requestCode == ALBUM_PICKED_WITH_DATA && isSend360Pic && paths != null && !paths.isEmpty())) {
                mUploadImgPaths.clear();
            }
            if (paths != null) {
            	if (paths.size() == 0)
            	{
            		// An empty selection leaves the list empty and switches back to ordinary mode,
            		// so the grid is hidden below.
            		setIs360Pic(false);
            	}
            	else
            	{
            		// A fresh 360 album pick is not accepted directly. It is first sent to
            		// SendImageConfirmActivity, and the current list is kept until TO_CONFIRM_PIC
            		// returns, which replaces it and refreshes the grid.
            		if (requestCode == ALBUM_PICKED_WITH_DATA && isSend360Pic)
            		{
	            		Intent intent = new Intent(this, SendImageConfirmActivity.class);
	            		intent.putExtra("path", paths.get(0));
	            		startActivityForResult(intent, TO_CONFIRM_PIC);
	            		return;
            		}
            		// Applies the current mode again so the cap matches it before paths are added.
            		setIs360Pic(isSend360Pic);
            		// GIFs larger than 5*1024*1024 = 5,242,880 bytes are skipped with a toast, and
            		// every other file is added. For example, a 6 MB GIF is dropped while a 6 MB
            		// JPEG is kept.
            		long maxGifSize = 5 * 1024 * 1024;
            		for (String path : paths) {
            			File file = new File(path);
            			if( ImageUtils.isGifPicture(path) && file.length() > maxGifSize ){
            				ToastUtils.display(this,R.string.gif_file_exceed_limit);
            			} else {
            				mUploadImgPaths.add(path);
            			}
            		}
            	}
            }
            // The grid is shown and scrolled into view only when at least one image remains.
            if (!mUploadImgPaths.isEmpty()) {
                mGridView.setVisibility(View.VISIBLE);
                if (mAdapter == null) {
                    mAdapter = new UploadImageAdapter(TweetComposeActivity.this, mUploadImgPaths);
                    mGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mUploadImgPaths);
                    mAdapter.notifyDataSetChanged();
                }
                mScrollView.post(new Runnable() {// 自动滚动
                            @Override
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
            } else {
                mGridView.setVisibility(View.GONE);
            }
        } else if (requestCode == CAMERA_PICKED_WITH_DATA) {// 发微博--照相
            // A camera result adds to the existing list and forces ordinary mode with a cap of 9.
            // This branch does not auto-scroll.
            afterCameraPick();
            if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty()) {
            	setIs360Pic(false);
                mGridView.setVisibility(View.VISIBLE);
                if (mAdapter == null) {
                    mAdapter = new UploadImageAdapter(TweetComposeActivity.this, mUploadImgPaths);
                    mGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mUploadImgPaths);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mGridView.setVisibility(View.GONE);
            }
        } else if (requestCode == AT_FRIEND_WITH_NAME) {// 发微博--提到
            if (data != null) {
                String atName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(atName)) {
                    WbAtView.insertAtName(this, atName, mEdtContent);
                }
            }
        } else if (requestCode == BIND_WEIBO) {
            ((ImageButton) findViewById(R.id.sync_sina)).setImageResource(R.drawable.btn_sync_sina_selected);
            isOnlySina = true;
        }
    }

    private void showBindSinaHint() {
        // "Yes" opens BindWeibo under BIND_WEIBO; "no" just closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.not_bind_xina_weibo)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TweetComposeActivity.this, BindWeibo.class);
                        startActivityForResult(intent, BIND_WEIBO);
                    }

                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).create().show();
    }

    private boolean isSinaBinded() {
        // Sina counts as bound whenever an OAuth2 access token is stored.
        return GlobalSetting.getOauth2AccessToken(this) != null;
    }

    private class SendTask extends ProgressTask {

        /**
         * Validation result. 0 means sendable; 1 means an empty new post with no images; 2 and 3
         * mean the typed text is over the new-post or repost limit; 4 and 5 mean the text is over
         * the limit after mention expansion. The values match the cases in doFail.
         */
        private int bRetCode = 0;
        /**
         * Final text to post, shared by doInBackground, doSuccess and doFail.
         */
        private String content;

        public SendTask(Context context, int id) {
            super(context, id);
        }

        @Override
        protected void doSuccess() {
            // Builds the post from the validated content and the current flags. One timestamp is
            // used for both the TopicInfo and the broadcast so the two match.
            TopicInfo info = new TopicInfo();
            info.tid = mRetweetId;
            info.article = content;
            info.localCreateAt = Calendar.getInstance().getTimeInMillis();
            info.isOnlySina = isOnlySina;
            info.isSend360Pic = isSend360Pic;
            // Only new posts broadcast "add-local-tweet" locally, with the text, images and flags,
            // so a listener can show the post before the service finishes.
            if (mRetweetId == 0) {
                Intent message = new Intent("add-local-tweet");
                message.putExtra("is_only_sina", isOnlySina);
                message.putExtra("content", content);
                message.putExtra("localCreateAt", info.localCreateAt);
                message.putStringArrayListExtra("img_paths", mUploadImgPaths);
                message.putExtra("is_360_pic", info.isSend360Pic);
                LocalBroadcastManager.getInstance(TweetComposeActivity.this).sendBroadcast(message);
            }
            // The posting service gets the image list and the composeMore state; then the screen
            // closes.
            WeiboUtil.startPostTweetService(mContext, info, isOnlySina, composeMore.isChecked(),
                    mUploadImgPaths);
            finish();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Emoji are converted to their sending form before counting, and the first element of
            // getWordCount's result is used as the length.
            content = mEdtContent.getEditableText().toString();
            content = Smileyhelper.getInstance().getWeiboEmojiToSend(content);
            float[] strLength = WeiboUtil.getWordCount(content.toString(), false);
            // Blank text: with images, it becomes the just_share_images text. A new post with no
            // images fails with code 1. A repost with no images gets the transmit text.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty()) {
                    content = getResources().getString(R.string.just_share_images);
                } else if (mRetweetId == 0) {
                    bRetCode = 1;
                } else {
                    content = getResources().getString(R.string.transmit);
                }
            } else if (strLength[0] > max_content_length) {
                if (max_content_length == MAX_SIZE_OF_TWEET) {
                    bRetCode = 2;
                } else {
                    bRetCode = 3;
                }
            } else {
                // Only text within the limit gets its mentions expanded and is counted again
                // against the post limits. For example, a 130-unit repost that grows to 260 gives
                // 5.
                content = ContentUtils.replaceAllInputAt(content);
                strLength = WeiboUtil.getWordCount(content, false);
                if (mRetweetId > 0 && strLength[0] > MAX_POST_SIZE_OF_RETWEET) {
                    bRetCode = 5;
                } else if (mRetweetId == 0 && strLength[0] > MAX_SIZE_OF_TWEET) {
                    bRetCode = 4;
                }
            }
            return bRetCode;
        }

        @Override
        protected void doFail(int result) {
            // Each failure code shows its own limit message. Codes 4 and 5 also put the expanded
            // text into the editor.
            switch (result) {
                case 1:
                    ToastUtils.display(TweetComposeActivity.this, R.string.weibo_content_not_null);
                    break;
                case 2:
                    ToastUtils.display(
                            TweetComposeActivity.this,
                            String.format(getResources().getString(R.string.weibo_content_max),
                                    MAX_SIZE_OF_TWEET));
                    break;
                case 3:
                    ToastUtils.display(
                            TweetComposeActivity.this,
                            String.format(getResources().getString(R.string.retweet_content_max),
                                    MAX_SIZE_OF_RETWEET));
                    break;
                case 4:
                    ToastUtils.display(
                            TweetComposeActivity.this,
                            String.format(getResources().getString(R.string.weibo_content_max),
                                    MAX_SIZE_OF_TWEET));
                    setTextAfterReplace(content);
                    break;
                case 5:
                    ToastUtils.display(
                            TweetComposeActivity.this,
                            String.format(getResources().getString(R.string.retweet_content_max),
                                    MAX_SIZE_OF_RETWEET));
                    setTextAfterReplace(content);
                    break;
                default:
                    break;
            }
        }
    }

    private class TextLengthWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            WeiboUtil.judgeLengthIsOutOfRang(TweetComposeActivity.this, s.toString(), max_content_length,
                    Color.BLACK, Color.RED, R.string.words_limit, mWords);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Makes sure a path is always saved, creating a fresh camera path if no capture has
		// started yet, so the restore step always has a non-null value.
		if (tempPhotoFile == null) {
			String tmpFilePath = getSotrePath();
			tempPhotoFile = new File(tmpFilePath);
		}
		outState.putString(PHOTO_FILE_PATH, tempPhotoFile.getPath());
		// The list may be null; the restore step then sets mUploadImgPaths back to null.
		outState.putStringArrayList(IMGS_LIST, mUploadImgPaths);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The super call restores the view state first, so the editor text read below is the text
		// the user had typed.
		super.onRestoreInstanceState(savedInstanceState);
		// An existing tempPhotoFile is kept; the saved path is used only when the field is empty.
		if (tempPhotoFile == null) {
			String tmpFilePath = savedInstanceState
					.getString(PHOTO_FILE_PATH);
			tempPhotoFile = new File(tmpFilePath);
		}
		mUploadImgPaths = savedInstanceState.getStringArrayList(IMGS_LIST);
		mContent = mEdtContent.getText().toString();
		initValue();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown on resume unless the smiley panel is visible.
        if (mSmileyView == null || (!mSmileyView.isShowing())) {
            InputMethodUtils.showSoftInputMethod(this, mEdtContent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the smiley panel on pause so it is not still open when the user comes back.
        if (mSmileyView != null && mSmileyView.isShowing()) {
            mSmileyView.setShow(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WbAtView created in onCreate before the activity is torn down.
        mWbAtView.onDestroy();
        super.onDestroy();
    }

    /**
     * Opens the image viewer at the given index with a scale of 1 for every image. The ALBUM_SHOW
     * result then replaces the list with "SELECTED_IMG".
     */
    private void startTweetFlowImageActivity(ArrayList<String> urls, int position) {
        if (urls != null) {
            Intent intent = new Intent();
            intent.setClass(this, TweetFlowImageActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("urls", urls);
            float[] scales = new float[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                scales[i] = 1;
            }
            intent.putExtra("scales", scales);
			startActivityForResult(intent, ALBUM_SHOW);
        }
    }

    /**
     * Grid adapter over the shared path list. When the list is below mMaxSelectCount, one extra
     * "add" cell is appended after the images.
     */
    class UploadImageAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> mPaths;
        private int mImgWidth = 0;

        public UploadImageAdapter(Context context, ArrayList<String> paths) {
            mPaths = paths;
            mContext = context;
            float thumb_spac = mContext.getResources().getDimension(R.dimen.thumbnail_spacing);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                    displayMetrics);
            // Cells are square: a third of the screen width minus the spacing. For example, 1080
            // px minus 8 px spacing gives 360 - 8 = 352 px.
            mImgWidth = (int) (displayMetrics.widthPixels / 3f - thumb_spac);
        }

        public void setData(ArrayList<String> mUploadImgPaths) {
            mPaths = mUploadImgPaths;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, with no add cell. Below the cap it returns size
            // + 1, and at the cap it returns size. For example, 3 of 9 gives 4, and 1 of 1 in 360
            // mode gives 1.
            return mPaths != null && !mPaths.isEmpty()?
                    (mPaths.size() < mMaxSelectCount) ? mPaths.size() + 1: mPaths.size(): 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list. getView never calls this for the add cell's
            // position.
            return mPaths != null && !mPaths.isEmpty() ? mPaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item view for each position and sizes its image to mImgWidth.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tweet_image_item, null);
            ImageView ivImg = (ImageView) view.findViewById(R.id.album_img);
            ivImg.getLayoutParams().width = ivImg.getLayoutParams().height = mImgWidth;
            ivImg.setBackgroundResource(R.drawable.photo_frame);
            
            if (mPaths.size() < mMaxSelectCount && getCount() == position + 1) {
                ivImg.setImageResource(R.layout.add_photo_selector);
            } else {
                String path = (String)getItem(position);
                if (!TextUtils.isEmpty(path)) {
                    path = "file://" + path;
                    ImageLoader.getInstance().displayImage(path, ivImg, mAvoidOOMOptions);
                }
            }
            return view;
        }
    }

    /**
     * Shared display options for grid thumbnails. The same placeholder is used while loading, for
     * an empty URI and on failure, and images are decoded in RGB_565 with EXACTLY scaling, a view
     * reset before loading and a RotateBitmapProcessor post-step.
     */
    public DisplayImageOptions mAvoidOOMOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.local_image_default)
            .showImageForEmptyUri(R.drawable.local_image_default)
            .showImageOnFail(R.drawable.local_image_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading()
            .postProcessor(new RotateBitmapProcessor())
            .build();

}
