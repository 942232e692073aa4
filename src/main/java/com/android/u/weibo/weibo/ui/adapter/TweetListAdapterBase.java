/*
 * Backs a list view of tweets. getView builds a CommomViewHolder for each new row, with attachment
 * stubs chosen by the row's content type, and then binds either a server tweet or a locally
 * composed one. Server tweets get a header, body, counts and button listeners, and a forwarded
 * tweet is bound recursively into a nested holder built over the retweet stub. Like, reply and
 * forward clicks go through BtnClickListener; a like updates the TopicInfo and the row at once,
 * then starts a LikeAsyncTask. The setLike, setRetweet, setReply and setReplyOrRetweet methods
 * patch counts in the shared mTweetList by tid.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.ui.activity.TweetCommentActivity;
import com.android.u.weibo.weibo.ui.activity.TweetComposeActivity;
import com.android.u.weibo.weibo.ui.task.LikeAsyncTask;
import com.android.u.weibo.weibo.ui.widget.WrapContentGridView;
import com.android.u.weibo.weibo.utils.NoLineClickSpan;
import com.android.u.weibo.weibo.utils.PraiseUtils;
import com.android.u.weibo.weibo.utils.TweetCountForGlances;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.ui.widget.ProTextView;
import com.product.android.ui.widget.ProTextView.LocalLinkMovementMethod;

import java.util.ArrayList;

public class TweetListAdapterBase extends BaseAdapter {

	public static final int CONTENT_TYPE_FORWARD_WITH_TEXT = 0; // 转发内容，部分为文本
	public static final int CONTENT_TYPE_FORWARD_WITH_IMAGE = 1; // 转发内容，部分为图片
	public static final int CONTENT_TYPE_TEXT = 2; // 普通文本内容
	public static final int CONTENT_TYPE_IMAGE = 3; // 普通图片内容
	public static final int CONTENT_TYPE_RANK = 4; // 排行榜数据
	/**
	 * getViewTypeCount returns this value, so every type from getItemViewType must lie in 0 to 4;
	 * a new type needs both a new constant and a larger count.
	 */
	public static final int BASE_CONTENT_TYPE_COUNT = 5;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	Activity mActivity;
	LayoutInflater mInflater;
	private TopicInfoList mTweetList;
	/**
	 * An avatar click on a user whose uid equals this value opens nothing; it stays 0 unless
	 * setCurUid is called.
	 */
	private long mCurUid = 0;
	private boolean isShowGlancesNum = true;
	private AlertDialog mDelTweetDlg;
	/**
	 * Loaded once from resources and shown in place of a tweet whose data or user is missing.
	 */
	private String mTweetDelTip;

	public TweetListAdapterBase(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTweetList = new TopicInfoList();
		mTweetDelTip = mActivity.getResources().getString(
				R.string.weibo_has_lost);
	}

	public void setCurUid(long uid) {
		mCurUid = uid;
	}

	public void setIsShowGlancesNum(boolean flag) {
		isShowGlancesNum = flag;
	}

	@Override
	public int getCount() {
		return mTweetList == null ? 0 : mTweetList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTweetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		TopicInfo tweet = (TopicInfo) getItem(position);
		return getItemViewType(tweet);
	}

	@Override
	public int getViewTypeCount() {
		return BASE_CONTENT_TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TopicInfo ti = (TopicInfo) getItem(position);
		CommomViewHolder viewHolder = null;

		// The holder's layout is fixed by the first tweet bound to this view; later tweets can
		// reuse it only because recycling is split by view type.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weibo_list_item, null);
			viewHolder = createViewHolder(convertView, ti);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommomViewHolder) convertView.getTag();
		}
		// Clears state that only local tweets set, so a recycled row does not keep a delete button
		// or a retry click handler.
		viewHolder.txtDel.setVisibility(View.GONE);
		viewHolder.txtTime.setOnClickListener(null);
		viewHolder.txtTime.setClickable(false);

		// A tid of 0 sends the tweet to the local binding, which shows default labels and no
		// active buttons.
		if (0 == ti.tid)
			bindDataForLocalTweet(convertView, viewHolder, position, ti);
		else
			bindData(convertView, viewHolder, position, ti, false);

		// Applied after either binding, so the praise background always matches the current praise
		// count.
		PraiseUtils.setTwBgAndIconByPraiseCount(ti.praises,
				viewHolder.viewPraiseBg, viewHolder.imgPraiseIcon);
		return convertView;
	}

	public TopicInfoList getData() {
		return mTweetList;
	}

	/**
	 * A null list is ignored and the current data is kept; otherwise the given list object itself
	 * becomes the backing list.
	 */
	public void setData(TopicInfoList list) {
		if (list != null)
			mTweetList = list;
	}

	/**
	 * Appends in place to the current list and does not notify the view.
	 */
	public void addTweetList(TopicInfoList list) {
		if (null != mTweetList && null != list) {
			mTweetList.addAll(list);
		}
	}

	public void clearData() {
		if (mTweetList != null) {
			mTweetList.clear();
		}
	}

	/**
	 * Returns null when the list is empty.
	 */
	public Object getLastItem() {
		return mTweetList.size() > 0 ? mTweetList.get(mTweetList.size() - 1)
				: null;
	}

	/**
	 * isRetweet is true only in the recursive call that fills the nested holder with the forwarded
	 * tweet; that path hides the header and skips the buttons.
	 */
	private void bindData(final View convertView,
			final CommomViewHolder viewHolder, int position, final TopicInfo ti,
			boolean isRetweet) {

		if (viewHolder != null) {
			if (ti != null && ti.user != null) {
				SpannableString ss = null;
				// The "go on read" link is built here, but it is appended only after the body text
				// is set below, because setText would replace it.
				if (WeiboUtil.isLongWeibo(ti)) {
					ss = addGoOnRead(ti);
				}

				if (isRetweet) {
					processRetweet(viewHolder, ti);

				} else {
					if (ti.isOnlySina) {
						processSinaHead(viewHolder, ti);
					} else {
						processNdHead(viewHolder, ti);
					}
					processBaseTweet(viewHolder, ti);
					processTweetBtn(viewHolder, ti);
				}

				// The movement method is what makes the link spans in the content respond to taps.
				if (!TextUtils.isEmpty(ss))
					viewHolder.txtContent.append(ss);
				viewHolder.txtContent
						.setMovementMethod(LocalLinkMovementMethod
								.getInstance());

				if (ti.image != null && !ti.image.isEmpty()) {
					processImageTweet(viewHolder, ti);
				}
				// 处理内部转发的数据
				if (viewHolder.sourceViewHolder != null) {
					// sourceViewHolder exists only for forward types, so ti.root_topic is non-null
					// here. The root topic itself may be null, and processRetweet then shows the
					// missing-tweet text. Tapping the nested block opens the forwarded tweet's
					// comment list.
					bindData(convertView, viewHolder.sourceViewHolder,
							position, ti.root_topic.topic, true);
					viewHolder.nextView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startCommentListActivity(ti.root_topic.topic, false);
						}
					});
				}

			} else { // tweet or its user is null
				// A missing forwarded tweet still shows a placeholder inside its block. A missing
				// outer tweet blanks the header.
				if (isRetweet) {
					processRetweet(viewHolder, ti);
				} else {
					processBaseTweetUserIsNull(viewHolder);
				}
			}
		}
	}

	private void processBaseTweetUserIsNull(CommomViewHolder viewHolder) {
		viewHolder.txtName.setText("");
		viewHolder.txtContent.setText(mTweetDelTip);
		viewHolder.txtTime.setText("");
		viewHolder.txtFrom.setText("");
		// Falls back to the default small face image as the avatar.
		viewHolder.imgAvatar.setBackgroundResource(R.drawable.im_face_small);
	}

	private void processBaseTweet(CommomViewHolder viewHolder, TopicInfo ti) {
		if (ti.user != null)
			viewHolder.txtName.setText(ti.user.nickname);
		viewHolder.txtContent.setText(ti.contentSS);
		viewHolder.txtContent.setMovementMethod(LocalLinkMovementMethod
				.getInstance());

		viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mActivity,
				ti.post_time));

		// from_string is shown only for tweets without isOnlySina. isOnlySina tweets always show
		// the from_sina string, and other tweets with no from_string show nothing.
		if (!TextUtils.isEmpty(ti.from_string) && !ti.isOnlySina) {
			viewHolder.txtFrom.setText(ti.from_string);
		} else if (ti.isOnlySina) {
			viewHolder.txtFrom.setText(mActivity.getString(R.string.from_sina));
		} else {
			viewHolder.txtFrom.setText("");
		}

		// The glance count is shown only when enabled by setIsShowGlancesNum and positive.
		if (isShowGlancesNum && ti.glances > 0) {
			viewHolder.txtGlance.setVisibility(View.VISIBLE);
			WeiboUtil
					.setGlanceView(mActivity, viewHolder.txtGlance, ti.glances);
		} else {
			viewHolder.txtGlance.setVisibility(View.GONE);
		}

		// Each bound server tweet's tid is passed to TweetCountForGlances, including rows that are
		// bound again while scrolling.
		TweetCountForGlances.getInstance(mActivity).addTid(ti.tid);
	}

	/**
	 * Used when isOnlySina is set. The avatar is loaded only when its string is non-empty, and a
	 * click opens WebViewActivity on a profile page built from the user's uid, with the return and
	 * title flags off.
	 */
	private void processSinaHead(CommomViewHolder viewHolder, final TopicInfo ti) {
		if (ti.user != null) {
			if (!TextUtils.isEmpty(ti.user.avatar)) {
				HeadImageLoader.displayImage(ti.user.avatar, -1, false,
						viewHolder.imgAvatar);
				viewHolder.imgFrame.setVisibility(View.VISIBLE);
			}
			viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "http://m.weibo.cn/u/" + ti.user.uid;
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN,
							false);
					intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, url);
					intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE,
							false);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	private void processNdHead(CommomViewHolder viewHolder, final TopicInfo ti) {
		if (ti.user != null) {
			HeadImageLoader.displayImage(ti.user.uid, ti.user.sysAvatarID,
					viewHolder.imgAvatar);
			viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No profile opens when the avatar belongs to mCurUid.
					if (mCurUid != ti.user.uid)
						WeiboActivityUtils.toTweetProfileActivity(mActivity,
								ti.user.uid);
				}
			});
		}
	}

	private void processTweetBtn(CommomViewHolder viewHolder, TopicInfo ti) {
		// btn_like_7 marks a liked tweet. The not-liked state must use btn_like_gif, because
		// dolike casts that drawable to AnimationDrawable and starts it.
		if (ti.praised) {
			viewHolder.btnLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btn_like_7, 0, 0, 0);
		} else {
			viewHolder.btnLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btn_like_gif, 0, 0, 0);
		}

		// Each count is shown as a number when positive and falls back to its label at 0 or below;
		// for example, 0 replies shows the comment label.
		int likeNum = ti.praises;
		if (likeNum > 0) {
			viewHolder.btnLike.setText(String.valueOf(likeNum));
		} else {
			viewHolder.btnLike.setText(R.string.like);
		}

		int replyNum = ti.replys;
		if (replyNum > 0) {
			viewHolder.btnReply.setText(String.valueOf(replyNum));
		} else {
			viewHolder.btnReply.setText(R.string.weibo_comment);
		}

		int reTweetNum = ti.forwards;
		if (reTweetNum > 0) {
			viewHolder.btnForward.setText(String.valueOf(reTweetNum));
		} else {
			viewHolder.btnForward.setText(R.string.transmit);
		}

		// A new listener is made on each bind and captures the current tweet and holder, so a
		// recycled row never acts on the tweet it showed before.
		viewHolder.btnLike.setOnClickListener(new BtnClickListener(ti,
				viewHolder));
		viewHolder.btnReply.setOnClickListener(new BtnClickListener(ti,
				viewHolder));
		viewHolder.btnForward.setOnClickListener(new BtnClickListener(ti,
				viewHolder));
	}

	protected void processImageTweet(CommomViewHolder viewHolder,
			final TopicInfo ti) {
		viewHolder.imgGridView.bindImageData(mActivity, ti, false, 0);
		viewHolder.imgGridView.setVisibility(View.VISIBLE);
	}

	private void processRetweet(CommomViewHolder viewHolder, TopicInfo ti) {
		// Retweet blocks show only the body, so every header view is hidden.
		viewHolder.imgAvatar.setVisibility(View.GONE);
		viewHolder.imgFrame.setVisibility(View.GONE);
		viewHolder.txtName.setVisibility(View.GONE);
		viewHolder.txtTime.setVisibility(View.GONE);
		viewHolder.txtFrom.setVisibility(View.GONE);
		if (ti != null)
			viewHolder.txtContent.setText(ti.contentSS);
		else
			viewHolder.txtContent.setText(mTweetDelTip);
		viewHolder.txtContent.setMovementMethod(LocalLinkMovementMethod
				.getInstance());
	}

	/**
	 * Local tweets belong to the signed-in user, so the avatar and name come from GlobalSetting's
	 * uid rather than from ti.user.
	 */
	private void bindDataForLocalTweet(final View convertView,
			final CommomViewHolder viewHolder, final int position,
			final TopicInfo ti) {

		long uid = GlobalSetting.getUid();
		HeadImageLoader.displayImage(uid,
				WeiboCallOtherModel.getUserSysAvatarId(uid),
				viewHolder.imgAvatar);
		viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboActivityUtils.toTweetProfileActivity(mActivity,
						GlobalSetting.getUid());
			}
		});
		viewHolder.txtName.setText(WeiboCallOtherModel.getUserName(uid));

		viewHolder.txtContent.setText(ti.contentSS);
		viewHolder.txtContent.setMovementMethod(LocalLinkMovementMethod
				.getInstance());

		viewHolder.txtGlance.setVisibility(View.GONE);
		// No server counts exist yet, so the like icon and labels are reset to their defaults.
		viewHolder.btnLike.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_like_gif, 0, 0, 0);
		viewHolder.btnLike.setText(R.string.like);
		viewHolder.btnReply.setText(R.string.weibo_comment);
		viewHolder.btnForward.setText(R.string.transmit);
		// The image URLs returned by the grid are kept so that the retry click can resend the same
		// images.
		final ArrayList<String> sourceImageUrls = new ArrayList<String>();
		if (ti.image != null && !ti.image.isEmpty()) {
			viewHolder.imgGridView.setVisibility(View.VISIBLE);
			sourceImageUrls.addAll(viewHolder.imgGridView.bindImageData(
					mActivity, ti, false, 0));
		}

		// A failed send turns the time line into a retry link and shows the delete control;
		// otherwise the row shows the posting text with no delete.
		if (ti.isFailToSend) {
			viewHolder.txtTime.setText(mActivity.getResources().getString(
					R.string.click_to_repost));
			viewHolder.txtTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Without a network the retry only shows a toast, and the row stays in its
					// failed state.
					if (!NetWorkUtils.JudgeNetWorkStatus(mActivity)) {
						ToastUtils.display(mActivity,
								R.string.net_warn_no_network);
					} else {
						WeiboUtil.startPostTweetService(mActivity, ti,
								false, false, sourceImageUrls);
						// Updates the row at once to the posting text and hides delete.
						viewHolder.txtTime.setText(mActivity.getResources()
								.getString(R.string.is_posing_tweet));
						viewHolder.txtDel.setVisibility(View.GONE);
					}

				}
			});
			viewHolder.txtDel.setVisibility(View.VISIBLE);
			viewHolder.txtDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is rebuilt on each click so that its confirm action targets this
					// row's tweet.
					initDelTweetDlg(ti);
					mDelTweetDlg.show();
				}
			});

		} else {
			viewHolder.txtTime.setText(mActivity.getResources().getString(
					R.string.is_posing_tweet));
			viewHolder.txtDel.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(ti.from_string)) {
			viewHolder.txtFrom.setText(ti.from_string);
		} else {
			viewHolder.txtFrom.setText("");
		}

		viewHolder.txtGlance.setVisibility(View.GONE);

		// Clears button listeners left from an earlier bind of this recycled row, so the local
		// tweet's buttons do nothing.
		viewHolder.btnForward.setOnClickListener(null);
		viewHolder.btnReply.setOnClickListener(null);
		viewHolder.btnLike.setOnClickListener(null);
	}

	/**
	 * Updates the tweet and the button before any reply from the network. For example, a liked
	 * tweet with 3 praises becomes not liked with 2 and the text "2"; from 1 it drops to 0 and the
	 * text becomes the like label. actionType 1 asks the task to remove the like, and 0 asks it to
	 * add one.
	 */
	private void dolike(final View v, final TopicInfo tweet,
			CommomViewHolder viewHolder) {

		int oldPraiseCnt = tweet.praises;
		int actionType = 0;
		if (tweet.praised) {
			tweet.praised = false;
			((Button) v).setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btn_like_gif, 0, 0, 0);
			tweet.praises--;
			int likeNum = tweet.praises;
			if (likeNum > 0) {
				((TextView) v).setText(String.valueOf(likeNum));
			} else {
				((TextView) v).setText(R.string.like);
			}
			actionType = 1; // dislike

		} else {

			tweet.praised = true;
			// Relies on the not-liked drawable set in processTweetBtn being btn_like_gif.
			AnimationDrawable adrawable = (AnimationDrawable) ((Button) v)
					.getCompoundDrawables()[0];
			adrawable.start();
			tweet.praises++;
			((TextView) v).setText(String.valueOf(tweet.praises));

			actionType = 0; // like

		}

		PraiseUtils.setTwBgAndIconByPraiseCount(tweet.praises,
				viewHolder.viewPraiseBg, viewHolder.imgPraiseIcon);
		// The toast compares the counts from before and after this click.
		PraiseUtils.showToastAfterPraise(mActivity, oldPraiseCnt,
				tweet.praises);

		// Only one like task runs at a time; a click while one is running changes local state and
		// the UI but starts no new task.
		if (null == mLikeTask
				|| mLikeTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING) {
			mLikeTask = new LikeAsyncTask(tweet, actionType, mActivity,
					mHandler);
			mLikeTask.execute();
		}

	}

	private LikeAsyncTask mLikeTask; // 喜欢的任务还是独占拿比较好

	/**
	 * Stores the LikeAsyncTask carried in a message's obj as mLikeTask; when such messages are
	 * posted is decided inside LikeAsyncTask.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLikeTask = (LikeAsyncTask) msg.obj;
		}
	};

	/**
	 * Scans linearly by tid and changes only the first match, ignoring unknown ids, and does not
	 * call notifyDataSetChanged.
	 */
	public void setLike(long id, boolean isLike) {
		for (int i = 0; i < mTweetList.size(); i++) {
			if (mTweetList.get(i).tid == id) {
				TopicInfo tweet = mTweetList.get(i);
				if (isLike) {
					tweet.praised = true;
					tweet.praises++;
				} else {
					tweet.praised = false;
					tweet.praises--;
				}
				break;
			}
		}
	}

	// TODO:能不能直接传递一个tweet进来，简化代码
	public void setRetweet(long id) {
		for (int i = 0; i < mTweetList.size(); i++) {
			if (mTweetList.get(i).tid == id) {
				TopicInfo tweet = mTweetList.get(i);
				tweet.forwards++;
				break;
			}
		}
	}

	public void setReply(long id, boolean add) {
		for (int i = 0; i < mTweetList.size(); i++) {
			if (mTweetList.get(i).tid == id) {
				TopicInfo tweet = mTweetList.get(i);
				if (add)
					tweet.replys++;
				else
					tweet.replys--;
				break;
			}
		}
	}

	/**
	 * Each count is merged through getRefreshData, and praised flips only when isChangePraised is
	 * set. The result is saved to NdWeiboDatabase before the view is refreshed. Nothing happens if
	 * no tweet has this tid.
	 */
	public void setReplyOrRetweet(long tid, int forward, int reply,
			int praise, int views, boolean isChangePraised) {

		TopicInfo ti = null;
		for (int i = 0; i < mTweetList.size(); i++) {
			if (mTweetList.get(i).tid == tid) {
				ti = mTweetList.get(i);
				break;
			}
		}

		if (null != ti) {
			ti.forwards = getRefreshData(ti.forwards, forward);
			ti.replys = getRefreshData(ti.replys, reply);
			ti.praises = getRefreshData(ti.praises, praise);
			ti.glances = getRefreshData(ti.glances, views);
			if (isChangePraised) {
				ti.praised = !ti.praised;
			}
			NdWeiboDatabase.getInstance(mActivity).updateTopicInfo(ti);
			this.notifyDataSetChanged();
		}
	}

	private int getRefreshData(int old, int value) {
		// -1 means increment, any value below -1 means keep, and 0 or more replaces. With old 5:
		// -1 gives 6, -2 gives 5, 0 gives 0, and 9 gives 9.
		return value == -1 ? old + 1 : value <= -1 ? old : value;
	}

	/**
	 * The checks run in order: a forward whose root has images, then any forward, then the tweet's
	 * own images, then category "u_rank". A null tweet or plain text falls to CONTENT_TYPE_TEXT. A
	 * forward whose root has no images is FORWARD_WITH_TEXT even if the outer tweet has images.
	 */
	protected int getItemViewType(TopicInfo tweet) {
		int type = CONTENT_TYPE_TEXT;
		if (null != tweet) {
			if (null != tweet.root_topic && null != tweet.root_topic.topic
					&& null != tweet.root_topic.topic.image
					&& !tweet.root_topic.topic.image.isEmpty()) {
				type = CONTENT_TYPE_FORWARD_WITH_IMAGE;
			} else if (null != tweet.root_topic) {
				type = CONTENT_TYPE_FORWARD_WITH_TEXT;
			} else if (null != tweet.image && !tweet.image.isEmpty()) {
				type = CONTENT_TYPE_IMAGE;
			} else if (TextUtils.equals(tweet.category, "u_rank")) {
				type = CONTENT_TYPE_RANK;
			}
		}
		return type;
	}

	private class BtnClickListener implements OnClickListener {
		private TopicInfo mTweet;
		private CommomViewHolder mViewholder;

		public BtnClickListener(TopicInfo tweet, CommomViewHolder viewholder) {

			mTweet = tweet;
			mViewholder = viewholder;
		}

		@Override
		public void onClick(View v) {

			// Dispatches on the clicked button's id, since one listener class serves all three
			// buttons.
			int id = v.getId();
			if (id == R.id.like_count) {
				dolike(v, mTweet, mViewholder);

			} else if (id == R.id.reply_count) {
				int replyNum = mTweet.replys;
				// With no replies, the comment composer opens directly; otherwise the comment list
				// opens scrolled.
				if (0 == replyNum) {
					startTweetCommentActivity(mTweet);
				} else {
					startCommentListActivity(mTweet, true);
				}

			} else if (id == R.id.retweet_count) {

				startRetweetActivity(mTweet);

			}

		}
	}

	/**
	 * Looks up each view once per inflated row. A ViewStub can be inflated only once, so the
	 * attachments are chosen here from the tweet's type and kept for the life of the view.
	 */
	private CommomViewHolder createViewHolder(View view, TopicInfo tweet) {

		CommomViewHolder viewHolder = new CommomViewHolder();

		viewHolder.viewPraiseBg = view.findViewById(R.id.vpraisebg);
		viewHolder.imgPraiseIcon = (ImageView) view
				.findViewById(R.id.ivpraiseicon);
		viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
		viewHolder.imgFrame = (ImageView) view.findViewById(R.id.avatar_frame);
		viewHolder.txtName = (TextView) view.findViewById(R.id.name);
		viewHolder.txtTime = (TextView) view.findViewById(R.id.time);
		viewHolder.txtDel = (TextView) view.findViewById(R.id.delete_local_tweet);
		viewHolder.txtFrom = (TextView) view.findViewById(R.id.from_where);
		viewHolder.txtContent = (ProTextView) view.findViewById(R.id.content);
		viewHolder.txtGlance = (TextView) view.findViewById(R.id.glance_num);

		ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);
		View imageStub = null;
		int type = getItemViewType(tweet);

		// imgGridView is set only for CONTENT_TYPE_IMAGE. A forward with images gets its grid
		// through the nested holder, where the type is computed from the root topic.
		if (type == CONTENT_TYPE_IMAGE) {
			stubAttachment.setLayoutResource(R.layout.image_stub);
			imageStub = stubAttachment.inflate();
			viewHolder.imgGridView = (WrapContentGridView) imageStub.findViewById(R.id.img_grid_view);
		}

		viewHolder.btnLike = (Button) view.findViewById(R.id.like_count);
		viewHolder.btnReply = (Button) view.findViewById(R.id.reply_count);
		viewHolder.btnForward = (Button) view.findViewById(R.id.retweet_count);

		if (type == CONTENT_TYPE_FORWARD_WITH_TEXT
				|| type == CONTENT_TYPE_FORWARD_WITH_IMAGE) {

			ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
			viewHolder.nextView = sourceStub.inflate();
			viewHolder.nextView.setBackgroundResource(R.drawable.retweet_bg);
			// Recurses on the inflated retweet layout with the root topic to build the nested
			// holder; the forward types guarantee that root_topic is non-null.
			CommomViewHolder sourceViewHolder = createViewHolder(
					viewHolder.nextView, tweet.root_topic.topic);

			viewHolder.sourceViewHolder = sourceViewHolder;
		}

		return viewHolder;
	}

	private void startTweetCommentActivity(TopicInfo tweet) {
		// The extras tell TweetCommentActivity which tweet to reply to and whether it is
		// isOnlySina.
		Intent intent = new Intent(mActivity, TweetCommentActivity.class);
		intent.putExtra("isFromOutside", true);
		intent.putExtra("tweet_id", tweet.tid);
		intent.putExtra("is_only_sina", tweet.isOnlySina);
		mActivity.startActivity(intent);
	}

	private void startRetweetActivity(TopicInfo tweet) {
		if (null != tweet) {
			Intent intent = new Intent(mActivity, TweetComposeActivity.class);
			intent.putExtra("retweet_id", tweet.tid);
			intent.putExtra("is_only_sina", tweet.isOnlySina);
			// Passes the author's nickname so the compose screen can show whose tweet is being
			// forwarded.
			intent.putExtra("owner", tweet.user.nickname);
			mActivity.startActivity(intent);
		}
	}

	public void initDelTweetDlg(final TopicInfo tweet) {

		Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.delete_local_tweet));
		// Confirm deletes nothing here. It broadcasts a "like-event" intent with localCreateAt and
		// afterDelete2Refresh, and leaves the removal to whatever receives that broadcast.
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("like-event");
						intent.putExtra("localCreateAt", tweet.localCreateAt);
						intent.putExtra("afterDelete2Refresh", true);
						mActivity.sendBroadcast(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDelTweetDlg = builder.create();
	}

	public void startCommentListActivity(TopicInfo ti, boolean isScroll) {

		// Ignores tweets with no user or a tid of 0 or less, so missing and local tweets open
		// nothing.
		if (ti != null && ti.user != null && ti.tid > 0) {
			Intent intent = new Intent();
			intent.putExtra("isScroll", isScroll);
			WeiboActivityUtils.toCommentListActivity(mActivity, intent, ti);
		}
	}

	protected SpannableString addGoOnRead(final TopicInfo tweet) {

		String btnMore = mActivity.getResources().getString(R.string.go_on_read);
		final String tip = btnMore;
		SpannableString ss = new SpannableString(btnMore);
		// The whole label is one click span, so a tap anywhere on it opens the tweet's comment
		// list.
		ss.setSpan(new NoLineClickSpan(tip) {
			@Override
			public void onClick(View widget) {
				startCommentListActivity(tweet, false);
			}
		}, 0, btnMore.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return ss;
	}
	
	//重新设置图片的大小
	public int[] resizerImageview(int width, int height) {
		
		// Fits an image within 240px on its long side. Any image at or beyond a 12:3.5 aspect
		// (about 3.43) becomes a 240 by 70 strip, and any other keeps its aspect, with integer
		// truncation. Sizes of 240 or less on both sides come back unchanged.
		int[] result = new int[] {width, height};
		float MAX_IMAGE_HEIGHT_WIDTH_RATIO = 12/3.5f;
		float ratio_height_to_width = height*1.0f/width;
		float ratio_width_to_height = width*1.0f/height;
		int max_height = 240; //px
		int max_widht = 70; //px
		
		if (width > max_height || height > max_height) {

			// Example of a tall image: 100x600 has a ratio of 6, so it becomes 70 wide and 240
			// high, while 200x300 has 1.5 and becomes 240*200/300=160 wide and 240 high.
			if (height > width) {

				if (ratio_height_to_width < MAX_IMAGE_HEIGHT_WIDTH_RATIO) {
					width = (max_height * width / height);
					height = max_height;
				} else {
					height =  max_height;
					width = max_widht;
				}

			} else {

				// Example of a wide image: 480x320 has a ratio of 1.5, so it becomes 240 wide and
				// 240*320/480=160 high, while 900x100 has 9 and becomes 240 by 70.
				if (ratio_width_to_height < MAX_IMAGE_HEIGHT_WIDTH_RATIO) {
					height = (max_height * height/width);
					width = max_height;
				} else {
					height = max_widht;
					width = max_height;
				}
			}
		}		
		result[0] = width;
		result[1] = height;
		
		return result;
	}
}
