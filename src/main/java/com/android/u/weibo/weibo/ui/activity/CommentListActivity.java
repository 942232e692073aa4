/*
 * Shows one tweet with its comments, likers and retweets. The tweet arrives as JSON in the intent
 * and is drawn as the first list header. A tab header follows it and switches one shared adapter
 * between the three lists. Each tab's first page is requested through Manager once;
 * pull-to-refresh reloads the active tab, and reaching the last row requests older entries. Every
 * reply lands in ServerCallback, which moves to the UI thread, stores the list in the adapter and
 * resizes a blank footer. The counters in mTopicInfo are shared by the header buttons, the like
 * action, a background tally task and the broadcasts sent to other screens.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.ImageExtraInfo;
import com.android.u.weibo.weibo.business.bean.Praisor;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.Tally;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.bean.WbImageList;
import com.android.u.weibo.weibo.business.parser.ReplyInfoParser;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.NdPostOrReTweetListener;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.PostTweetService;
import com.android.u.weibo.weibo.controller.RequestCode;
import com.android.u.weibo.weibo.ui.adapter.ThreeTypeAdapter;
import com.android.u.weibo.weibo.ui.dialog.DeleteTweetDialog;
import com.android.u.weibo.weibo.ui.task.LikeAsyncTask;
import com.android.u.weibo.weibo.ui.widget.WrapContentGridView;
import com.android.u.weibo.weibo.ui.widget.action.BaseTweetActionView;
import com.android.u.weibo.weibo.ui.widget.action.TweetActionViewFactory;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.PraiseUtils;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.ui.gif.GifImageView;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.ui.widget.ProTextView;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row clicks on the list, scroll events that swap the in-list and fixed tab headers, and
 * forward, comment and like clicks from the bottom action bar.
 */
