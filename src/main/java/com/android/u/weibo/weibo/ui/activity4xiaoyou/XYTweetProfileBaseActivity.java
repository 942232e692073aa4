/*
 * Drives a profile page for one user: a pull-to-refresh list of that user's posts, with a header
 * of user details, a flower value view and a birthday blessing banner. Subclasses set the two
 * layout ids and mWhose, then onCreate runs a fixed chain that ends in a refresh. onRefresh starts
 * a timeline request answered through ServerCallback, plus background tasks that fill the header
 * and the banner. Results reach the list on the UI thread, where mHasMoreTweet and mIsLoadingNew
 * gate paging. Broadcast receivers patch the list on like, delete and reply events, and finish
 * hands the blessing count, uid and follow state back to the caller.
 */
package com.android.u.weibo.weibo.ui.activity4xiaoyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.widget.FlowerMsgValueView;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.ui.adapter.TweetListAdapter;
import com.android.u.weibo.weibo.ui.fragment.HomePageTabFragment;
import com.android.u.weibo.weibo.ui.widget.WeiBoGradeProgressBar;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.TweetCountForGlances;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.android.u.weibo.weiboInterfaceImpl.XiaoyouCallOtherModel;
import com.common.android.ui.widget.NewsSummaryTextView;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.task.BirthBlessResult;
import com.product.android.commonInterface.task.BirthUserData;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;

/**
 * 个人中心基类
 */
