/*
 * Full-screen image pager for a post's pictures. It works in one of two modes, chosen by whether
 * the intent carries a "topicinfo" JSON string. In local mode (no topic) it shows a delete button
 * and an index label. In topic mode it shows save and praise buttons. initTweetValue fills the
 * inherited image list, position and display options before FlowImageActivity.onCreate runs, and
 * setupViews adds the mode-specific bottom bar afterwards. Deletions and like toggles are recorded
 * in two flags that finish() turns into a RESULT_OK intent for the caller.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.ui.task.LikeAsyncTask;
import com.android.u.weibo.weibo.utils.PraiseUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.product.android.ui.showImage.CommonImage;
import com.product.android.ui.showImage.FlowImageActivity;
import com.product.android.utils.SaveTweetImageTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TweetFlowImageActivity extends FlowImageActivity implements View.OnClickListener {

	/**
	 * Parsed post; stays null in local mode, so the praise and save paths that dereference it are
	 * only wired up when it was parsed.
	 */
	private TopicInfo mTopicInfo = null;
	public static final String IS_DEL = "IS_DEL";
	public static final String IS_LIKE = "IS_LIKE";
	private boolean mIsDel = false;
	private boolean mIsLike = false;
	private ImageButton mImgDelBtn = null;
	private TextView mImgIndexTv = null;
	private Dialog mDelDialog;
	private ImageButton mImgSaveBtn = null;
	private LikeAsyncTask mLikeTask;
	private Button mPraiseBtn = null;
	
	/**
	 * Replaces the tracked like task with whatever LikeAsyncTask arrives in a message, so the
	 * running check in doLike looks at that task.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mLikeTask = (LikeAsyncTask)msg.obj;
		};
	};

	/**
	 * initTweetValue fills the inherited imageList, position, isLocalUri and displayImageOpt
	 * before the superclass onCreate runs, and setupViews needs the views the superclass creates,
	 * hence this fixed order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化参数
		initTweetValue(savedInstanceState);
		
		// 必须放在initTweetValue后面
		super.onCreate(savedInstanceState);
		
		// 必须放在initTweetValue和super.onCreate后面
		setupViews();
	}
	
	/**
	 * 初始化长微博的ＶＡＬＵＥ
	 */
	protected void initTweetValue(Bundle savedInstanceState) {
		// Recreation path: taken only when the saved bundle has an "ImageList" key; the topic and
		// the two change flags are read back from what onSaveInstanceState wrote.
		if (savedInstanceState != null 
				&& savedInstanceState.containsKey("ImageList")) {
			try {
				String strInfo = savedInstanceState.getString("topicinfo");
				if (!TextUtils.isEmpty(strInfo)) {
					mTopicInfo = new TopicInfoParser().parse(new JSONObject(strInfo));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mIsDel = savedInstanceState.getBoolean(IS_DEL);
			mIsLike = savedInstanceState.getBoolean(IS_LIKE);
			
		} else {
			// First-launch path: a non-empty "topicinfo" string means topic mode, an empty or
			// missing one means local mode.
			try {
				String strInfo = getIntent().getStringExtra("topicinfo");
				if (!TextUtils.isEmpty(strInfo)) {
					mTopicInfo = new TopicInfoParser().parse(new JSONObject(strInfo));
					isLocalUri = false;
				}else{
					isLocalUri = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final ArrayList<String> urlSources = getIntent().getStringArrayListExtra("urls");
			position = getIntent().getIntExtra("position", 0);
			imageList = new ArrayList<CommonImage>();
			// The topic's own image list wins; the "urls" extra is used only when there is no
			// topic or it has no images.
			if (mTopicInfo != null && mTopicInfo.image != null && !mTopicInfo.image.isEmpty()) {
				for (int i = 0; i < mTopicInfo.image.size(); i++) {
					CommonImage image = mTopicInfo.image.get(i);
					imageList.add(image);
				}
			} else {
				// Each URL becomes a CommonImage whose thumbnail and original share the same
				// string.
				for (int i = 0; i < urlSources.size(); i++) {
					CommonImage image = new CommonImage();
					image.image_original = urlSources.get(i);
					image.image_thumb = image.image_original;
					imageList.add(image);
				}
			}
		}
		displayImageOpt = GlobalSetting.getWeiboNoCacheOpt(this);
	}

	/**
	 * 初始化view
	 */
	public void setupViews() {
		final LayoutInflater inflater = getLayoutInflater();
		RelativeLayout tweet_rel = (RelativeLayout) inflater.inflate(R.layout.tweet_flow_image_activity, null);
		rel_image_bottom.addView(tweet_rel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Local mode gets delete and an index label such as "1/3" for position 0 of three images;
		// topic mode gets save and praise, and mImgIndexTv stays null.
		if(isLocalUri){
			mImgDelBtn = (ImageButton)tweet_rel.findViewById(R.id.img_delete);
			mImgDelBtn.setVisibility(View.VISIBLE);
			mImgDelBtn.setOnClickListener(this);
			mImgIndexTv = (TextView)tweet_rel.findViewById(R.id.img_index);
			mImgIndexTv.setText((position + 1) + "/" + imageList.size());
			mImgIndexTv.setVisibility(View.VISIBLE);
		}else{
			mImgSaveBtn = (ImageButton) tweet_rel.findViewById(R.id.save_pic);
			mImgSaveBtn.setVisibility(View.VISIBLE);
			mImgSaveBtn.setOnClickListener(this);
			mPraiseBtn = (Button) tweet_rel.findViewById(R.id.praise_num);
			mPraiseBtn.setVisibility(View.VISIBLE);
			setPraiseNum();
			mPraiseBtn.setOnClickListener(this);
		}
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Keeps position in step with the pager, because delete and save act on the image
				// at position.
				position = pos;
				if(mImgIndexTv != null){
					mImgIndexTv.setText((position + 1) + "/" + imageList.size());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The topic is stored as JSON so the recreation path in initTweetValue can parse it again.
		if (mTopicInfo != null) {
			try {
				outState.putString("topicinfo", new TopicInfoParser().toJSONObject(mTopicInfo)
						.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		outState.putBoolean(IS_DEL, mIsDel);
		outState.putBoolean(IS_LIKE, mIsLike);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// A result is set only if something changed. After a deletion the caller gets the
		// remaining originals under "SELECTED_IMG", which is an empty list if every image was
		// removed. After a like toggle it gets the current praised state under "is_like". The
		// flags are cleared so a later finish call sets no result again.
		if(mIsDel || mIsLike){
			Intent intent = new Intent();
			if(mIsDel){
				ArrayList<String> urlSources = new ArrayList<String>();
				for(int i = 0; i < imageList.size(); i++){
					CommonImage image = imageList.get(i);
					urlSources.add(image.image_original);
				}
				intent.putStringArrayListExtra("SELECTED_IMG", urlSources);
				mIsDel = false;
			}
			if(mIsLike){
				intent.putExtra("is_like", this.isTweetLike());
				mIsLike = false;
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	public void onClick(final View v) {
		final long viewId = v.getId();
		if (R.id.img_delete == viewId) {
			// The confirmation dialog is built once and reused on later delete clicks.
			if(mDelDialog == null){
				mDelDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt_title)
				.setMessage(R.string.sure_delete_picture)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDelDialog.dismiss();
						mIsDel = true;
						// Removes the image at the current position. An emptied list closes the
						// screen; otherwise the position is clamped. For example, deleting index 2
						// of 3 leaves 2 images, position becomes 1, and the label reads "2/2".
						imageList.remove(position);
						if(imageList.isEmpty()){
							finish();
						}else{
							adapter.notifyDataSetChanged();
							position = position > (imageList.size() -1) ? (imageList.size() -1) : position;
							mImgIndexTv.setText((position + 1) + "/" + imageList.size());
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDelDialog.dismiss();
					}
				})
				.create();
			}
			if(mDelDialog != null && !mDelDialog.isShowing())
				mDelDialog.show();
			
		}else if(R.id.save_pic == viewId){
			// Saves the original of the page now shown, with its extension.
			CommonImage img = imageList.get(position);
			doSave(img.image_original, img.image_ext);
		}else if(R.id.praise_num == viewId){
			mIsLike = true;
			doLike(v);
		}
	}

	private void doSave(String sourceUrl, String imageExt) {
		new SaveTweetImageTask(sourceUrl, imageExt, this, GlobalSetting.getWeiboNoCacheOpt(this)).execute();
	}
	
	private void doLike(View v){
		// Toggles the like state locally before any request. For example, with 5 praises and not
		// praised, the count becomes 6, praised becomes true and actionType is 0; a second tap
		// returns it to 5 with actionType 1.
		int oldPraiseCnt = mTopicInfo.praises;
		int actionType;
        if (mTopicInfo.praised) {
            mTopicInfo.praised = false;
            mTopicInfo.praises = oldPraiseCnt - 1;
            // 取消赞
            actionType = 1;
        } else {
            mTopicInfo.praised = true;
            mTopicInfo.praises = oldPraiseCnt + 1;
            // 赞
            actionType = 0;
        }
        setPraiseNum();
        PraiseUtils.showToastAfterPraise(this, oldPraiseCnt, mTopicInfo.praises);
        // A new request starts only when no tracked task is running, so taps during a request do
        // not start a second concurrent one.
        if(mLikeTask == null || mLikeTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING){
            mLikeTask = new LikeAsyncTask(mTopicInfo, actionType, this, mHandler);
        	mLikeTask.execute();
        }
       
		// Announces the post id and its new praised state to other components through a
		// "like-event" broadcast.
		Intent message=new Intent("like-event");
        message.putExtra("id",mTopicInfo.tid);
        message.putExtra("like",mTopicInfo.praised);
        this.sendBroadcast(message);
	}
	
	public void setPraiseNum(){
		// Needs both mTopicInfo and mPraiseBtn, so it is only called in topic mode; the icon
		// reflects praised and the text shows the count.
		if (mTopicInfo.praised) {
			mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_press, 0, 0, 0);
        } else {
        	mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_normal, 0, 0, 0);
        }
		mPraiseBtn.setText(String.valueOf(mTopicInfo.praises));
	}
	
	/**
	 * 是否微博已赞过
	 */
	public boolean isTweetLike() {
		// Reports false when no topic was parsed.
		return mTopicInfo != null ? mTopicInfo.praised : false;
	}
	
}