public class CommentListActivity extends PanoramaBaseFragmentAcitvity
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		BaseTweetActionView.TweetActionClickListener {
	/**
	 * Used in showDynamicGif to find the disk-cache file that was just loaded for a GIF, so the
	 * file can be handed to GifImageView.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Pixel threshold in showDynamicGif: if both width and height are below it, the original image
	 * is shown instead of the thumbnail. For example, 200x180 uses the original, while 300x180
	 * keeps the thumbnail.
	 */
	public static final int MIN_SNAP_SIZE = 240;
	/**
	 * Parsed once in initData. Its counters and praised flag are later changed by user actions,
	 * server callbacks and the tally task's background thread.
	 */
	private TopicInfo mTopicInfo;


	/**
	 * A single adapter holds the comment, liker and retweet lists at the same time; its mType
	 * field selects which list the ListView shows.
	 */
	private ThreeTypeAdapter mAdapter;
	/**
	 * Kept so the header's touch listener can see whether a menu is already open, which stops
	 * further ACTION_MOVE events from stacking dialogs.
	 */
	private AlertDialog mLongClickDlg;
	/**
	 * Created on the first tap of the right button and reused after that.
	 */
	private DeleteTweetDialog mDelTweetDlg;
	private PullToRefreshListView mTotalListView;

	private TextView mTvGlanceNum;

	/**
	 * Blank footer added once by setListViewHeight; its height fills whatever screen space the
	 * rows of the current tab leave free.
	 */
	private View mVoidFoot;

	/**
	 * Tab header that scrolls inside the list. mFakeCommentHeader is a second copy fixed in the
	 * layout and shown once the list has scrolled past the headers.
	 */
	private View mCommentHeaderInList;
	/**
	 * Assigned here when a like is sent and again by mHandler from a message; a new request starts
	 * only when this task is not RUNNING.
	 */
	private LikeAsyncTask mLikeTask;
	/**
	 * Found in the tweet header by initHeaderView; restyled by PraiseUtils whenever the praise
	 * count changes.
	 */
	private View viewPraiseBg;
	private ImageView imgPraiseIcon;
	/**
	 * Created only after the GIF file finishes loading, and reused by later loads; onDestroy stops
	 * and recycles it.
	 */
	private GifImageView mgifView;

	private View mFakeCommentHeader;

	/**
	 * Read from the "isScroll" extra to open the list at the tab header. onScroll then reuses it
	 * as a flag that the footer has already been sized once.
	 */
	private boolean mIsFromComment;
	/**
	 * Assigned at the end of onCreate; click listeners, broadcasts and server callbacks use it as
	 * this activity.
	 */
	private Context mContext;
	/**
	 * Comes from TweetActionViewFactory; it reports forward, comment and like taps through the
	 * TweetActionClickListener methods below.
	 */
	private BaseTweetActionView tweetActionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		// initData already called finish() when the tweet could not be read
		if (isFinishing()) {
			return;
		}


		// Views must exist before initEvent attaches listeners to them.
		initComponent();
		initEvent();
		// Both receivers hear only in-process broadcasts sent through LocalBroadcastManager;
		// onDestroy unregisters them.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshComment,
				new IntentFilter("refresh-local-comment"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshForword,
				new IntentFilter("refresh-forward-tweet"));
		mContext = this;

	}

	private void initData() {

		// The "tweet" extra holds the tweet as JSON. A parse error is only logged and leaves
		// mTopicInfo null, which the check below turns into finish().
		String tweetjson = getIntent().getStringExtra("tweet");
		try {
			if (!TextUtils.isEmpty(tweetjson)) {
				mTopicInfo = new TopicInfoParser().parse(new JSONObject(tweetjson));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Everything after this reads mTopicInfo.user (owner check, name, avatar), so a tweet
		// without a user closes the screen.
		if (mTopicInfo == null || mTopicInfo.user == null) {
			finish();
		}

		mIsFromComment = getIntent().getBooleanExtra("isScroll", false);


		// Created before the views so the header and scroll code can read mType right away.
		mAdapter = new ThreeTypeAdapter(this);
	}

	/**
	 * Builds the tweet and tab headers, decides whether the delete button shows, attaches headers
	 * and footers to the list and opens the comment tab.
	 */
	private void initComponent() {
		setContentView(R.layout.comment_list_activity_view);
		initHeadComponent(R.id.stub_tweet_header);
		setHeadTitle(R.string.new_news_content);


		tweetActionView = TweetActionViewFactory.getTweetActionView(this);
		tweetActionView.initComponent(R.id.vs_tweet_contetn_bottom);
		tweetActionView.setTweetActionListener(this);

		// The delete button shows only when the viewer owns the tweet. For isOnlySina tweets the
		// author uid is compared with the bound account's uid from Manager; for all others it is
		// compared with GlobalSetting.getUid().
		if ((!mTopicInfo.isOnlySina && (mTopicInfo.user.uid == GlobalSetting.getUid()))
				|| (mTopicInfo.isOnlySina && (mTopicInfo.user.uid == Manager.getInstance(this).getBindSinaUid()))) {
			setRightButtonVisibility(View.VISIBLE);
			if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
				setRightButtonBackground(R.drawable.xy_btn_delete_bg);
			} else {
				setRightButtonBackground(R.drawable.top_button_right_selector);
			}

		} else {
			setRightButtonVisibility(View.GONE);
		}


		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The tweet header and the in-list tab header are inflated without a parent because
		// addHeaderView attaches them below.
		mHeaderView = inflater.inflate(R.layout.weibo_list_next_item, null);
		mCommentHeaderInList = inflater.inflate(R.layout.comment_header, null);
		mFakeCommentHeader = findViewById(R.id.comments_header);

		// Level 1 and isRetweet false draw the full tweet with avatar, name and time; nested
		// retweets are drawn by the recursion inside.
		initHeaderView(mHeaderView, mTopicInfo, false, 1);
		initCommentHeader(mCommentHeaderInList);
		mTvGlanceNum = (TextView) mHeaderView.findViewById(R.id.glance_num);
		// Shows the cached glance count at once; startGlanceTask then fetches fresh tallies and
		// redraws it in mGlanceCountListener.
		WeiboUtil.setGlanceView(this, mTvGlanceNum, mTopicInfo.glances);
		if (mTopicInfo != null) {
			startGlanceTask(mTopicInfo.tid);
		}


		mTotalListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		// The tweet header is added first and the tab header last, so the last header index, used
		// below when isScroll is set, points at the tab header.
		mTotalListView.getRefreshableView().addHeaderView(mHeaderView);
		mTotalListView.getRefreshableView().addHeaderView(mCommentHeaderInList);
		mTotalListView.setSelected(true);
		mTotalListView.getRefreshableView().setSelected(true);

		// The loading footer is added as non-selectable; it is shown only while an older page is
		// being fetched and hidden by ServerCallback.
		mGetMoreFoot = inflater.inflate(R.layout.list_view_footer, null);
		mGetMoreFoot.setBackgroundColor(getResources().getColor(R.color.weibo_list_bg));
		mTotalListView.getRefreshableView().addFooterView(mGetMoreFoot, null, false);
		// Must be set before showListData, which passes mCallback to Manager.
		mCallback = new ServerCallback();
		showListData(ThreeTypeAdapter.ListViewDataType.COMMENT);
		if (mIsFromComment) {
			// Jumps to the last header so the screen opens at the comments, not at the tweet.
			mTotalListView.getRefreshableView()
					.setSelection(mTotalListView.getRefreshableView().getHeaderViewsCount() - 1);
			mIsFromComment = false;
		}



	}

	/**
	 * Wires scrolling, long press on the tweet, paging at the list end, pull-to-refresh and row
	 * clicks.
	 */
	private void initEvent() {

		mTotalListView.setOnScrollListener(this);


		// Returns false so that the touch listener below and normal click handling still see the
		// event.
		mHeaderView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (mTopicInfo != null) {
					onLongClickMsg(mTopicInfo);
				}
				return false;
			}
		});


		// Long press by timing: ACTION_DOWN stamps the time, and any ACTION_MOVE or ACTION_UP more
		// than 1000 ms later opens the menu unless one is already showing. Example: down at 0 ms,
		// up at 1200 ms opens it; up at 800 ms does not. Returning false leaves the event to other
		// handlers.
		mHeaderView.setOnTouchListener(new View.OnTouchListener() {
			private long mTime = 0;
			private final int LONG_PRESS_TIME = 1000;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						if ((mLongClickDlg == null)
								|| !mLongClickDlg.isShowing()) {
							if (System.currentTimeMillis() - mTime > LONG_PRESS_TIME) {
								onLongClickMsg(mTopicInfo);
							}
						}
						break;

					default:
						break;
				}
				return false;
			}

		});

		// Pages only when the adapter holds at least 20 rows. The last row is the cursor: comments
		// page by rid and post_time, likers by id, retweets by request_id and post_time. A null
		// last row reloads the first page instead.
		mTotalListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (mAdapter != null) {
					if (mAdapter.getCount() >= 20) {
						Manager weiboManager = Manager.getInstance(mContext);

						// The footer stays visible until an older-page reply or error in
						// ServerCallback hides it.
						mGetMoreFoot.setVisibility(View.VISIBLE);
						switch (mAdapter.mType) {
							case COMMENT:
								ReplyInfo ri = (ReplyInfo) mAdapter.getItem(mAdapter.getCount() - 1);
								if (ri != null) {
									weiboManager.getOlderCommentList(mTopicInfo.tid, mTopicInfo.isOnlySina, ri.rid,
											ri.post_time, mCallback);
								} else {
									weiboManager.refreshCommentList(mTopicInfo.tid, false, mTopicInfo.isOnlySina,
											mCallback);
								}
								break;
							case LIKE:
								Praisor puser = (Praisor) mAdapter.getItem(mAdapter.getCount() - 1);
								if (puser != null) {
									weiboManager.getOlderPraiseUserList(mTopicInfo.tid, mTopicInfo.isOnlySina, puser.id,
											mCallback);
								} else {
									weiboManager.refreshpRraiseUserList(mTopicInfo.tid, false, mTopicInfo.isOnlySina,
											mCallback);
								}
								break;
							case RETWEET:
								TopicInfo retweet = (TopicInfo) mAdapter.getItem(mAdapter.getCount() - 1);
								if (retweet != null) {
									weiboManager.getOlderRetweetList(mTopicInfo.tid, mTopicInfo.isOnlySina,
											retweet.request_id, retweet.post_time, mCallback);
								} else {
									weiboManager.refreshRetweetList(mTopicInfo.tid, false, mTopicInfo.isOnlySina,
											mCallback);
								}
								break;
						}

					}
				}

			}
		});
		// Refresh restarts the tally task and reloads only the active tab. It then clears the
		// fetched flags of the other two tabs, so switching to them fetches them again.
		mTotalListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mTopicInfo != null) {
					startGlanceTask(mTopicInfo.tid);
					Manager weiboManager = Manager.getInstance(mContext);
					switch (mAdapter.mType) {
						case COMMENT:
							weiboManager.refreshCommentList(mTopicInfo.tid, false, mTopicInfo.isOnlySina, mCallback);
							mIsGetPraise = false;
							mIsGetRetweet = false;
							break;
						case LIKE:
							weiboManager.refreshpRraiseUserList(mTopicInfo.tid, true, mTopicInfo.isOnlySina,
									mCallback);
							mIsGetReply = false;
							mIsGetRetweet = false;

							break;
						case RETWEET:
							weiboManager.refreshRetweetList(mTopicInfo.tid, false, mTopicInfo.isOnlySina, mCallback);
							mIsGetPraise = false;
							mIsGetReply = false;

							break;
					}
				}
			}
		});

		mTotalListView.setOnItemClickListener(this);
	}

	/**
	 * Sizes the blank footer. The free space is the content height minus the top bar, the tweet
	 * area and twice the bottom bar (the << 1 doubles it). Rows of the current tab are measured
	 * one at a time, with divider added, until they exceed that space. Example: 800 px free and
	 * three rows of 150 px with a 2 px divider give 456, so the footer is 344 px. If the rows fill
	 * the space, the footer is one bottom-bar height.
	 */
	private void setListViewHeight() {

		float totalcontentHeight = getContentHeight();
		float topBarHeight = getResources().getDimension(R.dimen.actionbar_compat_height);
		float tweetContextHeight = getResources().getDimension(R.dimen.comment_height);

		int bottombarHeight = (int) getResources().getDimension(R.dimen.comment_bottom_height) << 1;
		int footHeight = (int) (totalcontentHeight - topBarHeight - tweetContextHeight - bottombarHeight);

		int totalHeight = 0;
		int dividerHeight = mTotalListView.getRefreshableView().getDividerHeight();
		View item;
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// getView is called with no convertView, so each row is inflated fresh only for
			// measuring and never shown.
			item = mAdapter.getView(i, null,
					mTotalListView.getRefreshableView());
			int desireWidth = View.MeasureSpec.makeMeasureSpec(
					mTotalListView.getRefreshableView().getWidth(),
					View.MeasureSpec.AT_MOST);

			// A height spec of 0 is UNSPECIFIED, so each row reports its full natural height
			// within the list width.
			item.measure(desireWidth, 0);
			totalHeight += item.getMeasuredHeight()
					+ dividerHeight;
			if (totalHeight > footHeight) {
				break;
			}
		}

		if (totalHeight >= footHeight) {
			footHeight = (int) getResources().getDimension(R.dimen.comment_bottom_height);
		} else {
			footHeight = footHeight - totalHeight;
		}


		// The footer is added only once; later calls just change its height, which applies at the
		// next layout pass.
		if (mVoidFoot == null) {
			mVoidFoot = new View(this);
			mVoidFoot.setLayoutParams(
					new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, footHeight));
			mTotalListView.getRefreshableView().addFooterView(
					mVoidFoot);
		}
		mVoidFoot.getLayoutParams().height = footHeight;




	}



	/**
	 * Returns the screen height minus the status bar, reading the bar height from the framework's
	 * internal dimension resource by reflection. Any failure is logged and the full screen height
	 * is returned.
	 */
	private int getContentHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int contentHeight = dm.heightPixels;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = null;
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			int statusBarHeight = getResources().getDimensionPixelSize(x);
			contentHeight = dm.heightPixels - statusBarHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentHeight;
	}

	/**
	 * Releases the bitmap tagged on the cover image and the GIF player, and removes the two local
	 * receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mImgCover != null) {
			Bitmap bm = (Bitmap) mImgCover.getTag();
			if (bm != null) {
				if (!bm.isRecycled()) {
					bm.recycle();
				}
			}
		}

		if (mgifView != null) {
			mgifView.quit();
			mgifView.recycle();
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshComment);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshForword);
	}



	/**
	 * Fills one tweet layout. Top level shows avatar, name, time, source and praise styling.
	 * isRetweet mode hides those and puts the author tag in front of the text. Both modes then add
	 * images and, if present, the retweeted original, recursing with level + 1.
	 */
	private void initHeaderView(final View view, final TopicInfo tweet, boolean isRetweet, int level) {
		final ImageView imgAvatar = (ImageView) view.findViewById(R.id.avatar);
		final ImageView avatarFrame = (ImageView) view.findViewById(R.id.avatar_frame);
		TextView txtName = (TextView) view.findViewById(R.id.name);
		TextView txtTime = (TextView) view.findViewById(R.id.time);
		TextView txtFrom = (TextView) view.findViewById(R.id.from_where);

		TextView txtContent = (TextView) view.findViewById(R.id.content);
		ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);

		if (isRetweet) {
			avatarFrame.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.retweet_bg);
			imgAvatar.setVisibility(View.GONE);
			txtName.setVisibility(View.GONE);
			txtTime.setVisibility(View.GONE);
			// A retweet whose original is gone is passed in as null and shows the "lost" text.
			if (tweet == null) {
				txtContent.setText(R.string.weibo_has_lost);
			} else {
				String content = null;
				// A non-empty article takes precedence over content here and everywhere else in
				// this class.
				if (TextUtils.isEmpty(tweet.article)) {
					content = tweet.content;
				} else {
					content = tweet.article;
				}

				if (tweet.user != null) {
					// The author is written as an at-tag followed by ":" and the text, so
					// resolveAll turns it into a link.
					content = WbAtView.getMTagString(tweet.user.nickname, tweet.user.uid) + ":" + content;
					txtContent.setText(WeiboUtil.resolveAll(this, content));
				} else {
					// Without a user, empty text falls back to the "lost" message so the box is
					// never blank.
					if (TextUtils.isEmpty(content)) {
						content = getResources().getString(R.string.weibo_has_lost);
					}
					txtContent.setText(WeiboUtil.resolveAll(this, content));
				}
				txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
			}
		} else {
			String content = null;
			viewPraiseBg = view.findViewById(R.id.vpraisebg);
			imgPraiseIcon = (ImageView) view.findViewById(R.id.ivpraiseicon);

			// Sets the praise background and icon from the current count; these two views are kept
			// as fields for later updates.
			PraiseUtils.setTwBgAndIconByPraiseCount(tweet.praises, viewPraiseBg, imgPraiseIcon);
			if (TextUtils.isEmpty(tweet.article)) {
				content = tweet.content;
			} else {
				content = tweet.article;
			}

			View background = view.findViewById(R.id.base_content);
			background.setBackgroundResource(R.drawable.tweet_bg);

			txtName.setText(tweet.user.nickname);
			txtContent.setText(WeiboUtil.resolveAll(this, content));
			txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
			txtTime.setText(WeiboUtil.format2HumanTime(this, tweet.post_time));

			// Source text: the server's from_string for normal tweets, a fixed "from" label for
			// isOnlySina tweets, otherwise empty.
			if (!TextUtils.isEmpty(tweet.from_string) && !tweet.isOnlySina) {
				txtFrom.setText(tweet.from_string);
			} else if (tweet.isOnlySina) {
				txtFrom.setText(getString(R.string.from_sina));
			} else {
				txtFrom.setText("");
			}

			// isOnlySina users are loaded by avatar URL and open a mobile web profile in
			// WebViewActivity with no title bar. Other users load by uid and system avatar id and
			// open the in-app profile.
			if (tweet.isOnlySina) {
				HeadImageLoader.displayImage(tweet.user.avatar, -1, false, imgAvatar);
				imgAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "http://m.weibo.cn/u/" + tweet.user.uid;
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, false);
						intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, url);
						intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, false);
						mContext.startActivity(intent);
						return;
					}
				});
			} else {
				long uid = tweet.user.uid;
				HeadImageLoader.displayImage(uid, tweet.user.sysAvatarID, imgAvatar);

				imgAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WeiboActivityUtils.toTweetProfileActivity(mContext, tweet.user.uid);
					}
				});
			}

		}

		// A ViewStub inflates only once, which holds here because each view passes through this
		// method once.
		if ((tweet != null) && (tweet.image != null) && (!tweet.image.isEmpty())) {
			stubAttachment.setLayoutResource(R.layout.image_stub);
			final View imageStub = stubAttachment.inflate();
			final WrapContentGridView mWrapContentGridView = (WrapContentGridView) imageStub
					.findViewById(R.id.img_grid_view);
			WbImageList imageList = tweet.image;
			// Exactly one image that ImageUtils reports as a GIF is played as an animation; any
			// other set goes to the image grid.
			if (1 == imageList.size() && ImageUtils.isGifForWeibo(imageList.get(0).image_ext,
					imageList.get(0).image_original)) {
				mWrapContentGridView.setVisibility(View.GONE);
				final RelativeLayout relativeLayout = (RelativeLayout) imageStub.findViewById(R.id.image_stub_layout);
				showDynamicGif(relativeLayout, mWrapContentGridView, tweet);

			} else {
				mWrapContentGridView.setVisibility(View.VISIBLE);
				mWrapContentGridView.bindImageData(this, tweet, true, level);
			}
		}

		// Recursion draws the retweeted original inside this tweet and stops when a nested tweet
		// has no root_topic.
		if ((tweet != null) && (tweet.root_topic != null)) {
			ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
			View sourceView = sourceStub.inflate();
			initHeaderView(sourceView, tweet.root_topic.topic, true, level + 1);
			if (tweet.root_topic.topic != null) { // 点击转发内容时打开原微博的详情
				sourceView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WeiboActivityUtils.toCommentListActivity((CommentListActivity) mContext, tweet.root_topic.topic);
					}
				});
			}

		}
	}

	/**
	 * Shows a still image of the single GIF in the grid right away, then loads the original file.
	 * When that finishes, it hides the grid and plays the file in mgifView at the same size.
	 */
	private void showDynamicGif(final RelativeLayout relativeLayout, final WrapContentGridView mWrapContentGridView,
								final TopicInfo tweet) {
		if ((tweet.image != null) && (!tweet.image.isEmpty())) {
			WbImage image = tweet.image.get(0);

			final String originPath = image.image_original;
			String url = image.image_thumb;
			int image_width = image.image_width;
			int image_height = image.image_height;

			// scale is height over width, e.g. 400x300 gives 0.75, so the view is 400 wide and 300
			// high. With width 0 the float division gives Infinity or NaN instead of throwing, and
			// the width > 0 check below leaves the view at wrap_content.
			float scale = (float) image_height / image_width;
			if (image_width < MIN_SNAP_SIZE && image_height < MIN_SNAP_SIZE) {
				url = originPath;
			} else if (TextUtils.isEmpty(url)) {
				url = originPath;
			}
			final ArrayList<String> imageUrl = new ArrayList<String>();
			final ArrayList<ImageExtraInfo> imageExt = new ArrayList<ImageExtraInfo>();
			imageUrl.add(url);
			ImageExtraInfo extra = new ImageExtraInfo();
			extra.copyByImageInfo(image);
			imageExt.add(extra);

			mWrapContentGridView.setVisibility(View.VISIBLE);
			// The grid gets the chosen URL and the computed display size; it shows the still until
			// the GIF is ready.
			mWrapContentGridView.initData(this, imageUrl, imageExt, image_width, (int) (image_width * scale), false,
					false);

			final RelativeLayout.LayoutParams rPara = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (image_width > 0) {
				rPara.width = image_width;
				rPara.height = (int) (image_width * scale);
			}

			rPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Loads the original, not the thumbnail, so the cached file is the full animated GIF.
			ImageLoader.getInstance().loadImage(originPath,
					GlobalSetting.getWeiboNoCacheOpt(this), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mWrapContentGridView.setVisibility(View.GONE);
							// The first completed load creates the GIF view and its click handler,
							// which opens the image viewer; later loads reuse it.
							if (mgifView == null) {
								mgifView = new GifImageView(mContext);
								relativeLayout.addView(mgifView, rPara);

								mgifView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										startTweetFlowImageActivity(tweet);
									}
								});
							}

							// Looks up the file using the same display options as the load, so the
							// path matches the cache entry just written.
							String gifPath = mImageLoader
									.getDiscCacheFileAbsPath(
											GlobalSetting.getWeiboNoCacheOpt(mContext),
											originPath);


							try {
								// A missing cache file is only logged, and the grid has already
								// been hidden at this point.
								mgifView.setGifImage(gifPath);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					});

		}

	}

	/**
	 * Tweet header inflated in initComponent; also the long-press target.
	 */
	private View mHeaderView;
	/**
	 * These three point at whichever tab header (in-list or fixed) initCommentHeader bound last.
	 */
	private Button mBtnForward;
	private Button mBtnReply;
	private Button mBtnLike;

	private ServerCallback mCallback;

	private View mGetMoreFoot;

	private ImageView mImgCover;

	/**
	 * Only one tally task runs at a time; startGlanceTask checks this field's status.
	 */
	private doGetGlanceCountTask mDoGetGlanceCountTask = null;

	/**
	 * Per-tab flags that make showListData fetch each tab only once; pull-to-refresh clears the
	 * flags of the inactive tabs.
	 */
	private boolean mIsGetReply = false;
	private boolean mIsGetRetweet = false;
	private boolean mIsGetPraise = false;
	/**
	 * Set by the tally task when the praise count changed, so the listener restyles the praise
	 * icon.
	 */
	private boolean mIsPraisesChange = false;

	/**
	 * Binds the tab buttons of the given header to the mBtn fields, routes their clicks to onClick
	 * and prints the current counts. onScroll calls it whenever it swaps headers.
	 */
	private void initCommentHeader(View view) {
		mBtnLike = (Button) view.findViewById(R.id.like_count);
		mBtnReply = (Button) view.findViewById(R.id.reply_count);
		mBtnForward = (Button) view.findViewById(R.id.retweet_count);



		mBtnLike.setOnClickListener(this);

		mBtnForward.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);

		tweetActionView.setLikeButtonBackground(mTopicInfo.praised);
		refreshCommentHeaderCount();

	}

	/**
	 * Opens the image viewer at image 0 with the tweet as JSON (an empty string if serializing
	 * fails). The viewer's like state returns under COMMENT_TO_IMAGE.
	 */
	private void startTweetFlowImageActivity(TopicInfo ti) {
		Intent intent = new Intent(mContext, TweetFlowImageActivity.class);
		intent.putExtra("position", 0);
		if (ti != null) {
			String tweetJson = "";
			try {
				tweetJson = (new TopicInfoParser().toJSONObject(ti)).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("topicinfo", tweetJson);
		}
		startActivityForResult(intent, RequestCode.COMMENT_TO_IMAGE);
	}

	/**
	 * Hands a comment or reply to PostTweetService through extras; "rid" is the comment being
	 * replied to, or 0 for a top-level comment.
	 */
	public void send(ReplyInfo replyInfo) {
		Intent intent = new Intent(this, PostTweetService.class);
		intent.putExtra("retweet_id", replyInfo.to_tid);
		intent.putExtra("content", replyInfo.content);
		intent.putExtra("is_only_sina", replyInfo.isOnlySina);
		intent.putExtra("localCreateAt", replyInfo.localCreateAt);
		intent.putExtra("compose_more", replyInfo.composeMore);
		intent.putExtra("weiboActionType", replyInfo.actionType);
		intent.putExtra("rid", replyInfo.to_rid);
		startService(intent);
	}

	/**
	 * Handles results for comments created locally, matching the local entry by localCreateAt.
	 * With a "createAt" extra it calls updateLocalComment(localCreateAt, -1). Otherwise it parses
	 * the returned "comment" JSON and puts it in place of the local entry. Only the comment tab is
	 * redrawn.
	 */
	private BroadcastReceiver mRefreshComment = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			long localCreateAt = intent.getLongExtra("localCreateAt", 0);
			if (intent.hasExtra("createAt")) {
				mAdapter.updateLocalComment(localCreateAt, -1);
			} else {
				String comment = intent.getStringExtra("comment");
				ReplyInfo reply = null;
				try {
					reply = new ReplyInfoParser().parse(new JSONObject(comment));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (reply != null) {
					ConvertTweetListUtils.convertReply(reply, false);
					mAdapter.updateLocalComment(reply, localCreateAt);
				}
			}
			if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.COMMENT) {
				mAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Adds a retweet made elsewhere. The forward count rises only when the adapter reports it
	 * accepted the retweet, and only the retweet tab is redrawn.
	 */
	private BroadcastReceiver mRefreshForword = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String retweet = intent.getStringExtra("retweet");
			if (!TextUtils.isEmpty(retweet)) {
				TopicInfo retweetTi = null;
				try {
					retweetTi = new TopicInfoParser().parse(new JSONObject(retweet));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (retweetTi != null) {
					ConvertTweetListUtils.convertTopic(retweetTi, false);
					if (mAdapter.updateRetweet(retweetTi)) {
						mTopicInfo.forwards++;
						// 更新数值
						refreshCommentHeaderCount();
					}
					if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.RETWEET) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	};

	/**
	 * Receives the LikeAsyncTask in msg.obj and keeps it, so the RUNNING check in
	 * handleLikeClickEvent sees the current task.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mLikeTask = (LikeAsyncTask) msg.obj;
		}
	};

	/**
	 * The three tab buttons switch lists; all other ids are handled by the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.retweet_count) {
			showListData(ThreeTypeAdapter.ListViewDataType.RETWEET);
		} else if (id == R.id.reply_count) {
			showListData(ThreeTypeAdapter.ListViewDataType.COMMENT);
		} else if (id == R.id.like_count) {
			showListData(ThreeTypeAdapter.ListViewDataType.LIKE);
		}
	}

	@Override
	public void handleTransmitClickEvent() {
		retweetRetweet(mTopicInfo);
	}

	@Override
	public void handleCommentClickEvent() {
		// The typed comment returns to onActivityResult under WRITE_COMMENT.
		Intent intent = new Intent(mContext, TweetCommentActivity.class);
		startActivityForResult(intent, RequestCode.WRITE_COMMENT);
	}

	/**
	 * Updates the like state before any server reply: flips praised, moves the count by one, adds
	 * or removes the current user in the liker list, resizes the footer and restyles the icon. A
	 * LikeAsyncTask sends actionType 0 for like and 1 for unlike, but only if no earlier like task
	 * is still running. Finally a global "like-event" broadcast carries the new state.
	 */
	@Override
	public void handleLikeClickEvent() {
		int oldPraiseCnt = mTopicInfo.praises;
		int actionType;
		if (mTopicInfo.praised) {
			mTopicInfo.praised = false;
			tweetActionView.setLikeButtonBackground(false);
			mTopicInfo.praises--;
			mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));
			actionType = 1;
			mAdapter.modifyPraiseUser(false, GlobalSetting.getUid(), null);
		} else {
			mTopicInfo.praised = true;
			tweetActionView.setLikeButtonBackground(true);
			mTopicInfo.praises++;
			mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));
			actionType = 0;
			// Builds the current user's liker row from the bound account, using the "f100" face
			// URL and the current time.
			Praisor puser = new Praisor();
			BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
			puser.user = new WbUserInfo();
			puser.user.avatar = HeadImageLoader.getFaceUrl(user.getUid(), "f100");
			puser.user.nickname = user.getUsername();
			puser.praise_time = System.currentTimeMillis();
			puser.tid = mTopicInfo.tid;
			puser.user.uid = user.getUid();

			mAdapter.modifyPraiseUser(true, puser.user.uid, puser);
		}
		setListViewHeight();
		PraiseUtils.setTwBgAndIconByPraiseCount(mTopicInfo.praises, viewPraiseBg, imgPraiseIcon);
		PraiseUtils.showToastAfterPraise(mContext, oldPraiseCnt, mTopicInfo.praises);


		if ((mLikeTask == null)
				|| (mLikeTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING)) {
			mLikeTask = new LikeAsyncTask(mTopicInfo, actionType, this,
					mHandler);
			mLikeTask.execute();
		}

		Intent intent = new Intent("like-event");
		intent.putExtra("id", mTopicInfo.tid);
		intent.putExtra("like", mTopicInfo.praised);
		mContext.sendBroadcast(intent);
	}

	@Override
	protected void handleRightButtonClick() {
		if (mDelTweetDlg == null) {
			// The "from_msg_praiselist" extra is passed to the dialog as its last argument.
			boolean fromNotify = getIntent().getBooleanExtra("from_msg_praiselist", false);
			mDelTweetDlg = new DeleteTweetDialog(mContext,
					mTopicInfo.tid, mTopicInfo.weibo_tid, mTopicInfo.isOnlySina, fromNotify);
		}
		mDelTweetDlg.show();
	}

	/**
	 * Switches the tab first, then requests its first page unless it has already been fetched
	 * since the last refresh.
	 */
	public void showListData(ThreeTypeAdapter.ListViewDataType type) {
		showNextData(type);
		Manager weiboManager;
		switch (type) {
			case COMMENT:
				if (!mIsGetReply) {
					weiboManager = Manager.getInstance(this);
					weiboManager.refreshCommentList(mTopicInfo.tid, false, mTopicInfo.isOnlySina, mCallback);
					mIsGetReply = true;
				}
				break;
			case LIKE:
				if (!mIsGetPraise) {
					weiboManager = Manager.getInstance(this);
					weiboManager.refreshpRraiseUserList(mTopicInfo.tid, false, mTopicInfo.isOnlySina, mCallback);
					mIsGetPraise = true;
				}
				break;
			case RETWEET:
				if (!mIsGetRetweet) {
					weiboManager = Manager.getInstance(this);
					weiboManager.refreshRetweetList(mTopicInfo.tid, false, mTopicInfo.isOnlySina, mCallback);
					mIsGetRetweet = true;
				}
				break;
		}
	}

	/**
	 * Row taps depend on the tab. Likers open a profile (web for isOnlySina tweets). Comments and
	 * retweets with a server id and text open the long-press menu. parent.getAdapter() is the
	 * header-wrapping adapter, so header rows give null and are skipped by the null checks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mAdapter.isAdapterContentEmpty()) {
			if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.LIKE) {
				final Praisor praisor = (Praisor) parent.getAdapter().getItem(position);
				if (praisor != null && null != praisor.user) {
					if (mTopicInfo.isOnlySina) {
						String url = "http://m.weibo.cn/u/" + praisor.user.uid;
						Intent intent = new Intent(this, WebViewActivity.class);
						intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, false);
						intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, url);
						intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, false);
						startActivity(intent);
					} else {
						WeiboActivityUtils.toTweetProfileActivity(mContext, praisor.user.uid);
					}
				}
			}
			else if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.COMMENT) {
				ReplyInfo comment = (ReplyInfo) parent.getAdapter().getItem(position);
				if (comment != null && comment.rid > 0l && !TextUtils.isEmpty(comment.content)) {
					onLongClickMsg(comment);
				}
			} else if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.RETWEET) {
				TopicInfo retweet = (TopicInfo) parent.getAdapter().getItem(position);
				if (retweet != null && retweet.tid > 0l && !TextUtils.isEmpty(retweet.content)) {
					onLongClickMsg(retweet);
				}
			}
		}
	}

	/**
	 * A written comment or reply is added to the list at once with the current time as
	 * localCreateAt, and the reply count is raised. A COMMENT_TO_IMAGE result copies back a like
	 * toggled in the image viewer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if ((requestCode == RequestCode.WRITE_COMMENT) || (requestCode == RequestCode.WRITE_REPLY_COMMENT)) {

				mTopicInfo.replys++;

				mBtnReply.setText(String.format(getResources().getString(R.string.num_reply), mTopicInfo.replys));

				ReplyInfo ri = new ReplyInfo();
				ri.content = data.getStringExtra("content");
				ri.localCreateAt = Calendar.getInstance().getTimeInMillis();
				ri.composeMore = data.getBooleanExtra("compose_more", false);
				ri.actionType = (requestCode == RequestCode.WRITE_COMMENT) ? PostTweetService.WeiboActionType.POST_COMMENT : PostTweetService.WeiboActionType.REPLY_COMMENT;

				ri.to_tid = mTopicInfo.tid;
				ri.isOnlySina = mTopicInfo.isOnlySina;

				// 0 when writing a plain comment; set to the replied comment's rid when the editor
				// was opened from selectComment.
				ri.to_rid = data.getLongExtra("rid", 0);

				// When the editor says the comment cannot be sent, it is still listed but marked
				// with post_time -1 and never passed to send.
				boolean canSend = data.getBooleanExtra("can_send", false);
				if (!canSend) {
					ri.post_time = -1;
				}
				ConvertTweetListUtils.convertReply(ri, false);
				mAdapter.addComment(ri);
				mAdapter.notifyDataSetChanged();
				if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.COMMENT) {
					setListViewHeight();
				}

				if (canSend) {
					send(ri);
				}

			} else if (requestCode == RequestCode.COMMENT_TO_IMAGE) {
				// Nothing changes if the viewer's like state equals the current one; otherwise the
				// same count and liker-list update as a tap on like is applied.
				boolean isLike = data.getBooleanExtra("is_like", false);
				if (isLike != mTopicInfo.praised) {
					mTopicInfo.praised = isLike;
					if (isLike) {
						tweetActionView.setLikeButtonBackground(true);
						mTopicInfo.praises++;
						mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));

						Praisor puser = new Praisor();
						BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
						puser.user = new WbUserInfo();
						puser.user.avatar = HeadImageLoader.getFaceUrl(user.getUid(), "f100");
						puser.user.nickname = user.getUsername();
						puser.praise_time = System.currentTimeMillis();
						puser.tid = mTopicInfo.tid;
						puser.user.uid = user.getUid();

						mAdapter.modifyPraiseUser(true, puser.user.uid, puser);
					} else {
						tweetActionView.setLikeButtonBackground(false);
						mTopicInfo.praises--;
						mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));
						mAdapter.modifyPraiseUser(false, GlobalSetting.getUid(), null);
					}
				}
			}

		}

	}

	/**
	 * These two flags make sure each header swap in onScroll runs once per crossing and not on
	 * every scroll event.
	 */
	private boolean mStickHeaderInitFlag = false;
	private boolean mFloatHeaderInitFlag = false;

	/**
	 * firstVisibleItem above 1 means the rows before the list rows are scrolled away. Then the
	 * fixed header is shown and the tab buttons are rebound to it; at 0 or 1 the in-list header is
	 * used again. Example: index 2 shows the fixed header, index 1 hides it. The first time the
	 * fixed header appears with mIsFromComment still false, the footer is sized once.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > 1) {
			if (!mStickHeaderInitFlag) {
				initCommentHeader(mFakeCommentHeader);
				mFakeCommentHeader.setVisibility(View.VISIBLE);
				// Rebinding brings in buttons that may still show the old tab's styling, so the
				// active tab's highlight is applied again.
				refreshCommentsHeader();
				if (!mIsFromComment) {
					setListViewHeight();
					mIsFromComment = true;
				}
				mStickHeaderInitFlag = true;
				mFloatHeaderInitFlag = false;
			}
		} else {
			if (!mFloatHeaderInitFlag) {
				initCommentHeader(mCommentHeaderInList);
				mFakeCommentHeader.setVisibility(View.GONE);
				refreshCommentsHeader();
				mStickHeaderInitFlag = false;
				mFloatHeaderInitFlag = true;
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switchScreen();
	}

	public void switchScreen() {
	}

	/**
	 * Opens a two-item menu: for comments with a server id, delete or reply (delete only when the
	 * viewer wrote it) plus copy. For tweets it offers repost plus copy, copying the article if
	 * one is present. No menu opens when the comment has no server id or the text to copy is
	 * empty.
	 */
	protected void onLongClickMsg(final Object obj) {
		String clipBoxContent = null;
		String[] items = null;

		if (obj instanceof ReplyInfo) {
			ReplyInfo comment = (ReplyInfo) obj;
			clipBoxContent = comment.content;

			if (comment.rid > 0) {
				if (comment.user.uid == GlobalSetting.getUid()) {
					items = new String[]{
							getResources().getString(R.string.wb_delete),
							getResources().getString(R.string.copy_comment) };
				} else {
					items = new String[]{
							getResources().getString(R.string.replydeil),
							getResources().getString(R.string.copy_comment) };
				}
			}
		} else if (obj instanceof TopicInfo) {
			TopicInfo retweet = (TopicInfo) obj;
			if (TextUtils.isEmpty(retweet.article)) {
				clipBoxContent = retweet.content;
			} else {
				clipBoxContent = retweet.article;
			}

			items = new String[]{
					getResources().getString(R.string.repost_new_tweet),
					getResources().getString(R.string.copy_tweet)};
		}

		if ((null != items) && (!TextUtils.isEmpty(clipBoxContent))) {
			final String finalClip = clipBoxContent;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Item 0 is the first action listed above and item 1 copies the text through
					// the clipboard service.
					switch (item) {
						case 0:
							if (obj instanceof ReplyInfo) {
								ReplyInfo comment = (ReplyInfo) obj;
								if ((comment.user.uid == GlobalSetting
										.getUid())) {
									deleteComment(comment.rid);
								} else {
									selectComment(comment);
								}
							} else if (obj instanceof TopicInfo) {
								retweetRetweet((TopicInfo) obj);
							}
							break;
						case 1:
							ClipboardManager cm = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(finalClip);
							break;
						default:
							break;
					}

				}
			});
			mLongClickDlg = builder.create();
			mLongClickDlg.setCanceledOnTouchOutside(true);
			mLongClickDlg.show();
		}
	}

	/**
	 * Does nothing if the tab is already active. Otherwise it sets the adapter type and highlights
	 * the chosen button. The adapter is attached to the list on the first switch and only notified
	 * after that, then the footer is resized for the new rows.
	 */
	private void showNextData(ThreeTypeAdapter.ListViewDataType dataType) {
		if (mAdapter.mType != dataType) {
			switch (dataType) {
				case COMMENT:
					mAdapter.mType = ThreeTypeAdapter.ListViewDataType.COMMENT;


					mBtnReply.setTextColor(getResources().getColor(
							R.color.choose_comment_header));
					mBtnLike.setTextColor(getResources().getColor(R.color.choose_comment_hint));
					mBtnForward.setTextColor(getResources().getColor(R.color.choose_comment_hint));
					mBtnReply.setBackgroundResource(R.drawable.triangle_text_bg);
					mBtnLike.setBackgroundColor(0);
					mBtnForward.setBackgroundColor(0);
					break;
				case LIKE:
					mAdapter.mType = ThreeTypeAdapter.ListViewDataType.LIKE;
					mBtnReply.setTextColor(getResources().getColor(R.color.choose_comment_hint));
					mBtnLike.setTextColor(getResources().getColor(R.color.choose_comment_header));
					mBtnForward.setTextColor(getResources().getColor(R.color.choose_comment_hint));
					mBtnLike.setBackgroundResource(R.drawable.triangle_text_bg);
					mBtnReply.setBackgroundColor(0);
					mBtnForward.setBackgroundColor(0);
					break;
				case RETWEET:
					mAdapter.mType = ThreeTypeAdapter.ListViewDataType.RETWEET;
					mBtnReply.setTextColor(getResources().getColor(R.color.choose_comment_hint));
					mBtnLike.setTextColor(getResources()
							.getColor(R.color.choose_comment_hint));
					mBtnForward.setTextColor(getResources().getColor(
							R.color.choose_comment_header));
					mBtnForward.setBackgroundResource(R.drawable.triangle_text_bg);
					mBtnReply.setBackgroundColor(0);
					mBtnLike.setBackgroundColor(0);
					break;
			}
			if (mTotalListView.getRefreshableView().getAdapter() == null) {
				mTotalListView.getRefreshableView().setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			mAdapter.mType = dataType;
			setListViewHeight();
		}
	}

	/**
	 * Opens the comment editor prefilled with the reply prefix, the author's at-tag and a space,
	 * and passes rid so the result comes back as a reply to that comment.
	 */
	public void selectComment(ReplyInfo ri) {
		Intent intent = new Intent(this, TweetCommentActivity.class);
		StringBuilder sbContent = new StringBuilder();
		sbContent.append(getResources().getString(R.string.reply_comment_head_no_at))
				.append(WbAtView.getMTagString(ri.user.nickname, ri.user.uid)).append(" ");
		intent.putExtra("comment", sbContent.toString());
		intent.putExtra("rid", ri.rid);
		sbContent.reverse();
		startActivityForResult(intent, RequestCode.WRITE_REPLY_COMMENT);
	}

	/**
	 * With a server id and no network it only shows a toast. Otherwise it lowers the reply count.
	 * For a server id it deletes on a new thread through Manager and broadcasts the new count,
	 * with -2 in the fields it leaves unchanged as in the other calls here. Then it removes the
	 * row locally.
	 */
	private void deleteComment(final long commentId) {
		if ((commentId > 0) && (!NetWorkUtils.JudgeNetWorkStatus(this))) {
			Toast.makeText(this, R.string.net_warn_no_network, Toast.LENGTH_SHORT)
					.show();
		} else {
			mTopicInfo.replys--;
			if (commentId > 0) {
				new Thread() {
					@Override
					public void run() {
						Manager.getInstance(CommentListActivity.this).delComment(
								mTopicInfo.tid, commentId, mTopicInfo.isOnlySina, mCallback);
					}
				}.start();
				WeiboUtil.sendRefreshDataBroadCast(mContext, mTopicInfo.tid,
						-2,
						mTopicInfo.replys, -2,
						-2, false, null);

			}
			mBtnReply.setText(String.format(getResources().getString(
					R.string.num_reply), mTopicInfo.replys));
			mAdapter.deleteItem(commentId, ThreeTypeAdapter.ListViewDataType.COMMENT);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the composer to retweet the given tweet, passing the author's nickname as "owner".
	 */
	private void retweetRetweet(TopicInfo ti) {
		Intent wbIntent = new Intent(mContext, TweetComposeActivity.class);
		wbIntent.putExtra("retweet_id", ti.tid);
		wbIntent.putExtra("is_only_sina", ti.isOnlySina);
		wbIntent.putExtra("owner", ti.user.nickname);
		startActivity(wbIntent);
	}

	/**
	 * Styles the currently bound tab buttons for the active tab, using the same colours and
	 * background as showNextData.
	 */
	private void refreshCommentsHeader() {
		switch (mAdapter.mType) {
			case COMMENT:

				mBtnReply.setTextColor(getResources().getColor(R.color.choose_comment_header));
				mBtnLike.setTextColor(getResources().getColor(R.color.choose_comment_hint));
				mBtnForward.setTextColor(getResources().getColor(R.color.choose_comment_hint));
				mBtnReply.setBackgroundResource(R.drawable.triangle_text_bg);
				mBtnLike.setBackgroundColor(0);
				mBtnForward.setBackgroundColor(0);
				break;
			case LIKE:
				mBtnReply.setTextColor(getResources().getColor(R.color.choose_comment_hint));
				mBtnLike.setTextColor(getResources().getColor(R.color.choose_comment_header));
				mBtnForward.setTextColor(getResources().getColor(R.color.choose_comment_hint));
				mBtnLike.setBackgroundResource(R.drawable.triangle_text_bg);
				mBtnReply.setBackgroundColor(0);
				mBtnForward.setBackgroundColor(0);
				break;
			case RETWEET:
				mBtnReply.setTextColor(getResources().getColor(R.color.choose_comment_hint));
				mBtnLike.setTextColor(getResources()
						.getColor(R.color.choose_comment_hint));
				mBtnForward.setTextColor(getResources().getColor(
						R.color.choose_comment_header));
				mBtnForward.setBackgroundResource(R.drawable.triangle_text_bg);
				mBtnReply.setBackgroundColor(0);
				mBtnLike.setBackgroundColor(0);
				break;
		}

	}

	/**
	 * Prints the three counters from mTopicInfo. The null checks cover calls made before
	 * initCommentHeader has bound the buttons.
	 */
	public void refreshCommentHeaderCount() {
		if (mBtnLike != null) {
			mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));
		}
		if (mBtnForward != null) {
			mBtnForward.setText(String.format(getResources().getString(R.string.num_transmit), mTopicInfo.forwards));
		}
		if (mBtnReply != null) {
			mBtnReply.setText(String.format(getResources().getString(R.string.num_reply), mTopicInfo.replys));
		}

	}

	/**
	 * Starts a tally fetch for tid unless one is already RUNNING, in which case the running task's
	 * result is used instead.
	 */
	protected void startGlanceTask(long tid) {
		if ((mDoGetGlanceCountTask == null) || (mDoGetGlanceCountTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mDoGetGlanceCountTask = new doGetGlanceCountTask();
			mDoGetGlanceCountTask.setListener(mGlanceCountListener);
			TaskParams params = new TaskParams();
			params.put("tid", tid);
			mDoGetGlanceCountTask.execute(params);
		}
	}

	/**
	 * Runs on an OK result and redraws the glance count, tab counts and like button from
	 * mTopicInfo, which the task updated in the background. The praise icon is restyled only after
	 * a praise change was seen.
	 */
	public TaskListener mGlanceCountListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				doGetGlanceCountTask glanceTask = null;
				if (task instanceof doGetGlanceCountTask) {
					glanceTask = (doGetGlanceCountTask) task;
				}

				if (glanceTask != null) {
					WeiboUtil.setGlanceView(mContext, mTvGlanceNum, mTopicInfo.glances);
					refreshCommentHeaderCount();
					tweetActionView.setLikeButtonBackground(mTopicInfo.praised);
					if (mIsPraisesChange) {
						PraiseUtils.setTwBgAndIconByPraiseCount(mTopicInfo.praises,
								viewPraiseBg, imgPraiseIcon);
					}
				}
			}
		}
	};

	/**
	 * Fetches tallies for this single tid and copies glances, forwards, replies, praises and the
	 * praised flag into mTopicInfo. If any of them changed it broadcasts them all. A missing map
	 * entry throws inside the try, is logged, and the task returns FAILED.
	 */
	class doGetGlanceCountTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.FAILED;
			if (params != null) {
				try {
					final long tid = params[0].getLong("tid");
					ArrayList<Long> curTids = new ArrayList<Long>();
					curTids.add(tid);
					NdWeiboManager manager = NdWeiboManager.getInstance(CommentListActivity.this);
					HashMap<Long, Tally> map = manager.getTallys(curTids);
					if (map != null) {
						boolean isChange = false;
						if (mTopicInfo.glances != map.get(tid).glances) {
							mTopicInfo.glances = map.get(tid).glances;
							isChange = true;
						}
						if (mTopicInfo.forwards != map.get(tid).forwards) {
							mTopicInfo.forwards = map.get(tid).forwards;
							isChange = true;
						}
						if (mTopicInfo.replys != map.get(tid).replys) {
							mTopicInfo.replys = map.get(tid).replys;
							isChange = true;
						}
						if (mTopicInfo.praises != map.get(tid).praises) {
							mTopicInfo.praises = map.get(tid).praises;
							isChange = true;
							mIsPraisesChange = true;
						}
						boolean before = mTopicInfo.praised;
						mTopicInfo.setPraised(map.get(tid).praised);
						boolean praisedChange = (before != mTopicInfo.praised) ? true : false;
						if (isChange || praisedChange) {
							// 需要通知主页变化
							WeiboUtil.sendRefreshDataBroadCast(mContext, tid, mTopicInfo.forwards,
									mTopicInfo.replys,
									mTopicInfo.praises, mTopicInfo.glances, praisedChange, null);
						}
						result = TaskResult.OK;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}


	/**
	 * Receives Manager results and picks the branch by BusinessID. First pages replace the
	 * adapter's list and sync the total counter, broadcasting it when it changed. Older pages
	 * append to it. All view work is posted with runOnUiThread.
	 */
	private class ServerCallback extends NdPostOrReTweetListener {

		public void onComplete(int BusinessID, Object Content, String message, long token) {
			// First comment page: the server total mTotal replaces the reply count, and the new
			// count is broadcast with -2 in the other fields.
			if (BusinessID == Manager.BUSINESSID_GET_COMMENTLIST) {
				final ReplyInfoList commentList = (ReplyInfoList) Content;
				ConvertTweetListUtils.convertReplyTopicList(commentList, false);
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTotalListView.onRefreshComplete();
						if (commentList != null) {
							mAdapter.mReplyList = commentList;
							if (mTopicInfo.replys != commentList.mTotal) {
								mTopicInfo.replys = commentList.mTotal;

								mBtnReply.setText(String.format(getResources().getString(R.string.num_reply), mTopicInfo.replys));

								WeiboUtil.sendRefreshDataBroadCast(mContext, mTopicInfo.tid, -2,
										mTopicInfo.replys, -2, -2, false, null);
							}
						}
						mAdapter.stopProgress();
						if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.COMMENT) {
							setListViewHeight();
						}
					}
				});
			} else if (BusinessID == Manager.BUSINESSID_GET_OLDER_COMMENTLIST) {
				final ReplyInfoList commentList = (ReplyInfoList) Content;
				ConvertTweetListUtils.convertReplyTopicList(commentList, false);
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Older comments: the loading footer is hidden before appending.
						mGetMoreFoot.setVisibility(View.GONE);

						mTotalListView.onRefreshComplete();
						if (commentList != null) {
							mAdapter.addCommentList(commentList);
							mAdapter.notifyDataSetChanged();
							if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.COMMENT) {
								setListViewHeight();
							}
						}
					}
				});
			} else if (BusinessID == Manager.BUSINESSID_GET_PRAISE_USER_LIST) {
				final PraisorList praiseUserList = (PraisorList) Content;
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (praiseUserList != null) {
							if (mTopicInfo.praises != praiseUserList.mTotal) {
								mTopicInfo.praises = praiseUserList.mTotal;
								mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));
								WeiboUtil.sendRefreshDataBroadCast(mContext, mTopicInfo.tid, -2,
										-2, mTopicInfo.praises, -2, false, null);
							}
							// The praised flag is rebuilt from whether the viewer's uid appears in
							// the returned liker list, so it overrides any earlier local toggle.
							if (praiseUserList.isItemExist(GlobalSetting.getUid())) {
								mTopicInfo.praised = true;
								tweetActionView.setLikeButtonBackground(true);
							} else {
								mTopicInfo.praised = false;
								tweetActionView.setLikeButtonBackground(false);
							}
							mAdapter.mUserList = praiseUserList;
							if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.LIKE) {
								setListViewHeight();
							}
						}
						mAdapter.stopProgress();
						mTotalListView.onRefreshComplete();
						PraiseUtils.setTwBgAndIconByPraiseCount(mTopicInfo.praises,
								viewPraiseBg, imgPraiseIcon);
					}
				});
			} else if (BusinessID == Manager.BUSINESSID_GET_OLDER_PRAIE_USER_LIST) {
				final PraisorList praiseUserList = (PraisorList) Content;
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mGetMoreFoot.setVisibility(View.GONE);
						mTotalListView.onRefreshComplete();
						if (praiseUserList != null) {
							// Older likers do not change the count; the button is only reprinted
							// with the existing value.
							mBtnLike.setText(String.format(getResources().getString(R.string.num_like), mTopicInfo.praises));
							mAdapter.addPraiseUserList(praiseUserList);
							mAdapter.notifyDataSetChanged();
							if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.LIKE) {
								setListViewHeight();
							}
						}
					}
				});
			} else if (BusinessID == Manager.BUSINESSID_GET_RETWEETLIST) {
				final TopicInfoList retweetList = (TopicInfoList) Content;
				ConvertTweetListUtils.convertTopicList(retweetList, false);
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retweetList != null) {
							// First retweet page: mTotal becomes the forward count and is
							// broadcast when it changed.
							if (mTopicInfo.forwards != retweetList.mTotal) {
								mTopicInfo.forwards = retweetList.mTotal;
								mBtnForward.setText(String.format(getResources().getString(R.string.num_transmit), mTopicInfo.forwards));
								WeiboUtil.sendRefreshDataBroadCast(mContext, mTopicInfo.tid, mTopicInfo.forwards,
										-2, -2,
										-2, false, null);
							}
							mAdapter.mRetweetList = retweetList;
							if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.RETWEET) {
								setListViewHeight();
							}
						}
						mAdapter.stopProgress();
						mTotalListView.onRefreshComplete();
					}
				});
			} else if (BusinessID == Manager.BUSINESSID_GET_OLDER_RETWEETLIST) {
				final TopicInfoList retweetList = (TopicInfoList) Content;
				ConvertTweetListUtils.convertTopicList(retweetList, false);

				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mGetMoreFoot.setVisibility(View.GONE);
						mTotalListView.onRefreshComplete();
						if (retweetList != null) {
							mAdapter.addRetweetList(retweetList);
							mAdapter.notifyDataSetChanged();
							if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.RETWEET) {
								setListViewHeight();
							}
						}
					}
				});
			}

		}

		/**
		 * Paging errors only hide the loading footer. Any other error clears the list of whichever
		 * tab is active when the error arrives and stops the adapter's progress display.
		 */
		@Override
		public void onError(int BusinessID, NdWeiboException e, long token) {
			if (BusinessID == Manager.BUSINESSID_GET_OLDER_COMMENTLIST
					|| BusinessID == Manager.BUSINESSID_GET_OLDER_RETWEETLIST
					|| BusinessID == Manager.BUSINESSID_GET_OLDER_PRAIE_USER_LIST) {
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mGetMoreFoot.setVisibility(View.GONE);
						mTotalListView.onRefreshComplete();
					}
				});
			} else {
				CommentListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTotalListView.onRefreshComplete();
						if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.COMMENT) {
							mAdapter.mReplyList = null;
						} else if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.RETWEET) {
							mAdapter.mRetweetList = null;
						} else if (mAdapter.mType == ThreeTypeAdapter.ListViewDataType.LIKE) {
							mAdapter.mUserList = null;
						}
						mAdapter.notifyDataSetChanged();
						mAdapter.stopProgress();
					}
				});
			}
		}
	}

}