public abstract class XYTweetProfileBaseActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Values for mWhose; MINE takes the Sina uid from the fetched user, while OTHER also checks
	 * the blacklist and hides an unset flower message view.
	 */
	protected static final int MINE = 0;
	protected static final int OTHER = 1;
	/**
	 * Both layout ids must be assigned by the subclass before onCreate reaches setContentView and
	 * initComponent, which read them directly.
	 */
	protected int mContentLayoutId;
	protected int mHeaderLayoutId;
	protected TweetListAdapter mAdapter;
	/**
	 * Entries here are put in front of every newly fetched first page, and the delete receiver
	 * removes local posts from it by localCreateAt.
	 */
	protected TopicInfoList mLocalTweetListCache;
	protected PullToRefreshListView mListView;
	protected View mHeaderView;
	protected View mFootView;
	protected View mEmptyView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	protected ServerCallback mCallback;
	/**
	 * mSinaUid stays 0 until GetUserTask finishes for the user's own profile, so the first
	 * timeline request of a page always goes out with 0.
	 */
	protected long mUid;
	protected long mSinaUid = 0;
	/**
	 * mHasMoreTweet is cleared while an older page is in flight and stays false after an empty
	 * page; mIsLoadingNew blocks paging while a refresh is pending.
	 */
	protected boolean mHasMoreTweet = true;
	protected boolean mIsLoadingNew = false;
	protected boolean mIsInBlackList = false;
	protected int mWhose;
	protected HeaderViewHolder mHeaderViewHolder;
	protected UserPageInfo mWeiboUser;// 微博用户
	protected OapUser mOapUser;// Oap用户
	private RelativeLayout mEmptyLayout;// 空提示布局
	protected ImageView mWriteTweet;// 写微博按钮
	/**
	 * Task references are kept so a running instance can be cancelled before a new one starts, and
	 * again in stopTask.
	 */
	protected GetUserTask getUserTask;
	protected FlowerMessageInfo mFlowerInfo;
	protected GetBirthuserTask getBirthuserTask;
	private PostblessTask postblessTask;
	/**
	 * Last known blessing count; finish returns it to the caller under "blesscount".
	 */
	protected int mBlessCnt = 0;
	protected View birthdayView;
	/**
	 * Set after the first banner build so later calls skip the view lookups and only update
	 * values.
	 */
	protected boolean isInitBirthdayBanner = false;
	protected TextView mTxtHeartNum;
	protected Button mblessingBtn;
	protected TextView mTextSendGift;// 赠送礼物
	protected ImageView mAddOneImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views exist only after setContentView, initEvent needs mListView, and
		// initData needs the adapter and listeners in place.
		super.onCreate(savedInstanceState);
		setContentView(mContentLayoutId);
		initComponent();
		initComponentValue();
		initEvent();
		initData(true);
	}

	/**
	 * 初始化组件
	 */
	protected void initComponent() {
		// 拿到ListView
		mListView = (PullToRefreshListView) findViewById(R.id.tweet_list_view);
		// Header and footers are attached here, before initEvent sets the adapter; on older
		// platform versions ListView rejects addHeaderView after setAdapter.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 添加列表头和尾
		mHeaderView = inflater.inflate(mHeaderLayoutId, null);// 列表头
		// createHeaderViewHolder searches mHeaderView, so it must come after the inflate above.
		mHeaderViewHolder = createHeaderViewHolder();
		mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
		// 空列表提示
		mEmptyView = inflater.inflate(R.layout.xiaoyou_profile_empty_view, null);
		mWriteTweet = (ImageView) mEmptyView.findViewById(R.id.weibo_prompt_btn);
		mEmptyLayout = (RelativeLayout) mEmptyView.findViewById(R.id.rl_empty_layout);
		// The empty prompt is a footer rather than the list's empty view, so the header stays
		// visible; showEmptyView toggles only its inner layout.
		mListView.getRefreshableView().addFooterView(mEmptyView, null, false);
		mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);// 列表尾-刷新提示
		mListView.getRefreshableView().addFooterView(mFootView, null, false);
		mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
		mFooterText = (TextView) mFootView.findViewById(R.id.text_footer);
	}

	/**
	 * 初始化组件值
	 */
	protected void initComponentValue() {
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		// adapter
		mAdapter = new TweetListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
	}

	/**
	 * With isFirstLoad true, both receivers and the callback are created; onDestroy unregisters
	 * both receivers without checking, so the true call must happen exactly once.
	 */
	protected void initData(boolean isFirstLoad) {
		if (isFirstLoad) {
			// 注册、赞微博消息接受器
			registerReceiver(mMessageReceiver, new IntentFilter("like-event"));
			LocalBroadcastManager.getInstance(this).registerReceiver(mReplyOrRetweetReceiver,
					new IntentFilter("refresh_data"));
			// 请求回调
			mCallback = new ServerCallback();
		}
		// Puts the list in its refreshing state without scrolling; the requests themselves are
		// issued from onRefresh.
		mListView.showRefreshView();
		mListView.setRefreshing(false);
	}

	/**
	 * Routes the two timeline business ids to their handlers; an error passes a null list with the
	 * exception, and any other id is ignored. The handlers switch to the UI thread themselves, so
	 * the calling thread does not matter.
	 */
	private class ServerCallback implements NdWeiboListener {
		@Override
		public void onComplete(int BusinessID, Object Content, String message) {
			TopicInfoList tweetList = (TopicInfoList) Content;
			if (BusinessID == Manager.BUSINESSID_GET_TEETLIST_USER) {
				afterGetNewTweetList(tweetList, null);
			} else if (BusinessID == Manager.BUSINESSID_GET_OLDER_TEETLIST_USER) {
				afterGetMoreTweetList(tweetList, null);
			}
		}

		@Override
		public void onError(int BusinessID, NdWeiboException e) {
			if (BusinessID == Manager.BUSINESSID_GET_TEETLIST_USER) {
				afterGetNewTweetList(null, e);
			} else if (BusinessID == Manager.BUSINESSID_GET_OLDER_TEETLIST_USER) {
				afterGetMoreTweetList(null, e);
			}
		}
	}

	/**
	 * Handles two kinds of intent: deletions (afterDelete2Refresh true) and like toggles carrying
	 * "id" and "like".
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean afterDelete2Refresh = intent.getBooleanExtra("afterDelete2Refresh", false);
			if (afterDelete2Refresh) {
				long id = intent.getLongExtra("deleteTweetId", 0);
				TopicInfoList lstData = mAdapter.getData();
				if (lstData == null || lstData.isEmpty()) {
					return;
				}
				// A positive id names a post known to the server; otherwise the post is local and
				// unsent, matched by localCreateAt.
				if (id > 0) {// 网络消息
					lstData.removeItemByID(id);
				} else {// 本地消息
					long localCreateAt = intent.getLongExtra("localCreateAt", 0);
					if (localCreateAt > 0) {
						// Only the first adapter entry with post_time 0 and the same localCreateAt
						// is removed; the break ends the scan there.
						for (int i = 0; i < lstData.size(); i++) {
							TopicInfo localTweet = lstData.get(i);
							if (0 == localTweet.post_time && localTweet.localCreateAt == localCreateAt) {
								lstData.remove(i);
								mAdapter.setData(lstData);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}

						// Dropping the post from the cache as well keeps the next refresh from
						// putting it back at the top of the list.
						for (int i = 0; mLocalTweetListCache != null && i < mLocalTweetListCache.size(); i++) {
							TopicInfo localTweet = mLocalTweetListCache.get(i);
							if (localTweet.localCreateAt == localCreateAt) {
								mLocalTweetListCache.remove(i);
							}
						}
					}

					if (lstData.isEmpty()) {
						showEmptyView(true);
					} else {
						showEmptyView(false);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				long id = intent.getLongExtra("id", 0);
				boolean like = intent.getBooleanExtra("like", false);
				mAdapter.setLike(id, like);
				mAdapter.notifyDataSetChanged();
			}

			// Recomputed after both branches so a like event also corrects the empty prompt.
			if (mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
				showEmptyView(false);
			} else {
				showEmptyView(true);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent.getAdapter() is the list's wrapping adapter, so position counts the header row;
		// header and footers were added with null data, so they give null and are skipped like
		// local unsent posts.
		TopicInfo tweet = (TopicInfo) parent.getAdapter().getItem(position);
		if (tweet == null || WeiboUtil.isLocalTopic(tweet)) {
			return;
		}
		WeiboActivityUtils.toCommentListActivity(this, tweet);
	}

	/**
	 * Offline, no request is made and the pull state is closed after one second with a toast;
	 * online, the label is stamped and the flags reset. The timeline refresh is then requested,
	 * and the user and birthday tasks are restarted.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刚进入界面没有网络，下拉刷新后设置时间label并没有变，通过此判断是否有网络
		if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
			// Posting the completion later gives the pull animation time to settle; the null check
			// covers the list being gone by then.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mListView != null) {
						mListView.onRefreshComplete();
					}

				}
			}, 1000);
			ToastUtils.display(R.string.net_warn_no_network);
		} else {
			// 设置时间
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			// 标记加载新数据中允许加载新数据
			mHasMoreTweet = true;
			mIsLoadingNew = true;

			Manager manager = Manager.getInstance(this);
			manager.refreshUserTimeline(mUid, mSinaUid, true, mCallback);

			// 获取用户信息、分数
			if (getUserTask != null && getUserTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
				getUserTask.cancel(true);
			}
			getUserTask = new GetUserTask();
			getUserTask.execute();

			// 获取生日用户数据
			if (getBirthuserTask != null && getBirthuserTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
				getBirthuserTask.cancel(true);
			}
			getBirthuserTask = new GetBirthuserTask();
			getBirthuserTask.execute();
		}
	}

	@Override
	public synchronized void onLastItemVisible() {
		// A scroll to the end triggers nothing while a page or refresh is pending; an empty
		// adapter gives a null last item, so no request is made.
		if (mHasMoreTweet && !mIsLoadingNew) {// 有更多微博,并且不在刷新新微博
			// 获取LastId
			TopicInfo lastItem = (TopicInfo) mAdapter.getLastItem();
			if (lastItem != null) {
				mFootView.setVisibility(View.VISIBLE);
				// Cleared before the request so repeated end-of-list events cannot queue a second
				// one; afterGetMoreTweetList sets it again on failure or on a non-empty page.
				mHasMoreTweet = false;
				Manager manager = Manager.getInstance(this);
				// The cursor is the last post id from WeiboUtil plus the post_time of the final
				// adapter item.
				manager.getOlderUserTimeline(mUid, mSinaUid,
						WeiboUtil.getLastNdTweetId(mAdapter.getData(), lastItem), lastItem.post_time, mCallback);
			}
		}
	}

	/**
	 * Each call refreshes the heart count and re-binds both click listeners; isblessed 1 swaps the
	 * bless button for the gift text, and other values leave visibility as it was.
	 */
	protected void initBirthdayBanner(final int isblessed, int blesscount) {
		// 只初始化一次，后续取数据更新
		if (!isInitBirthdayBanner) {
			birthdayView = findViewById(R.id.birthday_banner);
			mTxtHeartNum = (TextView) findViewById(R.id.heart_num);
			mTextSendGift = (TextView) findViewById(R.id.send_gift_txt);
			mTxtHeartNum.setBackgroundResource(R.drawable.heart_bg);
			mAddOneImg = (ImageView) findViewById(R.id.add_one_img);
			mAddOneImg.setBackgroundResource(R.drawable.add_one_gif);
			mblessingBtn = (Button) findViewById(R.id.blessing_btn);
		}

		mTxtHeartNum.setText("" + blesscount);
		if (isblessed == 1) {// 已祝福
			mblessingBtn.setVisibility(View.GONE);
			mTextSendGift.setVisibility(View.VISIBLE);
		}

		// A click cancels any bless request still running and starts a new one.
		mblessingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (postblessTask != null && postblessTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
					postblessTask.cancel(true);
				}
				postblessTask = new PostblessTask();
				postblessTask.execute();
			}
		});
		mTextSendGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 功能暂不支持，提示用户
				ToastUtils.display(R.string.xiaoyou_not_support_yet);
			}
		});

		birthdayView.setVisibility(View.VISIBLE);

		isInitBirthdayBanner = true;
	}

	/**
	 * Runs in the background: publishes the Oap user, then the score, then stores the Weibo user,
	 * the blacklist flag (only for OTHER) and the flower info. onPostExecute reads those fields
	 * once the work is done.
	 */
	private class GetUserTask extends NdTinyHttpAsyncTask<Void, Object, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			NdWeiboManager manager = NdWeiboManager.getInstance(XYTweetProfileBaseActivity.this);
			// 获取Oap用户(基本信息+扩展)
			publishProgress(WeiboCallOtherModel.getOapUserBaseAndExtInfo(mUid));
			// 获取分数
			publishProgress(XiaoyouCallOtherModel.getOapScoreFromNet(mUid));
			// 获取微博用户
			mWeiboUser = manager.getUserPageInfo(mUid);
			// 获取是否在黑名单中
			if (mWhose == OTHER) {
				mIsInBlackList = WeiboCallOtherModel.isInBlackList(mUid);
			}
			// 获取鲜花信息
			try {
				mFlowerInfo = manager.getUserFlowerInfo(mUid);
			} catch (WeiBoException e) {
				// A flower info failure is only logged; mFlowerInfo keeps its earlier value and
				// the task goes on.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			Object retObject = null;
			// Each publishProgress carries one object, so only the first element is read; a null
			// result is ignored.
			if (values != null && values.length > 0) {
				retObject = values[0];
			}
			if (retObject != null) {
				if (retObject instanceof OapUser) {
					mOapUser = (OapUser) retObject;
					// A uid of -1 only raises a toast; avatar and signature are still set up.
					if (mOapUser.getUid() == -1) {
						ToastUtils.display(getString(R.string.user_exist));
					}
					// 头像
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_face_boy_default_circle)
							.showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
							.showImageOnFail(R.drawable.user_face_boy_default_circle)
							.displayer(new CircleBitmapDisplayer()).build();
					HeadImageLoader.displayCircleImage(mUid, (byte) 3, mHeaderViewHolder.imgAvatar,
							options);
					mHeaderViewHolder.imgAvatar.setOnClickListener(XYTweetProfileBaseActivity.this);
					// 签名
					updateSignature(mOapUser.getSignature());

				} else {
					processGetUserTaskPublish(retObject);
				}
				super.onProgressUpdate(values);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing in the header changes unless the Weibo user was fetched. For MINE the Sina
			// uid found here is used by later timeline requests, not by the refresh already sent.
			if (mWeiboUser != null) {
				if (mWhose == MINE) {
					mSinaUid = mWeiboUser.weibo_uid;
				}
				// 初始化头
				initHeaderView();
				if (mHeaderViewHolder.rightButton != null && mHeaderViewHolder.leftButton != null) {
					mHeaderViewHolder.rightButton.setOnClickListener(XYTweetProfileBaseActivity.this);
					mHeaderViewHolder.leftButton.setOnClickListener(XYTweetProfileBaseActivity.this);
				}
				mHeaderViewHolder.rlSetting.setOnClickListener(XYTweetProfileBaseActivity.this);
			}
		}
	}

	/**
	 * Receives every published object that is not an OapUser, such as the score result, on the UI
	 * thread.
	 */
	protected abstract void processGetUserTaskPublish(Object retObject);

	/**
	 * 设置鲜花值数据，取得数据缓存更新
	 */
	protected void setRequestMsg() {
		// Reads the cached value from the local database; for OTHER with no message set the view
		// is hidden, otherwise it is shown with whatever was read.
		FlowerMessageInfo mRequestInfo = NdWeiboDatabase.getInstance(this).getFlowerMessageInfo(mUid, 1);
		if (mWhose == OTHER && !FlowerMsgValueView.hasSetFlowerMsg(mRequestInfo)) {// 别人的并且鲜花信息为空
			mHeaderViewHolder.viewMsgValue.setVisibility(View.GONE);
		} else {
			if (mHeaderViewHolder != null && mHeaderViewHolder.viewMsgValue != null) {
				mHeaderViewHolder.viewMsgValue.setVisibility(View.VISIBLE);
				mHeaderViewHolder.viewMsgValue.setValue(mRequestInfo);
			}

		}
	}

	/**
	 * Showing the prompt hides the paging footer; hiding it leaves the footer's visibility to the
	 * paging code.
	 */
	protected void showEmptyView(boolean isShow) {
		if (isShow) {
			mFootView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Glance counts are posted on every pause, not just on exit.
		TweetCountForGlances.getInstance(this).postGlancesCount();

		// 保存鲜花倒数计时信息
		if (mHeaderViewHolder != null && mHeaderViewHolder.viewMsgValue != null) {
			mHeaderViewHolder.viewMsgValue.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled so their callbacks do not touch a destroyed activity.
		stopTask();
		// 注销接受器
		unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReplyOrRetweetReceiver);
	}

	/**
	 * 关闭task
	 */
	protected void stopTask() {
		if (getBirthuserTask != null && getBirthuserTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			getBirthuserTask.cancel(true);
		}
		if (getUserTask != null && getUserTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			getUserTask.cancel(true);
		}
		if (postblessTask != null && postblessTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			postblessTask.cancel(true);
		}
	}

	/**
	 * Called from GetUserTask.onPostExecute, which may run after state is saved; this is why the
	 * transaction is skipped while finishing and committed with state loss allowed.
	 */
	protected void initHeaderView() {
		// 设置送鲜花信息
		setRequestMsg();
		if (!isFinishing()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			int nWhose;
			if (mWhose == MINE) {// 个人中心
				// MINE maps to 0 and any other mWhose value to 1.
				nWhose = 0;
			} else// 他人
			{
				nWhose = 1;
			}
			findViewById(R.id.other_profile_contain).setVisibility(View.VISIBLE);

			// A fragment is put in the container each time the header is built, replacing the
			// earlier one.
			mFragment = HomePageTabFragment.getInstance(mUid,
					mOapUser == null ? 0L : mOapUser.getUap_uid(), nWhose, mWeiboUser);
			fragmentTransaction.replace(R.id.other_profile_contain, mFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}

		// 官方账号
		if (mUid == 10003057 || mUid == 666666666 || mUid == 999999999) {
			if (mHeaderViewHolder.leftButton != null) {
				mHeaderViewHolder.leftButton.setVisibility(View.GONE);
			}
		} else {// 普通用户
			if (mHeaderViewHolder.leftButton != null) {
				mHeaderViewHolder.leftButton.setVisibility(View.VISIBLE);
			}
			mHeaderViewHolder.actionButtongift.setOnClickListener(this);
		}
	}

	/**
	 * Prefers a non-empty Oap user name, then the Weibo nickname, then an empty string.
	 */
	protected String getNickName() {
		if (mOapUser != null && !TextUtils.isEmpty(mOapUser.getUserName())) {
			return mOapUser.getUserName();
		} else if (mWeiboUser != null) {
			return mWeiboUser.nickName;
		} else {
			return "";
		}
	}

	/**
	 * 更新签名
	 * 
	 */
	protected void updateSignature(String signature) {
		// An empty or null signature shows the placeholder string instead of the title prefix.
		if (!TextUtils.isEmpty(signature)) {
			mHeaderViewHolder.txtSignature.setText(getString(R.string.xiaoyou_sign_title) + signature);
		} else {
			mHeaderViewHolder.txtSignature.setText(getString(R.string.xiaoyou_no_sign));
		}
	}

	/**
	 * Views from the header layout; leftButton and rightButton are null-checked before use, while
	 * the other fields are used directly.
	 */
	protected class HeaderViewHolder {
		ImageView imgAvatar;
		TextView txtName;
		NewsSummaryTextView txtSignature;
		TextView txtlevel;
		WeiBoGradeProgressBar levelview;
		FlowerMsgValueView viewMsgValue;
		View rlSetting;
		Button leftButton;
		Button rightButton;
		Button actionButtongift;
	}

	/**
	 * levelview and viewMsgValue are styled at once, so the header layout must contain them.
	 */
	protected HeaderViewHolder createHeaderViewHolder() {
		HeaderViewHolder headerViewHolder = new HeaderViewHolder();
		headerViewHolder.rlSetting = mHeaderView.findViewById(R.id.go_setting);
		headerViewHolder.imgAvatar = (ImageView) mHeaderView.findViewById(R.id.my_avatar);
		headerViewHolder.txtName = (TextView) mHeaderView.findViewById(R.id.name);
		headerViewHolder.txtSignature = (NewsSummaryTextView) mHeaderView.findViewById(R.id.signature);
		headerViewHolder.txtlevel = (TextView) mHeaderView.findViewById(R.id.level);
		headerViewHolder.levelview = (WeiBoGradeProgressBar) mHeaderView.findViewById(R.id.levelview);
		headerViewHolder.levelview.setBarBackground(R.drawable.xiaoyou_gradeprogressbar);
		headerViewHolder.levelview.setTextColor(getResources().getColor(R.color.brown_color));
		headerViewHolder.levelview.setTextSize(10);
		headerViewHolder.leftButton = (Button) mHeaderView.findViewById(R.id.bt_left);
		headerViewHolder.rightButton = (Button) mHeaderView.findViewById(R.id.bt_right);
		headerViewHolder.actionButtongift = (Button) mHeaderView.findViewById(R.id.btn_gift);
		headerViewHolder.viewMsgValue = (FlowerMsgValueView) mHeaderView.findViewById(R.id.wbflower_value);
		headerViewHolder.viewMsgValue.setViewBackground(R.drawable.xiaoyou_wbflower_profile_msg_bg);
		headerViewHolder.viewMsgValue.setTextColor(getResources().getColor(R.color.white));
		return headerViewHolder;
	};

	/**
	 * Every branch clears mIsLoadingNew so paging can resume. Offline, the fetched list is dropped
	 * with a toast; on an error or null list the exception message is shown if it has one. On
	 * success the local cache goes first, the footer is reset to its loading state and the label
	 * is stamped.
	 */
	private void afterGetNewTweetList(final TopicInfoList tweetList, final NdWeiboException e) {
		ConvertTweetListUtils.convertTopicList(tweetList, true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
				if (!NetWorkUtils.JudgeNetWorkStatus(XYTweetProfileBaseActivity.this)) {
					Toast.makeText(XYTweetProfileBaseActivity.this, R.string.net_warn_no_network, Toast.LENGTH_SHORT)
							.show();
					mIsLoadingNew = false;
				} else if (e != null || tweetList == null) {
					if (e != null && !TextUtils.isEmpty(e.getMessage())) {
						ToastUtils.display(e.getMessage());
					} else {
						ToastUtils.display(getString(R.string.get_weibo_fail_msg));
					}

					mIsLoadingNew = false;
				} else {

					if (mLocalTweetListCache != null) {
						// Prepending puts unsent local posts above the server's posts on every
						// refresh.
						tweetList.addAll(0, mLocalTweetListCache);
					}

					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterText.setText(R.string.foot_loading);
					mAdapter.setData(tweetList);
					mAdapter.notifyDataSetChanged();
					if (tweetList.isEmpty()) {
						showEmptyView(true);
					} else {
						showEmptyView(false);
					}
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
					mIsLoadingNew = false;

				}

			}
		});
	}

	/**
	 * Results are applied only while mHasMoreTweet is false, that is, while the request from
	 * onLastItemVisible is still current. A pull-to-refresh in between sets it true, so the late
	 * page is dropped.
	 */
	private void afterGetMoreTweetList(final TopicInfoList tweetList, final NdWeiboException e) {
		ConvertTweetListUtils.convertTopicList(tweetList, true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hidden first; only the empty-page branch shows it again, with the "no more data"
				// text.
				mFootView.setVisibility(View.GONE);
				if (!mHasMoreTweet) {
					if (!NetWorkUtils.JudgeNetWorkStatus(XYTweetProfileBaseActivity.this)) {
						Toast.makeText(XYTweetProfileBaseActivity.this, R.string.net_warn_no_network,
								Toast.LENGTH_SHORT).show();
						mHasMoreTweet = true;
					} else if (e != null || tweetList == null) {
						if (e != null && !TextUtils.isEmpty(e.getMessage())) {
							ToastUtils.display(e.getMessage());
						} else {
							ToastUtils.display(getString(R.string.get_weibo_fail_msg));
						}

						mHasMoreTweet = true;
					} else {
						// An empty page leaves mHasMoreTweet false, so no more paging happens
						// until the next pull-to-refresh.
						if (tweetList.size() == 0) {// 没有更多数据
							mHasMoreTweet = false;
							mFootView.setVisibility(View.VISIBLE);
							mFooterProgressBar.setVisibility(View.GONE);
							mFooterText.setText(R.string.foot_no_more_data);
						} else {
							mAdapter.addTweetList(tweetList);
							mAdapter.notifyDataSetChanged();
							mHasMoreTweet = true;
						}
					}
				}
			}
		});
	}

	/**
	 * The banner is built only when a result arrives with a non-empty birthday string, and that
	 * result's count becomes mBlessCnt.
	 */
	private class GetBirthuserTask extends NdTinyHttpAsyncTask<Void, Void, BirthUserData> {
		@Override
		protected BirthUserData doInBackground(Void... params) {
			return WeiboCallOtherModel.getBirthuser(mUid);
		}

		@Override
		protected void onPostExecute(BirthUserData retJson) {
			super.onPostExecute(retJson);
			if (retJson != null) {
				if (!TextUtils.isEmpty(retJson.strBirthday)) {
					// 同时更新热心礼物值
					mBlessCnt = retJson.iBlessCount;
					initBirthdayBanner(retJson.iBlessed, mBlessCnt);
				}
			}
		}
	}

	/**
	 * On code 200 the returned count replaces mBlessCnt only when positive, yet the label always
	 * shows it; a count of 0 shows "0" while mBlessCnt keeps its old value. A positive iExp sends
	 * the task-over broadcast, and the banner is updated only if it was built.
	 */
	private class PostblessTask extends NdTinyHttpAsyncTask<Void, Void, BirthBlessResult> {
		@Override
		protected BirthBlessResult doInBackground(Void... params) {
			return WeiboCallOtherModel.postBless(mUid);
		}

		@Override
		protected void onPostExecute(BirthBlessResult result) {
			super.onPostExecute(result);
			if (result != null) {
				switch (result.iCode) {
					case 200: {// 成功
						int blesscount = result.iBlessCount;
						if (blesscount > 0) {
							// 祝福数刷新
							mBlessCnt = blesscount;
						}
						if (result.iExp > 0) {
							broadcastBlessTaskOver();
						}
						// 页面刷新
						if (isInitBirthdayBanner) {
							mTxtHeartNum.setText("" + blesscount);
							mTextSendGift.setVisibility(View.VISIBLE);
							mblessingBtn.setVisibility(View.GONE);
							mAddOneImg.setVisibility(View.VISIBLE);
						}
						break;
					}
					case 201: {// 重复祝福
						ToastUtils.display(XYTweetProfileBaseActivity.this, R.string.blessing_fail_double);
						break;
					}
					default:
						ToastUtils.display(XYTweetProfileBaseActivity.this, R.string.blessing_fail);
						break;
				}
			} else {
				ToastUtils.display(XYTweetProfileBaseActivity.this, R.string.blessing_fail);
			}
		}
	}

	/**
	 * 广播祝福任务完成
	 */
	private void broadcastBlessTaskOver() {
		// Sent through LocalBroadcastManager, with this activity's toString as "activity_context"
		// and type 0.
		Intent taskIntent = new Intent("com.nd.android.u.chat.flowertaskover");
		taskIntent.putExtra("activity_context", toString());
		taskIntent.putExtra("task_over_type", 0);
		LocalBroadcastManager.getInstance(this).sendBroadcast(taskIntent);
	}

	@Override
	public void finish() {
		// The result is set before super.finish so the caller receives it; "following" is added
		// only when the Weibo user was loaded.
		Intent it = new Intent();
		it.putExtra("blesscount", mBlessCnt);
		it.putExtra("uid", mUid);
		if (mWeiboUser != null) {
			it.putExtra("following", mWeiboUser.is_following);
		}
		setResult(RESULT_OK, it);
		super.finish();
	}

	/**
	 * Replaced with a new fragment each time initHeaderView builds the header.
	 */
	protected HomePageTabFragment mFragment;
	private BroadcastReceiver mReplyOrRetweetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Applies reply or retweet refresh data from the intent to the current adapter.
			WeiboUtil.recvRefreshDataBroadCast(intent, mAdapter);
		}

	};
}
