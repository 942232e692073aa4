/*
 * Shows one album photo in a list header, with its like and comment counts, and pages the photo's
 * comments into the list below it; the user can also post a comment or toggle a like. The image,
 * index and oap_id come from the intent or the saved state, and are handed back on exit through
 * setResult and a broadcast. Three GenericTask subclasses do the remote calls in the background,
 * and their TaskListeners update the views in onPostExecute. A task starts only when the previous
 * task of the same kind is not running. Comment paging shares mCurrentPage, hasAllComment and
 * mTempList between the background fetch and its listener.
 */
package com.nd.album.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.smiley.SmileyView;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.album.R;
import com.nd.album.bean.Comment;
import com.nd.album.com.CommentCom;
import com.nd.album.com.PraiseCom;
import com.nd.album.data.ImageCacheOpt;
import com.nd.album.db.dao.AlbumDAOImpl;
import com.nd.album.ui.adapter.PhotoCommentListAdapter;
import com.nd.android.u.AlbumCallOtherModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoCommentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Number of comments requested per page. A page shorter than this means the end of the
	 * comments has been reached.
	 */
	private static final int PAGE_SIZE = 5;
	private PullToRefreshListView mCommentListView;
	private PhotoCommentListAdapter mAdapter;
	/**
	 * Holds every loaded page plus each newly posted comment, in display order. It is created
	 * lazily by whichever listener first needs it.
	 */
	private ArrayList<Comment> mCommentList;
	/**
	 * Holds only the most recently fetched page. It is written on the background thread, read by
	 * the list listener, and set to null when a fetch throws.
	 */
	private ArrayList<Comment> mTempList;
	private View mHeaderView;
	private Image mImage;
	private View footView;
	private boolean hasAllComment = false;
	/**
	 * One-based number of the next page to fetch. It advances only after a full page arrives.
	 */
	private int mCurrentPage = 1;
	private Button btnLike, btnReply;
	private SpenEditText mEdtContent;
	private SmileyView mSmileyView;
	private GenericTask mGetCommentListTask,mLikeTask,mSendCommentTask;
	/**
	 * Taken from the caller and returned unchanged by doBack.
	 */
	private int index;
	/**
	 * Identifies the user shown in the header: it is passed to the avatar loader and to the local
	 * user lookup.
	 */
	private Long oap_id;
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// onCreate reads back the same three keys after the activity is recreated.
		savedInstanceState.putParcelable("Image", mImage);
		savedInstanceState.putInt("index", index);
		savedInstanceState.putLong("oap_id", oap_id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the values come from the intent extras; after recreation they come from
		// the saved bundle.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			mImage = bundle.getParcelable("Image");
			index = bundle.getInt("index");
			oap_id = bundle.getLong("oap_id");
		} else {
			mImage = savedInstanceState.getParcelable("Image");
			index = savedInstanceState.getInt("index");
			oap_id = savedInstanceState.getLong("oap_id");
		}

		setContentView(R.layout.comment_list_view);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pic_comment);
		mCommentListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		// Pull-to-refresh is off. The list is used only for its last-item callback, which loads
		// further pages.
		mCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = inflater.inflate(R.layout.photo_comment_header, null);
		// The false argument keeps the photo header from being selectable as a list item.
		mCommentListView.getRefreshableView().addHeaderView(mHeaderView, null,
				false);
		mAdapter = new PhotoCommentListAdapter(this);
		mCommentListView.setAdapter(mAdapter);
		// Must run before any call to updateLikeDrawable or updateReplyDrawable, because it
		// assigns btnLike and btnReply.
		initHeaderView(mHeaderView, mImage);
		footView = (LinearLayout) inflater.inflate(R.layout.list_view_footer,
				null);
		mCommentListView.getRefreshableView().addFooterView(footView, null,
				false);
		mEdtContent = (SpenEditText) findViewById(R.id.comment_content);
		mEdtContent.setOnClickListener(this);
		mEdtContent.setFocusable(true);
		mEdtContent.setFocusableInTouchMode(true);
		mEdtContent.requestFocus();
		findViewById(R.id.smiley).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mSmileyView = (SmileyView) findViewById(R.id.albumSmileyView);
		mSmileyView.setParam(mEdtContent, 1);
		mSmileyView.hideCatagory(4);
		mSmileyView.hideCatagory(0);
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND)
		{
			mSmileyView.hideCatagory(2);
		}
		mSmileyView.hideCatagory(3);
		mSmileyView.setShow(false);
		mSmileyView.showSelection(1);
		mCommentListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// More comments load only when at least one is already shown and the last
						// page was full. The footer stays visible until a successful load hides
						// it.
						if (mAdapter != null && mAdapter.getCount() != 0
								&& !hasAllComment) {
							footView.setVisibility(View.VISIBLE);
							loadCommentList(false);
						}
					}
				});
		rootview = findViewById(R.id.root);
		rootview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// the soft keyboard counts as shown when the root view has shrunk noticeably
						if (isInputShow || mSmileyView.getVisibility() != 0) {
							// The root view's height minus this view's height is the space the
							// keyboard took. For example, 1920 minus 1100 gives 820, which is over
							// 100, so the keyboard counts as shown. onKeyUp reads the flag.
							int diff = (rootview.getRootView().getHeight() - rootview
									.getHeight());
							if (diff > 100) {
								isInputShow = true;
							} else {
								isInputShow = false;
							}
						}
					}
				});

		// Loads page 1 right away.
		loadCommentList(true);
	}

	private void loadCommentList(boolean isFirst) {
		// Skips the request while a fetch is running, so repeated last-item callbacks cannot start
		// overlapping loads.
		if (mGetCommentListTask == null || mGetCommentListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetCommentListTask = new GetCommentListTask();
			mGetCommentListTask.setListener(getCommentListTaskListener);
			TaskParams param = new TaskParams();
			param.put("isFirst", isFirst);
			mGetCommentListTask.execute(param);
		}
	}

	private class GetCommentListTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			getCommentList(params[0]);
			// paraData is null when getCommentList caught an exception, which turns the result
			// into FAILED.
			paraData = mTempList;
			return paraData != null ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	/**
	 * Runs on the background thread. It reuses and clears mTempList, fetches page mCurrentPage of
	 * PAGE_SIZE comments into it, and stores the returned total comment count on mImage.
	 */
	private void getCommentList(TaskParams params) {
		try {
			if(mTempList == null)
			{
				mTempList = new ArrayList<Comment>();
			}
			mTempList.clear();
			
			int nCommentCnt = new CommentCom().getPhotoComments(mImage.getImageId(),
					mCurrentPage, PAGE_SIZE,mTempList);
			mImage.setCommentcnt(nCommentCnt);
		} catch (Exception e) {
			e.printStackTrace();
			// The null value tells GetCommentListTask that the fetch failed.
			mTempList = null;
		}
	}

	private TaskListener getCommentListTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK && (task.paraData) instanceof List<?>) {
				// The fetch just updated the comment count, so the reply button is refreshed after
				// the first page.
				if(mCurrentPage == 1)
				{
					updateReplyDrawable();
				}
				List<Comment> list = mTempList;
				// Example with 12 comments: pages 1 and 2 each return 5 and advance mCurrentPage
				// to 3. Page 3 returns 2, so hasAllComment becomes true and scrolling loads
				// nothing more. With exactly 10 comments, page 3 returns 0 and has the same
				// effect.
				if (list.size() < PAGE_SIZE) {
					hasAllComment = true;
				} else {
					mCurrentPage++;
				}
				if (mCommentList == null) {
					mCommentList = new ArrayList<Comment>();
				}
				mCommentList.addAll(list);
				mAdapter.setCommentList(mCommentList);
				mAdapter.notifyDataSetChanged();
				footView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Fills the header with the avatar, the display name and the photo, then wires the like
	 * button. If no local user record exists, the name falls back to the numeric oap_id. The photo
	 * is loaded from its 480 URL with the sid appended, using the no-cache options.
	 */
	private void initHeaderView(View view, Image image) {
		ImageView imgAvatar = (ImageView) view.findViewById(R.id.avatar);
		TextView txtName = (TextView) view.findViewById(R.id.name);
		ImageView imgContent = (ImageView) view.findViewById(R.id.content);
		if (mImage != null) {
			HeadImageLoader.displayImage(oap_id, AlbumCallOtherModel.getUserSysAvatarId(oap_id), imgAvatar);
			OapUser oapUser = AlbumCallOtherModel.getOapUserLocal(oap_id);
			if(oapUser != null)
			{
				txtName.setText(oapUser.getComment());
			}
			else
			{
				txtName.setText(oap_id+"");
			}
			ImageLoader.getInstance().displayImage(
					Image.appendSid(image.getUrl_480()), imgContent,
					ImageCacheOpt.getAlbumNoCacheOpt(PhotoCommentActivity.this),  ImageCacheOpt.getImageLoadingListener());
		}
		btnLike = (Button) view.findViewById(R.id.like_count);
		updateLikeDrawable();
		btnLike.setOnClickListener(this);
		btnReply = (Button) view.findViewById(R.id.reply_count);
		updateReplyDrawable();
	}

	private void updateReplyDrawable() {
		// A count of zero shows as empty text rather than "0".
		if (mImage.getCommentcnt() != 0) {
			btnReply.setText(String.valueOf(mImage.getCommentcnt()));
		} else {
			btnReply.setText("");
		}

	}
	
	private void updateLikeDrawable() {
		// A value of 1 selects the pressed like drawable; any other value selects the plain one.
		if (mImage.isMyPraise() == 1) {
			btnLike.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.like_press), null, null, null);
		} else {
			btnLike.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.like), null, null, null);
		}
		if (mImage.getPraisecnt() != 0) {
			btnLike.setText(String.valueOf(mImage.getPraisecnt()));
		} else {
			btnLike.setText("");
		}
	}
	
	/**
	 * Kept up to date by the layout listener in onCreate. While it is true, releasing the back key
	 * does not leave the screen.
	 */
	private boolean isInputShow = false;
	private View rootview;

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// The smiley button switches between the smiley panel and the soft keyboard, hiding one
		// when it shows the other.
		if (vid == R.id.smiley) {
			if (mSmileyView.getVisibility() == View.GONE) {
				InputMethodUtils.collapseSoftInputMethod(
						PhotoCommentActivity.this, mEdtContent.getWindowToken());
				mSmileyView.setVisibility(View.VISIBLE);
			} else {
				mSmileyView.setVisibility(View.GONE);
				InputMethodUtils.showSoftInputMethod(PhotoCommentActivity.this,
						mEdtContent);
			}
		}else if(vid == R.id.comment_content)
		{
			mSmileyView.setVisibility(View.GONE);
		}
		else if (vid == R.id.send) {
			// The text is trimmed before it is checked. Empty text, or text longer than 140
			// characters (141 is already refused), shows a toast and nothing is sent.
			String detail = mEdtContent.getText().toString().trim();
			if (detail.length() == 0) {
				ToastUtils.display(PhotoCommentActivity.this,
						R.string.please_enter_comment);
				return;
			} else if (detail.length() > 140) {
				ToastUtils.display(
						PhotoCommentActivity.this,
						R.string.comment_too_long);
				return;
			}
			// SendCommentTask reads the editor text again on its own thread, not this local copy.
			if(mSendCommentTask == null || AsyncTask.Status.RUNNING != mSendCommentTask.getStatus())
			{
				mSendCommentTask = new SendCommentTask();
				mSendCommentTask.setListener(SendCommentTaskListener);
				TaskParams params = new TaskParams();
				mSendCommentTask.execute(params);
			}
		} else if (vid == R.id.back) {
			doBack();
		} else if(vid == R.id.like_count)
		{
			if(mImage == null)
			{
				return;
			}
			if(mLikeTask == null || AsyncTask.Status.RUNNING != mLikeTask.getStatus())
			{
				mLikeTask = new LikeTask();
				mLikeTask.setListener(likeTaskListener);
				TaskParams params = new TaskParams();
				mLikeTask.execute(params);
			}
		}
	}
	
	private TaskListener SendCommentTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// The posted comment goes at the top of the list. The reply count shown next
				// already includes the increment made in SendCommentTask.
				Comment info = ((SendCommentTask)task).info;
				if(mCommentList == null)
				{
					mCommentList = new ArrayList<Comment>();
				}
				mCommentList.add(0, info);
				mAdapter.setCommentList(mCommentList);
				mAdapter.notifyDataSetChanged();
				mEdtContent.setText("");
				mImage.setCommentcnt(mImage.getCommentcnt());
				updateReplyDrawable();
				ToastUtils.display(
						PhotoCommentActivity.this,
						R.string.str_do_comment_success);
				mSmileyView.setVisibility(View.GONE);
			} else {
				ToastUtils.display(PhotoCommentActivity.this,
						R.string.send_comment_fail);
			}
		}
	};

	
	private TaskListener likeTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// This value is read after the task has finished. On success the flag has already
			// flipped, so 1 means a like was just added. On failure it is unchanged, so 0 means
			// adding a like failed. Any other result leaves the tip empty.
			int myPraise = mImage.isMyPraise();
			String tip = "";
			if (result == TaskResult.OK) {
				if (myPraise == 1) {
					tip = getResources().getString(R.string.zan_success);
				} else {
					tip = getResources().getString(R.string.cancel_zan_success);
				}

				updateLikeDrawable();
			} else if (result == TaskResult.FAILED) {
				if (myPraise == 0) {
					tip = getResources().getString(R.string.zan_fail);
				} else {
					tip = getResources().getString(R.string.cancel_zan_fail);
				}
			}
			ToastUtils.display(PhotoCommentActivity.this, tip);
		}
	};

	private class SendCommentTask extends GenericTask {
		public Comment info;
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			// Reads the editor text on the background thread. On success it adds one to the
			// comment count and saves mImage to the local database before reporting OK.
			info = new CommentCom().postComment(mImage.getImageId(),
					mEdtContent.getEditableText().toString().trim());
			if(info != null)
			{
				mImage.setCommentcnt(mImage.getCommentcnt()+1);
				AlbumDAOImpl.INSTANCE.updateImageInfo(mImage);
				return TaskResult.OK;
			}

			return TaskResult.FAILED;
		}
	}
	
	private class LikeTask extends GenericTask
	{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			boolean ret = false;
			// Toggles the like: if the photo is not yet liked it sends a praise, otherwise it
			// removes one. On success it flips the flag with 1 - mine and adjusts the count; for
			// example, flag 0 with count 4 becomes flag 1 with count 5.
			if(mImage.isMyPraise() == 0)
			{
				ret = new PraiseCom().praisePic(mImage.getImageId());
			}
			else
			{
				ret = new PraiseCom().delPraisePic(mImage.getImageId());
			}
			if (ret) {
				int mine = mImage.isMyPraise();
				int count = mImage.getPraisecnt();
				mImage.setMyPraise(1-mine);
				if (mine == 0) {
					mImage.setPraisecnt(count + 1);
				} else {
					mImage.setPraisecnt(count - 1);
				}
				AlbumDAOImpl.INSTANCE.updateImageInfo(mImage);
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}
		
	}

	private void doBack() {
		// The intent carrying the index and the updated image is set as the result, then given an
		// action and an action_flag and broadcast.
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("image", mImage);
		setResult(RESULT_OK, intent);
		intent.setAction("com.nd.android.image_action");
		intent.putExtra("action_flag", 0);
		sendBroadcast(intent);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key first closes the smiley panel. Otherwise it leaves only when the keyboard
		// is not counted as shown. Every back press is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSmileyView.getVisibility() == View.VISIBLE) {
				mSmileyView.setVisibility(View.GONE);
			} else {
				if (!isInputShow) {
					doBack();
				}
			}
		}else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

}
