/*
 * Manager is a process-wide singleton that puts one set of calls in front of two back ends. The
 * 91u side goes through NdWeiboManager. The Sina side goes through a StatusManager, which is held
 * only while a Sina access token is bound. Most reads and posts run on NdExecutors' tiny HTTP
 * pool, check Thread.interrupted() after each blocking call, and report through NdWeiboListener or
 * NdPostOrReTweetListener with a BUSINESSID_* code naming the request. Boolean busy flags stop a
 * second request of the same kind from starting while one is in flight; the flag is cleared once
 * the outcome has been reported. getBindState compares the stored token with the last one seen, so
 * list screens learn of a rebind or an unbind. The refresh methods set their list's state back to
 * normal, and user timelines merge both sources by post time before being cut to PAGE_SIZE.
 */
package com.android.u.weibo.weibo.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.sina.business.comm.WeiboAPI;
import com.android.u.weibo.sina.controller.StatusManager;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.common.android.utils.concurrent.NdAbstractTask;
import com.common.android.utils.concurrent.NdExecutors;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Manager {
	/**
	 * getBindState returns one of these three codes per list. CHANGED covers both a first bind and
	 * a switch to a different token. A code stays as set until the matching refresh task resets it
	 * to STATE_NORMAL.
	 */
	public static final int STATE_NORMAL = 0; // 正常状态
	public static final int STATE_CHANGED = 1; // 登陆用户发生变化
	public static final int STATE_UNBIND = 2; // 解绑
	
	/**
	 * volatile is what lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile Manager _instance = null;
	/**
	 * getInstance replaces this with the latest caller's Context. Pool tasks read the field when
	 * they run, so a task already queued uses whichever Context was set last for resources,
	 * GlobalSetting and NdWeiboManager.
	 */
	private Context mContext;
	/**
	 * Every place in this class that sets mbIsBind to true also assigns this field. Paths that
	 * call it with isOnlySina or relay_only do no bind check of their own, so a Sina token must be
	 * bound before they are used.
	 */
	private StatusManager sinaWeiboManager = null;
	/**
	 * Cached bind flag. When it is false, isSinaWeiBoNotBind looks at GlobalSetting again and can
	 * turn it true, so the flag may lag behind the stored token until the next check.
	 */
	private boolean mbIsBind = false;
	/**
	 * The three refresh flags are tested and set inside the pooled task. Two quick calls can
	 * therefore both be queued, and the later one returns without calling its listener if the
	 * earlier one is still running.
	 */
	private boolean mbIsRefreshingFriends = false;
	private boolean mbIsRefreshingUser = false;
	private boolean mbIsRefreshingPublic = false;
	/**
	 * getOlderUserTimeline, getOlderCommentList, getOlderPraiseUserList and getOlderRetweetList
	 * all share this flag, so only one of those older-page loads runs at a time. A blocked call
	 * returns silently without reporting to its listener.
	 */
	private boolean mbIsGettingMore = false;
	/**
	 * Busy flags for loading older public and friends pages. The public flag is tested on the
	 * calling thread; the friends flag is tested inside the task.
	 */
	private boolean isPublicGettingMore = false;
	private boolean isFriendGettingMore = false;
	
	// 记录各列表的绑定状态
	private BindState mBindState;
	
	// 用于记录上次绑定的用户
	private Oauth2AccessTokenEx mLastToken;
	
	/**
	 * A merged user timeline page is cut to its first PAGE_SIZE entries; for example, 27 merged
	 * items become items 0 to 19.
	 */
	public static final int PAGE_SIZE						= 20;	// 列表页大小
	
	/**
	 * These codes go back as the first listener argument, so one listener can tell which request
	 * finished. getBindState treats the friends and public codes specially and maps every other
	 * code to the user list state.
	 */
	public static final int BUSINESSID_GET_TEETLIST_PUBLIC 	= 1000;	// 获取公共微博列表
	public static final int BUSINESSID_GET_TEETLIST_FRIENDS = 1001; // 获取关注好友的微博列表
	public static final int BUSINESSID_GET_TEETLIST_USER 	= 1002;	// 获取用户微博列表
	public static final int BUSINESSID_GET_TEETINFO			= 1003;	// 获取一条微博详情
	public static final int BUSINESSID_POST_TEET			= 1004;	// 发表一条微博
	public static final int BUSINESSID_DEL_TEET				= 1005;	// 删除一条微博
	public static final int BUSINESSID_REPOST_TEET			= 1006;	// 转发一条微博
	public static final int BUSINESSID_GET_OLDER_TEETLIST_FRIENDS = 1007; // 获取一堆老旧的关注好友的微博列表
	public static final int BUSINESSID_GET_OLDER_TEETLIST_USER = 1008; // 获取一堆旧的用户的微博
	public static final int BUSINESSID_GET_OLDER_TEETLIST_PUBLIC = 1009; // 获取更早的公共微博列表
	
	public static final int BUSINESSID_GET_TEETLIST_FAVORITES = 3001; // 获取收藏列表
	public static final int BUSINESSID_POST_FAVORITES = 3002; // 添加收藏
	public static final int BUSINESSID_DEL_FAVORITES = 3003; // 删除收藏
	
	public static final int BUSINESSID_GET_COMMENTLIST		= 2001;	// 获取该微博的评论列表
	public static final int BUSINESSID_POST_COMMENT			= 2002;	// 发表一条评论
	public static final int BUSINESSID_DEL_COMMENT 			= 2003;	// 删除一条评论
	public static final int BUSINESSID_REPLY_COMMENT 		= 2004;	// 回复一条评论
	public static final int BUSINESSID_GET_OLDER_COMMENTLIST= 2005;	// 获取更早的评论列表
	
	public static final int BUSINESSID_GET_USER				= 4001;	// 获取用户信息
	
	public static final int BUSINESSID_GET_WEATHER			= 5001;	// 获取天气预报信息
	
	public static final int BUSINESSID_GET_PRAISE_USER_LIST			= 6001;	// 获取赞过某条微博的用户列表
	public static final int BUSINESSID_GET_OLDER_PRAIE_USER_LIST	= 6002;	// 获取更早的赞过某条微博的用户列表
	
	public static final int BUSINESSID_GET_RETWEETLIST 				= 7001;	// 获取转发某条微博的列表
	public static final int BUSINESSID_GET_OLDER_RETWEETLIST 		= 7002;	// 获取更早转发某条微博的列表
	
	/**
	 * Parses the Sina uid of the last token seen and returns 0 when there is none. Long.parseLong
	 * throws NumberFormatException for text that is not a decimal number. Only the constructor and
	 * getBindState update mLastToken.
	 */
	public long getBindSinaUid(){
		return mLastToken != null ? Long.parseLong(mLastToken.getSinaUid()) : 0;
		
	}
	
	/** 获取控制管理器manager */
	public static Manager getInstance(Context context) {
		// Double-checked locking: the unsynchronized test skips the lock once the instance exists,
		// and the inner test stops two threads that both saw null from each building one.
		if (_instance == null) {
			synchronized (Manager.class) {
				if (_instance == null) {
					_instance = new Manager(context);
				}
			}
		}
		// The Context is replaced on every call, even when the instance already existed.
		Manager manager = _instance;
		manager.mContext = context;
		return manager;
	}

	/**
	 * Starts in the bound state only when GlobalSetting already holds a token, and then obtains
	 * the StatusManager for that token straight away.
	 */
	private Manager(Context context) {
		mContext = context;
		mBindState = new BindState();
		mLastToken = GlobalSetting.getOauth2AccessToken(mContext);
		if (mLastToken != null) {
			mbIsBind = true;
			sinaWeiboManager = StatusManager.getInstance(context, mLastToken);
		}
	}

	public boolean isBindSinaWeiBo() {
		return mbIsBind;
	}

	/**
	 * Compares the token now stored by GlobalSetting with mLastToken and marks all three lists.
	 * Old token A with no new token gives UNBIND. No old token with new token B gives CHANGED. A
	 * and B with different getToken() strings also give CHANGED. The same token leaves the states
	 * alone, so a CHANGED mark stays until that list is refreshed. Each call also records the
	 * current token, so a second call with nothing new returns whatever state the first call left.
	 */
	public int getBindState(int businessId) {
		Oauth2AccessTokenEx token = GlobalSetting.getOauth2AccessToken(mContext);
		
		// 有登陆用户才要比较！！
		if (token != null || mLastToken != null) {
			// 发生了解绑操作！！
			if (token == null && mLastToken != null) {
				// The token vanished while one was recorded, which means Sina was unbound since
				// the last check.
				mBindState.bindStateFriends = STATE_UNBIND;
				mBindState.bindStateUser = STATE_UNBIND;
				mBindState.bindStatePublic = STATE_UNBIND;
			} 
			// 绑定用户
			else if (token != null && mLastToken == null) {
				mBindState.bindStateFriends = STATE_CHANGED;
				mBindState.bindStateUser = STATE_CHANGED;
				mBindState.bindStatePublic = STATE_CHANGED;
			} 
			// 换绑用户
			else if (token != null && !token.getToken().equals(mLastToken.getToken())) {
				mBindState.bindStateFriends = STATE_CHANGED;
				mBindState.bindStateUser = STATE_CHANGED;
				mBindState.bindStatePublic = STATE_CHANGED;
			} 
		}
		// 记录本次绑定的用户信息
		mLastToken = token;

		// Only the cached flag is cleared here; sinaWeiboManager keeps its old reference, and
		// isSinaWeiBoNotBind will report unbound from now on.
		if (mLastToken == null){
			// 接口解绑新浪微博
			mbIsBind = false;
		}
		// The friends state stands in for all three lists here, because every change above sets
		// the three fields together. While it stays CHANGED, each call fetches the StatusManager
		// for the current token again.
		if (mLastToken != null && mBindState.bindStateFriends == STATE_CHANGED) {
			mbIsBind = true;
			// 换绑用户了，接口
			sinaWeiboManager = StatusManager.getInstance(mContext, mLastToken);
		}
		debug("friends="+mBindState.bindStateFriends+",user="+mBindState.bindStateUser+",public="+mBindState.bindStatePublic);
		// Friends and public have their own state; every other business id, including the user
		// timeline and non-list ids, reads the user state.
		if (businessId == BUSINESSID_GET_TEETLIST_FRIENDS) {
			return mBindState.bindStateFriends;
		} else if (businessId == BUSINESSID_GET_TEETLIST_PUBLIC) {
			return mBindState.bindStatePublic;
		} else {
			return mBindState.bindStateUser;
		}
	}
	
	/**
	 * NdWeiboManager 绑定新浪微博
	 * @param accessToken
	 * @param sinaUid
	 * @return
	 */
	public boolean setSinaUid(Oauth2AccessTokenEx accessToken, long sinaUid) {
		// The local bind state changes only when NdWeiboManager.setSinaUid reports success. A
		// non-zero uid marks the account bound. An existing StatusManager is kept, so accessToken
		// is used only when none is held yet. A uid of 0 means unbind: the StatusManager singleton
		// is cleared and the reference dropped. On failure nothing here changes and false is
		// returned.
		boolean ret = NdWeiboManager.getInstance(mContext).setSinaUid(sinaUid);
		if (ret) {
			mbIsBind = sinaUid != 0;
			if (mbIsBind) {
				if (sinaWeiboManager == null) {
					sinaWeiboManager = StatusManager.getInstance(mContext, accessToken);
				}
			} else {
				debug("setSinaWeiBoUnbind");
				if (sinaWeiboManager != null) {
					StatusManager.clearInstance();
					sinaWeiboManager = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns true only when the cached flag is false and GlobalSetting holds no token. If a token
	 * is stored, it binds on the spot, creating the StatusManager and setting the flag, and
	 * returns false. Callers may therefore use sinaWeiboManager right after a false result.
	 */
	private boolean isSinaWeiBoNotBind() {
		if (!mbIsBind) {
			Oauth2AccessTokenEx token = GlobalSetting.getOauth2AccessToken(mContext);
			if (token == null) {
				debug("======================SinaWeiBoNotBind");
				return true;
			} else {
				sinaWeiboManager = StatusManager.getInstance(mContext, token);
				mbIsBind = true;
			}
		}
		return false;
	}

	/**
	 * 获取公共微博列表
	 * @param force
	 * @param listener
	 */
	public void refreshPublicTimeline(final boolean force, final NdWeiboListener listener) {
		// Nothing happens, not even a callback, unless force is true. Only the 91u public list is
		// fetched, with no Sina merge. startTime is taken before the task is queued, so the
		// measured time includes time spent waiting in the pool.
		debug("getPublicTimeline,force=" + force);
		final long startTime = System.currentTimeMillis();

		if (!force) {
			return;
		}
		
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				// Returning here does not touch the flag, because the task that is already running
				// owns it and clears it.
				if(mbIsRefreshingPublic){
					debug("threading running");
					return;
				}else{
					mbIsRefreshingPublic = true;
				}
				
				// 重置绑定状态
				if (mBindState == null) {
					mBindState = new BindState();
				}
				// Resetting the public state here means getBindState returns STATE_NORMAL for the
				// public list until the token changes again.
				mBindState.bindStatePublic = STATE_NORMAL;
				
				// Thread.interrupted() clears the interrupt status as it reads it, so each check
				// reports one interrupt at most. The interrupt is reported as an error carrying
				// the toast string.
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_TEETLIST_PUBLIC,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					mbIsRefreshingPublic = false;
					return;
				}
				
				TopicInfoList ndList = NdWeiboManager.getInstance(mContext).getNewPublicTopicInfoList();
				
				// The timing message is filled only past 5 whole seconds. For example, 7300 ms
				// gives timeDis 7 and a message with force and 7s; 4900 ms gives 4 and an empty
				// string.
				long now = System.currentTimeMillis();
                int timeDis = (int) ((now - startTime)/1000);
				String message = timeDis > 5? "刷新企业微博，是否强制更新:" + force + ",耗时:"
                        + timeDis + "s" : "";

				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_TEETLIST_PUBLIC,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					mbIsRefreshingPublic = false;
					return;
				}
				// Either outcome clears the flag afterwards; a null list turns into an error
				// carrying the fetch-failure text.
				if (ndList != null) {
					listener.onComplete(BUSINESSID_GET_TEETLIST_PUBLIC, ndList,
							message);
				} else {
					listener.onError(BUSINESSID_GET_TEETLIST_PUBLIC,
							new NdWeiboException(
									mContext.getString(R.string.get_nd_weibo_fail_msg)));
				}
				mbIsRefreshingPublic = false;
			};
		});
	}
	
	/**
	 * Unlike the refresh, the busy flag is tested on the calling thread before the task is queued.
	 * maxId is handed to getOldPublicTopicInfoList as the paging bound.
	 */
	public void getOlderPublicTimeline(final long maxId, final NdWeiboListener listener) {
		
		if(isPublicGettingMore){
			debug("threading running");
			return;
		}else{
			isPublicGettingMore = true;
		}
		
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				// The interrupt check comes only after the fetch, so an interrupt during the fetch
				// is still reported as an error and the fetched list is dropped.
				TopicInfoList weiboList = NdWeiboManager.getInstance(mContext).getOldPublicTopicInfoList(maxId);
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_OLDER_TEETLIST_PUBLIC,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					isPublicGettingMore = false;
					return;
				}
				
				if (weiboList != null) {
					listener.onComplete(BUSINESSID_GET_OLDER_TEETLIST_PUBLIC,
							weiboList, null);
				} else {
					listener.onError(BUSINESSID_GET_OLDER_TEETLIST_PUBLIC,
							new NdWeiboException(
									mContext.getString(R.string.get_nd_weibo_fail_msg)));
				}
				isPublicGettingMore = false;
			};
		});
	}

	/**
	 * 获取自己关注的好友的微博列表
	 * @param force 是否强制更新
	 * @param listener
	 */
	public void refreshFriendsTimeline(final boolean force, final NdWeiboListener listener) {
		// Only the 91u friends list is fetched, and force is passed through to NdWeiboManager. The
		// task always runs whatever force is, unlike the public and user refreshes.
		debug("refreshFriendsTimeline,force=" + force);
		final long startTime = System.currentTimeMillis();
		
		// 在线程池中获取微博
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				if(mbIsRefreshingFriends){
					debug("threading running");
					return;
				}
				
				// now is taken inside the task, so the time reported to the listener leaves out
				// time spent waiting in the pool; startTime is used only for the debug log.
				long now = System.currentTimeMillis();
				mbIsRefreshingFriends = true;

				// 重置绑定状态
				if (mBindState == null) {
					mBindState = new BindState();
				}
				mBindState.bindStateFriends = STATE_NORMAL;
				
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_TEETLIST_FRIENDS,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					mbIsRefreshingFriends = false;
					return;
				}
				
				// A null list ends the request with the fetch-failure error and clears the flag.
				// An empty list still counts as success.
				TopicInfoList ndList = NdWeiboManager.getInstance(mContext).getNewFriendsTopicInfoList(force);
				if (ndList == null) {
					listener.onError(
							BUSINESSID_GET_TEETLIST_FRIENDS,
							new NdWeiboException(mContext
									.getString(R.string.get_nd_weibo_fail_msg)));
					mbIsRefreshingFriends = false;
					return;
				} else {
					long cuNow = System.currentTimeMillis();
					debug("nd used:"+(cuNow-startTime));
				}

				String message;
				// The size text is built first but survives only when the timing test below keeps
				// it.
				if (ndList.size() == 0) {
					debug("==============no new nd weibo get");
					message = "刷新微博，是否强制更新:" + force + ", 数据为空";
				} else {
					message = "刷新微博，是否强制更新:" + force
							+ ", 数据大小:" + ndList.size();
				}
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_TEETLIST_FRIENDS,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					mbIsRefreshingFriends = false;
					return;
				}
				
				long end = System.currentTimeMillis();
                int timeDis = (int) ((end - now)/1000);
				// For example, 12 items in 8 s give the size text plus 8s and the not-bound note;
				// a 3 s fetch sends an empty message.
				message = timeDis > 5? message + ",耗时:"+timeDis+"s, 未绑定新浪微博" : "";
				listener.onComplete(BUSINESSID_GET_TEETLIST_FRIENDS, ndList, message);
				mbIsRefreshingFriends = false;
			};
		});
	}
	
	/**
	 * 获取旧一些的关注用户的微博信息
	 * @param timestamp
	 * @param tid
	 * @param listener
	 */
	public void getOlderFriendsTimeline(final long timestamp, final long tid, final NdWeiboListener listener) {
		// timestamp is only logged; the 91u request pages by tid.
		debug("getOlderFriendsTimeline,timestamp=" + timestamp);
		
		
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			
			public void run() {
				// The busy test runs inside the task, so a blocked call returns with no callback.
				if(isFriendGettingMore){
					debug("threading running");
					return;
				}
				isFriendGettingMore = true;

				// A fetch failure is reported before the interrupt check, so a null result after
				// an interrupt shows up as a fetch failure rather than an interruption.
				TopicInfoList ndList = NdWeiboManager.getInstance(mContext).getOldFriendsTopicInfoList(tid);
				if (ndList == null) {
					listener.onError(BUSINESSID_GET_OLDER_TEETLIST_FRIENDS,
							new NdWeiboException(mContext.getString(R.string.get_nd_weibo_fail_msg)));
					isFriendGettingMore = false;
					return;
				}
				
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_OLDER_TEETLIST_FRIENDS,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					isFriendGettingMore = false;
					return;
				}
				
				listener.onComplete(BUSINESSID_GET_OLDER_TEETLIST_FRIENDS,
						ndList, null);
				
				isFriendGettingMore = false;
			}
		});
	}

	/**
	 * 获取指定用户的微博
	 * @param nd_uid 用户在91服务器上的id
	 * @param sina_uid 用户在新浪服务器上的id
	 * @param listener
	 */
	public void refreshUserTimeline(final long nd_uid, final long sina_uid, final boolean force, final NdWeiboListener listener) {
		// Nothing is fetched and the listener is not called unless force is true.
		if (!force) {
			return;
		}
		
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				if(mbIsRefreshingUser){
					debug("threading running");
					return;
				} else {
					mbIsRefreshingUser = true;
				}
				// 重置绑定状态
				if (mBindState == null) {
					mBindState = new BindState();
				}
				// Resets the user list's bind state, so later getBindState calls return NORMAL for
				// non-friends, non-public ids.
				mBindState.bindStateUser = STATE_NORMAL;
				
				
				debug("refreshUserTimeline,nd_uid="
						+ nd_uid + ",sina_uid=" + sina_uid);
				// The 91u page is fetched first by nd_uid. The Sina page, when there is one, is
				// merged into it afterwards.
				TopicInfoList ndList = NdWeiboManager.getInstance(mContext).getNewUserTopicInfoList(nd_uid);
				
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_TEETLIST_USER,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					mbIsRefreshingUser = false;
					return;
				}

				// Unlike the other list paths, this error carries no message.
				if (ndList == null) {
					listener.onError(BUSINESSID_GET_TEETLIST_USER, new NdWeiboException());	
					mbIsRefreshingUser = false;
					return;
				}
				// The 91u list alone is returned when Sina is not bound or no sina_uid is given.
				// This call may also bind lazily from a stored token.
				if (isSinaWeiBoNotBind()) {
					listener.onComplete(BUSINESSID_GET_TEETLIST_USER, ndList, null);
					mbIsRefreshingUser = false;
					return;
				}
				if (sina_uid == 0) {
					debug("no sina uid input");
					listener.onComplete(BUSINESSID_GET_TEETLIST_USER, ndList, null);
					mbIsRefreshingUser = false;
					return;
				}
				// The busy flag is cleared inside these callbacks, not after this call. If the
				// Sina fetch fails, the 91u list is still delivered as a success.
				sinaWeiboManager.refreshStatusList_user(sina_uid,
						new NdWeiboListener() {

							// This Sina error is not passed on; the caller sees onComplete with
							// just the 91u page.
							public void onError(int BusinessID, NdWeiboException e) {
								listener.onComplete(BUSINESSID_GET_TEETLIST_USER, ndList, null);
								mbIsRefreshingUser = false;
							}
							public void onComplete(int BusinessID,
									Object Content, String message) {
								TopicInfoList sinaList = (TopicInfoList) Content;
								// mergeTweetList inserts the Sina items into ndList itself, so the
								// list the 91u fetch returned is changed in place.
								TopicInfoList result = mergeTweetList(ndList, sinaList);

								// This check looks at whichever thread runs the Sina callback and
								// clears that thread's interrupt status.
								if (Thread.interrupted()) {
									if (listener != null)
										listener.onError(
												BUSINESSID_GET_TEETLIST_USER,
												new NdWeiboException(mContext
														.getString(R.string.thread_interrupted_toast)));
									mbIsRefreshingUser = false;
									return;
								}

								// A null merge result happens only when both inputs were null; it
								// becomes an empty list so the listener never gets null on
								// success.
								if (result == null) {
									result = new TopicInfoList();
								} else {
									// 每个列表页最多PAGE_SIZE个微博
									if (result.size() > PAGE_SIZE)
										result = result.subList(0, PAGE_SIZE);
								}
								listener.onComplete(BUSINESSID_GET_TEETLIST_USER, result,
										message);
								mbIsRefreshingUser = false;
							}
						});
			}
		});
	}

	/**
	 * 获取一些旧的微博
	 * @param uid
	 * @param sina_uid
	 * @param tid 91u上获取比该id更早的微博
	 * @param timestamp 新浪上获取比该时间更早的微博
	 * @param listener
	 */
	public void getOlderUserTimeline(final long uid, final long sina_uid, final long tid, final long timestamp, 
			final NdWeiboListener listener) {
		// Pages backwards on both sides: 91u by tid and Sina by timestamp. Unlike
		// refreshUserTimeline, a Sina failure here reaches the caller as an error.
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				// Uses the shared mbIsGettingMore, so an older-comments, praise or retweet load in
				// progress blocks this one silently.
				if(mbIsGettingMore){
					debug("threading running");
					return;
				}
				mbIsGettingMore = true;
				debug("getOlderUserTimeline,uid="
						+ uid + ",tid=" + tid);
				// A null 91u page fails the request before Sina is asked.
				TopicInfoList ndList = NdWeiboManager.getInstance(mContext).getOldUserTopicInfoList(uid, tid);
				if (ndList == null) {
					listener.onError(BUSINESSID_GET_OLDER_TEETLIST_USER,
							new NdWeiboException(mContext.getString(R.string.get_nd_weibo_fail_msg)));	
					mbIsGettingMore = false;
					return;
				}
				
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(
								BUSINESSID_GET_OLDER_TEETLIST_USER,
								new NdWeiboException(mContext
										.getString(R.string.thread_interrupted_toast)));
					mbIsGettingMore = false;
					return;
				}

				//未绑定新浪用户只显示91的用户数据
				if (isSinaWeiBoNotBind()) {
					listener.onComplete(BUSINESSID_GET_OLDER_TEETLIST_USER, ndList, null);
					mbIsGettingMore = false;
					return;
				}
				
				if (sina_uid == 0) {
					debug("no sina uid input");
					listener.onComplete(BUSINESSID_GET_OLDER_TEETLIST_USER, ndList, null);
					mbIsGettingMore = false;
					return;
				}
				
				// The flag stays set until one of these callbacks runs.
				sinaWeiboManager.getOlderStatusList_user(sina_uid,timestamp, new NdWeiboListener() {

					// The Sina exception is forwarded unchanged and the 91u page already fetched
					// is dropped.
					public void onError(int BusinessID, NdWeiboException e) {
						listener.onError(BUSINESSID_GET_OLDER_TEETLIST_USER, e);	
						mbIsGettingMore = false;
					}
					public void onComplete(int BusinessID, Object Content,
							String message) {
						TopicInfoList sinaList = (TopicInfoList) Content;
						TopicInfoList result = mergeTweetList(ndList, sinaList);
						
						if (Thread.interrupted()) {
							if (listener != null)
								listener.onError(
										BUSINESSID_GET_OLDER_TEETLIST_USER,
										new NdWeiboException(mContext
												.getString(R.string.thread_interrupted_toast)));
							mbIsGettingMore = false;
							return;
						}
						
						if (result == null) {
							result = new TopicInfoList();
						} else {
							// 每个列表页最多PAGE_SIZE个微博
							if (result.size() > PAGE_SIZE)
								result = result.subList(0, PAGE_SIZE);
						}
						
						listener.onComplete(BUSINESSID_GET_OLDER_TEETLIST_USER, result,
								message);
						mbIsGettingMore = false;
					}
				});
			}
		});
	}
	
	/**
	 * 转发一条微博
	 * @param tweetId 转发的微博的id
	 * @param content 转发微博要发表的内容
	 * @param relay_only true表示只转发到新浪微博
	 * @param listener
	 */
	public void repostTweet(final long tweetId, final String content, final boolean relay_only,
			final WeiboAPI.COMMENTS_TYPE is_comment ,final NdWeiboListener listener) {
		// relay_only sends only to Sina on the caller's thread, with no bind check. Otherwise the
		// 91u retweet runs in the pool with the comment type passed as its enum ordinal.
		if (relay_only) {
			// Sina receives the content after WbAtView.getOnlyAtContent; the 91u path below sends
			// content unchanged.
			sinaWeiboManager.repostStatus(tweetId, WbAtView.getOnlyAtContent(content), is_comment , new NdWeiboListener() {
						public void onError(int BusinessID, NdWeiboException e) {
							listener.onError(BUSINESSID_REPOST_TEET, e);
						}
						public void onComplete(int BusinessID,
								Object Content, String message) {
							TopicInfo tweet = (TopicInfo) Content;
							listener.onComplete(BUSINESSID_REPOST_TEET, tweet,
									message);
						}
					});
		} else {
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {	
					TopicInfo ndTweet = null;
					try {
						// A WeiBoException is printed and leaves ndTweet null, which shows up
						// below as an error without a message.
						ndTweet = NdWeiboManager.getInstance(mContext)
								.retweet(tweetId, content, is_comment.ordinal(), 0);
					} catch (WeiBoException e) {
						e.printStackTrace();
					}
					
					// No busy flag is used here, so an interrupt only ends this request.
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_REPOST_TEET, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)));
						return;
					}
					
					if (ndTweet != null)
						listener.onComplete(BUSINESSID_REPOST_TEET, ndTweet, null);
					else
						listener.onError(BUSINESSID_REPOST_TEET, new NdWeiboException());				
				};
			});
		}
	}

	/**
	 * 发表一条微博
	 * @param content
	 * @param listener
	 */
	public void postTweet(final String category, final String content, final ArrayList<String> files, 
			final String lat, final String lon, final boolean hasSina, final long localCreateAt, 
			final boolean is360Pic, final NdPostOrReTweetListener listener) {
		// When hasSina is set and Sina is bound, the post goes to Sina first and then to 91u,
		// carrying the Sina tid on success or 0 on failure. Otherwise only 91u is posted. In both
		// branches the listener receives a token: Sina's value on the Sina path, localCreateAt
		// otherwise.
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				debug("postTweet,content=" + content + ",isSync="+hasSina);
				// Because of &&, the bind check runs only when hasSina is true, so a 91u-only post
				// never triggers the lazy bind.
				if (hasSina && !isSinaWeiBoNotBind()) {
					String picPath = null;
					// Sina gets at most the first file path; every entry in files still goes to
					// 91u.
					if(files != null && !files.isEmpty()) {
						picPath = files.get(0);
					}
					
					sinaWeiboManager.postStatus(WbAtView.getOnlyAtContent(content), picPath,
							lat, lon, localCreateAt, new NdPostOrReTweetListener() {
								// A Sina failure does not stop the 91u post, which is made with 0
								// as the linked Sina id.
								public void onError(int BusinessID, NdWeiboException e, long token) {
									
									TopicInfo tweet = null;
									try {
										tweet = NdWeiboManager.getInstance(mContext).postTopicInfo(category, content, 0, 0, files, is360Pic, 0);
									} catch (WeiBoException e1) {
										e1.printStackTrace();
									}
									
									if (Thread.interrupted()) {
										if (listener != null)
											listener.onError(BUSINESSID_POST_TEET, new NdWeiboException(
													mContext.getString(R.string.thread_interrupted_toast)), token);
										return;
									}
									
									// Builds the Sina failure text. An empty message gives the
									// generic text with "!".
									String errMsg = e.getMessage();
									NdWeiboException sinaException;
									if (TextUtils.isEmpty(errMsg)) {
										sinaException = new NdWeiboException(mContext.getString(R.string.post_sina_weibo_fail_msg) + "!");
									} else {
										try {
											// For a JSON message such as {"error":"x"}, the text
											// becomes the generic text, ":" and x. A JSON object
											// with no error key gives "" from optString, which
											// falls back to "!". Text that is not JSON keeps the
											// raw message after the JSONException is printed.
											errMsg = new JSONObject(errMsg).optString("error");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										if (TextUtils.isEmpty(errMsg)) {
											sinaException = new NdWeiboException(mContext.getString(R.string.post_sina_weibo_fail_msg) + "!");
										} else {
											sinaException = new NdWeiboException(mContext.getString(R.string.post_sina_weibo_fail_msg) + ":" + errMsg);
										}
									}
									// A 91u success is reported as onComplete, with the Sina
									// failure text followed by the public-post success string, so
									// the user sees both outcomes.
									if (tweet != null) {
										String msg = sinaException.getMessage() + mContext.getResources().getString(R.string.send_public_weibo_success);
										listener.onComplete(BUSINESSID_POST_TEET, tweet, msg, token);
									} else {
										listener.onError(BUSINESSID_POST_TEET, sinaException, token);
									}
								}
								public void onComplete(int BusinessID,
										Object Content, String aMessage, long token) {
									
									if (Thread.interrupted()) {
										if (listener != null)
											listener.onError(BUSINESSID_POST_TEET, new NdWeiboException(
													mContext.getString(R.string.thread_interrupted_toast)), token);
										return;
									}
									
									// The Sina result's tid is passed to postTopicInfo so the 91u
									// post records the Sina copy.
									TopicInfo tweet = (TopicInfo) Content;
									TopicInfo result = null;
									// Unlike the other post paths, this catch reports the
									// WeiBoException's own message to the listener.
									try {
										result = NdWeiboManager.getInstance(mContext)
												.postTopicInfo(category, content, 0, 0, files, is360Pic, tweet.tid);
									} catch (WeiBoException e) {
										e.printStackTrace();
										listener.onError(BUSINESSID_POST_TEET,
												new NdWeiboException(e.getMessage()), token);
										return;
									}
									
									if (Thread.interrupted()) {
										if (listener != null)
											listener.onError(BUSINESSID_POST_TEET, new NdWeiboException(
													mContext.getString(R.string.thread_interrupted_toast)), token);
										return;
									}
									
									if (result != null) {
										listener.onComplete(BUSINESSID_POST_TEET, result,
												null, token);
									} else {
										listener.onError(BUSINESSID_POST_TEET,
												new NdWeiboException(), token);
									}
								}
					});

				} else {
					// The 91u-only path swallows a WeiBoException the same way: it prints it and
					// reports an error with no message and localCreateAt as the token.
					TopicInfo tweet = null;
					try {
						tweet = NdWeiboManager.getInstance(mContext)
								.postTopicInfo(category, content, 0, 0, files, is360Pic, 0);
					} catch (WeiBoException e) {
						e.printStackTrace();
					}
					
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_POST_TEET, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)), localCreateAt);
						return;
					}
					
					if (tweet != null) {
						listener.onComplete(BUSINESSID_POST_TEET, tweet, null, localCreateAt);
					} else {
						listener.onError(BUSINESSID_POST_TEET, new NdWeiboException(), localCreateAt);
					}
				}
			}
		});
	}
	
	/**
	 * 获取赞过某条微博的用户
	 * @param id
	 * @param isOnlySina
	 * @param listener
	 */
	public void refreshpRraiseUserList(final long id, final boolean force, final boolean isOnlySina, final NdWeiboListener listener) {
		// The praise list exists only on 91u. With isOnlySina, the error goes straight back on the
		// caller's thread. This refresh uses no busy flag.
		debug("refreshPraiseUserList,id=" + id + ",force=" + force + ",isOnlySina=" + isOnlySina);
		
		if (isOnlySina) {
			// 只取新浪时不支持此功能
			listener.onError(BUSINESSID_GET_PRAISE_USER_LIST, new NdWeiboException());
		} else {
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
                public void run() {
                    // force is passed through to NdWeiboManager.getNewPraiseUserList.
                    PraisorList praisors = NdWeiboManager.getInstance(mContext).getNewPraiseUserList(id, force);

                    if (Thread.interrupted()) {
                        if (listener != null) {
                            listener.onError(BUSINESSID_GET_PRAISE_USER_LIST,
                                    new NdWeiboException(mContext.getString(R.string.thread_interrupted_toast)));
                        }
                        return;
                    }

                    if (praisors != null) {
                        listener.onComplete(BUSINESSID_GET_PRAISE_USER_LIST, praisors, null);
                    } else {
                        listener.onError(BUSINESSID_GET_PRAISE_USER_LIST, new NdWeiboException());
                    }
                }
            });
		}
	}
	
	/**
	 * 获取某条微博的评论列表
	 * @param id
	 * @param listener
	 */
	public void refreshCommentList(final long id, final boolean force, final boolean isOnlySina, final NdWeiboListener listener) {
		// The two comment sources are never merged; isOnlySina chooses one. force is not used on
		// either path.
		if (!isOnlySina) {// 从91u服务器上取评论列表
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {
					ReplyInfoList commentList = NdWeiboManager.getInstance(mContext).getNewCommentList(id);
					
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_GET_COMMENTLIST, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)));
						return;
					}
					
					if (commentList != null){
						listener.onComplete(BUSINESSID_GET_COMMENTLIST, commentList, null);
					}
					else {
						listener.onError(BUSINESSID_GET_COMMENTLIST, new NdWeiboException());
					}
				}
			});
		} else {// 从新浪的服务器上取评论列表
			// The Sina path checks the bind state here, on the caller's thread, before using
			// sinaWeiboManager.
			if (isSinaWeiBoNotBind()) {
				listener.onError(BUSINESSID_GET_COMMENTLIST,
						new NdWeiboException("sina weibo not bind"));
				return;
			}
			debug("refreshCommentList ony sina,id="
					+ id);
			// Content is cast to ReplyInfoList, so the Sina side must return that type on success.
			sinaWeiboManager.refreshCommentList(id, new NdWeiboListener() {

				public void onError(int BusinessID, NdWeiboException e) {
					listener.onError(BUSINESSID_GET_COMMENTLIST, e);
				}
				public void onComplete(int BusinessID, Object Content,
						String message) {
					ReplyInfoList sinaList = (ReplyInfoList) Content;
					listener.onComplete(BUSINESSID_GET_COMMENTLIST, sinaList,
							message);
				}
			});
		}
	}
	
	/**
	 * 删除一条微博
	 * @param id
	 * @param id_sina
	 * @param isOnlySina
	 * @param listener
	 * @throws WeiBoException 
	 */
	public void delTweet(final long id, final long id_sina,
			final boolean isOnlySina, final NdWeiboListener listener) throws WeiBoException {
		// The 91u path runs on the caller's thread. Its result is reported before the Sina copy is
		// removed, and the Sina outcome is ignored. The method catches nothing, so any
		// WeiBoException goes to the caller rather than the listener.
		if (!isOnlySina) {
			listener.onComplete(BUSINESSID_DEL_TEET, NdWeiboManager
					.getInstance(mContext).deleteTopicInfo(id), null);
			// The Sina copy is removed only when a positive Sina id is known and a bind exists;
			// this check may bind lazily.
			if (id_sina > 0 && !isSinaWeiBoNotBind()) { // 同步删除新浪上的微博
				sinaWeiboManager.delStatus(id_sina, new NdWeiboListener() {
					public void onError(int BusinessID, NdWeiboException e) {
					}
					public void onComplete(int BusinessID, Object Content,
							String message) {
					}
				});
			}
		} else {
			// With isOnlySina, id itself is sent to Sina as the status id, with no bind check.
			sinaWeiboManager.delStatus(id, new NdWeiboListener() {
				public void onError(int BusinessID, NdWeiboException e) {
					listener.onError(BUSINESSID_DEL_TEET, e);
				}

				public void onComplete(int BusinessID, Object Content,
						String message) {
					TopicInfo tweet = (TopicInfo) Content;
					listener.onComplete(BUSINESSID_DEL_TEET, tweet, message);
				}
			});
		}
	}

	/**
	 * 合并新浪的微博列表跟91u的微博列表
	 * @param ndList
	 * @param sinaList
	 * @return 合并两个列表，并按发布时间排序，去重
	 */
	private TopicInfoList mergeTweetList(TopicInfoList ndList, TopicInfoList sinaList) {
		// Merges the two pages into ndList by post time after dropping Sina items that came from
		// the filtered sources. Both lists are taken to be newest first, since ndList.get(0) is
		// read as the newest 91u time. If both inputs are empty or null, whichever was passed is
		// returned, possibly null.
		TopicInfoList result = null;

		// Either empty side returns the other list object itself, not a copy.
		if (sinaList == null || sinaList.size() == 0) {
			result = ndList;
		} else if (ndList == null || ndList.size() == 0){
			result = sinaList;
		} else {			
			// result is ndList itself, so every insertion below changes the caller's 91u list.
			result = ndList;
			int size_sina = sinaList.size();
			// The newest 91u time is the cut-off for the oldest-first scan below.
			long timestamp_max = ndList.get(0).post_time;

			// The filter removes entries from sinaList in place, so its size has to be read again
			// afterwards.
			filterSinaTopicBySource(sinaList);//过滤小友和91的
			size_sina = sinaList.size();
			// Counts Sina items at or below the newest 91u time, scanning from the oldest end and
			// stopping at the first newer one. For example, with a 91u newest time of 100 and Sina
			// times 130, 120, 90, 80, the scan counts 80 and 90, stops at 120, and the count is 2.
			int countTooOld = 0; // 记录新浪有多少比91微博老，如果count为0，
			// 表示新浪返回的微博都比91u的新，采取list拼接的方法
			if(size_sina==0)return result;
			int index = size_sina - 1;
			
			for (int i=index;i>=0;i--) {
				if (sinaList.get(i).post_time <= timestamp_max) {
					countTooOld++;
				} else {
					break;
				}
			}
			
			// 这两个列表不用进行互动，合并即可
			if (countTooOld == 0) {
				result.addAll(0, sinaList);
			} else {
				// Each Sina item is placed by TopicInfoList.getAddPosOfItem, which returns either
				// an index or a negative code.
				for (int i = 0; i < size_sina; i++) {
					TopicInfo sinaTweet = sinaList.get(i);
					// -5 appends this item and every one after it in a single step, then stops. -9
					// skips the item. -1 inserts at the front. Any other value is used as the
					// insertion index.
					int addPos = result.getAddPosOfItem(sinaTweet);
					if (addPos == -5) {// 该微博比当前的最旧微博还要早
						// subList(i, size_sina) takes the current item through the end, so the
						// items after it are not placed one by one.
						result.addAll(sinaList.subList(i, size_sina));
						break;
					} 
					else {
						switch (addPos) {
						case -9: // 当前weibo已经读取了
							break;
						case -1: // 内存里没有，将改微博放到最前面
							result.add(0, sinaTweet);
							break;
						default: // 可以找到微博的具体位置
							result.add(addPos, sinaTweet);
							break;
						}
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Drops Sina items whose from_string contains either resource string; R.string.xiaoyou and
	 * R.string.nd_91u supply the two strings. The iterator's remove is what lets entries be
	 * deleted during the walk. from_string must not be null, because contains would throw on it.
	 */
	private void filterSinaTopicBySource(TopicInfoList sinaWeiBo){
		// The resource strings are looked up again for each item.
		Iterator<TopicInfo> ite = sinaWeiBo.iterator();
		while(ite.hasNext()){
			TopicInfo info = ite.next();
			String source = info.from_string;
			if(source.contains(mContext.getResources().getString(R.string.xiaoyou))
					|| source.contains(mContext.getResources().getString(R.string.nd_91u))){
				ite.remove();
			}
		}
	}
	
	/**
	 * 获取旧一些的评论列表
	 * @param id
	 * @param isOnlySina
	 * @param maxCommentID 91u上获取比该id更早的评论
	 * @param maxTimeOfSinaComment	新浪上获取比该时间更早的评论
	 * @param listener
	 */
	public void getOlderCommentList(final long id, final boolean isOnlySina, 
			final long maxCommentID, final long maxTimeOfSinaComment, final NdWeiboListener listener) {
		
		// The shared mbIsGettingMore is tested on the calling thread, so an older-page load
		// already running makes this return with no callback.
		if(mbIsGettingMore){
			debug("thread running");
			return;
		}else{
			mbIsGettingMore = true;
		}
		
		debug("getOlderCommentList,id=" + id
				+ ",isOnlySina=" + isOnlySina);
		
		// On the Sina path, the flag is cleared either on the unbound error or inside the
		// callbacks; maxCommentID is not used there.
		if (isOnlySina) {
			if (isSinaWeiBoNotBind()) {
				listener.onError(BUSINESSID_GET_OLDER_COMMENTLIST,
						new NdWeiboException("sina weibo not bind"));
				mbIsGettingMore = false;
				return;
			}
			// maxTimeOfSinaComment is the Sina paging bound.
			sinaWeiboManager.getOlderCommentList(id, maxTimeOfSinaComment, new NdWeiboListener() {
						public void onError(int BusinessID, NdWeiboException e) {
							listener.onError(BUSINESSID_GET_OLDER_COMMENTLIST, e);
							mbIsGettingMore = false;
						}
						
						public void onComplete(int BusinessID,
								Object Content, String message) {
							ReplyInfoList sinaList = (ReplyInfoList) Content;
							listener.onComplete(BUSINESSID_GET_OLDER_COMMENTLIST, sinaList, message);
							mbIsGettingMore = false;
						}
					});
		}
		else {
			// The 91u path pages by maxCommentID and ignores the Sina time.
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {
					ReplyInfoList list = NdWeiboManager.getInstance(mContext).getOldCommentList(id, maxCommentID);
					
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_GET_OLDER_COMMENTLIST, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)));
						mbIsGettingMore = false;
						return;
					}
					
					if(list != null)
						listener.onComplete(BUSINESSID_GET_OLDER_COMMENTLIST, list, null);
					else
						listener.onError(BUSINESSID_GET_OLDER_COMMENTLIST, new NdWeiboException());
					
					mbIsGettingMore = false;
				};
			});
		}
	}
	
	/**
	 * isOnlySina is never read; the older praise list always comes from 91u, paged by id_max, and
	 * uses the shared mbIsGettingMore.
	 */
	public void getOlderPraiseUserList(final long id, final boolean isOnlySina, 
			final long id_max, final NdWeiboListener listener) {
		
		if(mbIsGettingMore){
			debug("thread running");
			return;
		}else{
			mbIsGettingMore = true;
		}
		
		NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
			public void run() {
				// A null list becomes an error without a message; the flag is cleared on every
				// path.
				PraisorList list = NdWeiboManager.getInstance(mContext).getOldPraiseUserList(id, id_max);
				if (Thread.interrupted()) {
					if (listener != null)
						listener.onError(BUSINESSID_GET_OLDER_PRAIE_USER_LIST, new NdWeiboException(
								mContext.getString(R.string.thread_interrupted_toast)));
					mbIsGettingMore = false;
					return;
				}
				
				if(list != null) {
					listener.onComplete(BUSINESSID_GET_OLDER_PRAIE_USER_LIST, list, null);
				} else {
					listener.onError(BUSINESSID_GET_OLDER_PRAIE_USER_LIST, new NdWeiboException());
				}
				
				mbIsGettingMore = false;
			};
		});
	}
	
	/**
	 * Runs the blocking 91u post on the current thread and is called only from a pool task in
	 * postComment. A WeiBoException is printed and ends up as an error carrying localCreateAt.
	 */
	private void postCommentInThread(final String content, final long id, 
			final int relay, final int re_flag, final long localCreateAt, 
			final int businessId, final NdPostOrReTweetListener listener) {
		ReplyInfo comment = null;
		try {
			comment = NdWeiboManager.getInstance(mContext).postComment(id, content, relay, re_flag);
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		
		// The interrupt branch uses the two-argument onError, so no localCreateAt token goes with
		// it.
		if (Thread.interrupted()) {
			if (listener != null)
				listener.onError(businessId, new NdWeiboException(
						mContext.getString(R.string.thread_interrupted_toast)));
			return;
		}
		
		// A success returns the new ReplyInfo with localCreateAt, so the caller can match it to
		// the entry it created locally.
		if(comment != null)
			listener.onComplete(businessId, comment, null, localCreateAt);
		else 
			listener.onError(businessId, new NdWeiboException(), localCreateAt);
	}
	
	/**
	 * The public overload always sends re_flag 0.
	 */
	public void postComment(final String content,final long id, boolean isOnlySina, final int relay, final long localCreateAt, final NdPostOrReTweetListener listener) {
		postComment(content, id, isOnlySina, relay, 0, localCreateAt, listener);
	}
	
	/**
	 * 发表一条评论
	 * @param content
	 * @param id
	 * @param isOnlySina
	 * @param listener
	 */
	private void postComment(final String content, final long id, 
			boolean isOnlySina, final int relay, final int re_flag, final long localCreateAt,
			final NdPostOrReTweetListener listener) {
		// With isOnlySina, the comment goes to Sina on the caller's thread with no bind check;
		// otherwise it is posted to 91u in the pool. Sina receives the content after
		// WbAtView.getOnlyAtContent, while 91u receives the raw content.
		debug("postComment,id=" + id + ",isOnlySina=" + isOnlySina);
		if (isOnlySina) {
			sinaWeiboManager.postComment(WbAtView.getOnlyAtContent(content), id, re_flag, new NdWeiboListener() {
						public void onError(int BusinessID, NdWeiboException e) {
							listener.onError(BUSINESSID_POST_COMMENT, e);
						}
						public void onComplete(int BusinessID,
								Object Content, String message) {
							// The Sina success carries localCreateAt, but a Sina error uses the
							// two-argument onError without it.
							listener.onComplete(BUSINESSID_POST_COMMENT, Content, message, localCreateAt);
						}
					});
		} else {
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {
					postCommentInThread(content,id,relay,re_flag,localCreateAt,BUSINESSID_POST_COMMENT,listener);
				};
			});
		}
	}
	
	/**
	 * 删除一条评论
	 * @param tid
	 * @param cid
	 * @param isOnlySina
	 * @param listener
	 */
	public void delComment(long tid,long cid, boolean isOnlySina, final NdWeiboListener listener) {
		// The 91u delete runs on the caller's thread. Success reports Boolean true, not a comment
		// object, while the Sina path reports the deleted ReplyInfo.
		if (!isOnlySina) {
			boolean bRet = NdWeiboManager.getInstance(mContext).deleteComment(tid,cid);
			if (bRet) {
				listener.onComplete(BUSINESSID_DEL_COMMENT, true, null);
			} else {
				listener.onError(BUSINESSID_DEL_COMMENT, new NdWeiboException());
			}
		} else {
			// Sina needs only cid; tid is not sent.
			sinaWeiboManager.delComment(cid, new NdWeiboListener() {
						public void onError(int BusinessID, NdWeiboException e) {
							listener.onError(BUSINESSID_DEL_COMMENT, e);
						}
						public void onComplete(int BusinessID, Object Content,
								String message) {
							ReplyInfo comment = (ReplyInfo) Content;
							listener.onComplete(BUSINESSID_DEL_COMMENT, comment,
									message);
						}
					});
		}
	}
	
	/**
	 * 回复一条评论
	 * @param cid
	 * @param tid
	 * @param isOnlySina
	 * @param comment
	 * @param relay
	 * @param listener
	 */
	public void replyComment(final long cid, final long tid, boolean isOnlySina,
			final String comment, final int relay, final long localCreateAt, final NdPostOrReTweetListener listener) {
		// The public overload fixes re_flag at 0 and without_mention at 1.
		replyComment(cid, tid, isOnlySina, comment, relay, 0, 1, localCreateAt, listener);
	}
	
	/**
	 * 回复一条评论
	 * @param cid
	 * @param tid
	 * @param isOnlySina
	 * @param comment
	 * @param relay
	 * @param listener
	 */
	private void replyComment(final long cid, final long tid, boolean isOnlySina,
			final String comment, final int relay, final int re_flag, final int without_mention, final long localCreateAt, final NdPostOrReTweetListener listener) {
		// The two sides take arguments in different orders. 91u receives tid, cid, comment, relay,
		// re_flag, without_mention; Sina receives cid, tid, the filtered comment, without_mention,
		// re_flag.
		debug("replyComment,cid=" + cid + ",tid=" + tid
				+ ",isOnlySina=" + isOnlySina);
		if (!isOnlySina) {
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {
					ReplyInfo result = null;
					try {
						// A WeiBoException is printed and leaves result null, which becomes an
						// error without a message, carrying localCreateAt.
						result = NdWeiboManager.getInstance(mContext).replyComment(
								tid, cid, comment, relay, re_flag, without_mention);
					} catch (WeiBoException e1) {
						e1.printStackTrace();
					}
					
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_REPLY_COMMENT, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)));
						return;
					}
					
					if (result != null) {
						listener.onComplete(BUSINESSID_REPLY_COMMENT, result,
								null, localCreateAt);
					} else {
						listener.onError(BUSINESSID_REPLY_COMMENT,
								new NdWeiboException(), localCreateAt);
					}
				}
			});
		} else {
			// The Sina branch runs on the caller's thread without a bind check, and its callbacks
			// leave out localCreateAt.
			sinaWeiboManager.replyComment(cid, tid, WbAtView.getOnlyAtContent(comment), without_mention, re_flag,
					new NdWeiboListener() {
						public void onError(int BusinessID, NdWeiboException e) {
							listener.onError(BUSINESSID_REPLY_COMMENT, e);
						}
						public void onComplete(int BusinessID, Object Content,
								String message) {
							ReplyInfo comment = (ReplyInfo) Content;
							listener.onComplete(BUSINESSID_REPLY_COMMENT,
									comment, message);
						}
					});
		}
	}
	
	/**
	 * 关注用户
	 * @param id
	 * @throws WeiBoException 
	 */
	public boolean follow(long id) throws WeiBoException {
		// Follows one user and asks for the Sina group step.
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(id);
		return follow(ids, true);
	}
	
	/**
	 * 关注用户列表
	 * @param ids
	 * @param addToGroup 是否添加到新浪分组
	 * @throws WeiBoException
	 */
	public boolean follow(ArrayList<Long> ids, final boolean addToGroup) throws WeiBoException {
		// The 91u follow runs synchronously. For each returned Idol with a non-zero sinaUid, a
		// Sina follow is started without waiting for it. The result is true whenever followNd
		// returns a list, whatever Sina does. For example, ids 5 and 6 returning sinaUids 0 and 77
		// follow only 77 on Sina.
		boolean result = false;
		ArrayList<Idol> followResult = NdWeiboManager.getInstance(mContext)
				.followNd(ids);
		// 关注新浪接口
		if(followResult != null) {
			// An Idol with sinaUid 0 has no Sina account to follow and is skipped.
			for(Idol info : followResult) {
				final long sinaId = info.sinaUid;
				if(sinaId != 0){
					followSina(sinaId, addToGroup);
				}
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Does nothing unless Sina is bound or can be bound from a stored token. Errors are only
	 * logged.
	 */
	public void followSina(final long sinaId, final boolean addToGroup) {
		if (!isSinaWeiBoNotBind()) {
			// The group step is chained inside the success callback, so it runs only after the
			// Sina follow succeeds.
			sinaWeiboManager.addSinaFollow(sinaId, "", new NdWeiboListener() {
						public void onError(int BusinessID, NdWeiboException e) {
							debug("followSina:uid="
									+ sinaId+",error:" + e.getMessage());
							return;
						}
						public void onComplete(int BusinessID, Object Content,
								String message) {
							debug("followSina:uid="
									+ sinaId+",success:" + Content);
							
							// The group call below uses the one-argument-id overload with the
							// followed user's id, unlike addToGroup(list_id, uid) further down.
							if (!addToGroup) {
								return;
							}
							
							// 添加到新浪分组
							sinaWeiboManager.addToGroup(sinaId, new NdWeiboListener() {
								public void onError(int BusinessID, NdWeiboException e) {
									debug("addToGroup:uid="
											+ sinaId+",error:" + e.getMessage());
								}
								public void onComplete(int BusinessID, Object Content,
										String message) {
									debug("addToGroup:uid="
											+ sinaId+",success:" + Content);
								}
							});
						}
					});
		}
	}
	
	/**
	 * 取消关注用户
	 * @param id
	 * @return
	 * @throws WeiBoException 
	 */
	public boolean unFollow(long id) throws WeiBoException {
		// Wraps a single id for the list version.
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(id);
		return unFollow(ids);
	}
	
	/**
	 * 取消关注用户列表
	 * @param ids
	 * @return
	 * @throws WeiBoException
	 */
	public boolean unFollow(ArrayList<Long> ids) throws WeiBoException {
		// Mirrors follow: the 91u unfollow runs synchronously, then a Sina unfollow is started for
		// each non-zero sinaUid. The result is true whenever unFollowNd returns a list.
		boolean result = false;
		ArrayList<Idol> unFollowResult = NdWeiboManager.getInstance(mContext)
				.unFollowNd(ids);
		// 取消关注新浪接口
		if(unFollowResult != null) {
			// Sina unfollows are started and not awaited; their outcome only reaches the debug
			// log.
			for(Idol info : unFollowResult) {
				final long sinaId = info.sinaUid;
				if(sinaId != 0)
					unFollowSina(sinaId);
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * The empty string passed with the Sina uid matches the followSina call.
	 */
	public void unFollowSina(final long sinaId) {
		if (!isSinaWeiBoNotBind()) {
			sinaWeiboManager.sinaUnFollow(sinaId, "", new NdWeiboListener(){
						public void onError(int BusinessID, NdWeiboException e) {
							debug("unfollowSina:uid="
									+ sinaId+",error:" + e.getMessage());
							return;
						}
						public void onComplete(int BusinessID, Object Content,
								String message) {
							debug("unfollowSina:uid="
									+ sinaId+",success:" + Content);

						}
					});
		}
	}
	
	/**
	 * Adds one Sina user to the given group; both callbacks are empty, so the caller gets no
	 * outcome.
	 */
	public void addToGroup(final long list_id, final long uidToAdd) {
		if (!isSinaWeiBoNotBind()) {
			sinaWeiboManager.addToGroup(list_id, uidToAdd, new NdWeiboListener(){
				public void onComplete(int BusinessID, Object Content,
						String message) {
				}
				
				public void onError(int BusinessID, NdWeiboException e) {
				}
			});
		}
	}
	
	/**
	 * The batch form of addToGroup; its result is also discarded.
	 */
	public void addToGroupBatch(final long list_id, final long[] uidsToAdd) {
		if (!isSinaWeiBoNotBind()) {
			sinaWeiboManager.addToGroupBatch(list_id, uidsToAdd, new NdWeiboListener(){
				public void onComplete(int BusinessID, Object Content,
						String message) {
				}
				
				public void onError(int BusinessID, NdWeiboException e) {
				}
			});
		}
	}
	
	// 刷新新浪分组
	public void refreshGroup() {
		// Runs synchronously on the caller's thread, and any NdWeiboException is only printed.
		if (!isSinaWeiBoNotBind()) {
			try {
				sinaWeiboManager.refreshGroup();
			} catch (NdWeiboException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Every trace in this class goes to logcat at debug level under the tag "debug".
	 */
	private void debug(String msg){
		Log.d("debug", msg);
	}
	
	/**
	 * 获取旧一些的转发列表
	 * @param id
	 * @param isOnlySina
	 * @param request_max_id 91u上获取比该id更早的转发
	 * @param timestamp	新浪上获取比该时间更早的转发
	 * @param listener
	 */
	public void getOlderRetweetList(final long id, final boolean isOnlySina, 
			final long request_max_id, final long timestamp, final NdWeiboListener listener) {
		
		// Shares mbIsGettingMore, tested on the calling thread. The 91u path pages by
		// request_max_id and the Sina path by timestamp.
		if(mbIsGettingMore){
			debug("thread running");
			return;
		}else{
			mbIsGettingMore = true;
		}
		
		debug("getOlderRetweetList,id=" + id
				+ ",isOnlySina=" + isOnlySina);
		
		// The flag is cleared on each 91u path, including after an interrupt.
		if (!isOnlySina) {
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {
					TopicInfoList list = NdWeiboManager.getInstance(mContext).getOldRetweetList(id, request_max_id);
					
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_GET_OLDER_RETWEETLIST, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)));
						mbIsGettingMore = false;
						return;
					}
					
					if(list != null)
						listener.onComplete(BUSINESSID_GET_OLDER_RETWEETLIST, list, null);
					else
						listener.onError(BUSINESSID_GET_OLDER_RETWEETLIST, new NdWeiboException());
					
					mbIsGettingMore = false;
				};
			});
		} else {
			// The flag is cleared here because no callback will come to clear it.
			if (isSinaWeiBoNotBind()) {
				listener.onError(BUSINESSID_GET_OLDER_RETWEETLIST,
						new NdWeiboException("sina weibo not bind"));
				mbIsGettingMore = false;
				return;
			}
			// The Sina result must be a TopicInfoList because of the cast in onComplete.
			sinaWeiboManager.getOlderRetweetList(id, timestamp,
				new NdWeiboListener() {
					public void onError(int BusinessID, NdWeiboException e) {
						listener.onError(BUSINESSID_GET_OLDER_RETWEETLIST, e);
						mbIsGettingMore = false;
					}
					public void onComplete(int BusinessID, Object Content,
							String message) {
						TopicInfoList sinaList = (TopicInfoList) Content;
						listener.onComplete(BUSINESSID_GET_OLDER_RETWEETLIST, sinaList,
								message);
						mbIsGettingMore = false;
					}
				});
		}
	}
	
	/**
	 * 获取转发某条微博的列表
	 * @param id
	 * @param isOnlySina
	 * @param listener
	 */
	public void refreshRetweetList(final long id, final boolean force, final boolean isOnlySina, final NdWeiboListener listener) {
		// Like refreshCommentList, isOnlySina chooses one source and nothing is merged. force is
		// only logged, and no busy flag is used.
		debug("refreshRetweettList,id=" + id + ",force=" + force + ",isOnlySina=" + isOnlySina);
		
		// The 91u retweet list is fetched in the pool; an interrupt only ends this request.
		if (!isOnlySina) {
			NdExecutors.getTinyHttpThreadPool().execute(new NdAbstractTask() {
				public void run() {
					TopicInfoList  retweetList= NdWeiboManager.getInstance(mContext).getNewRetweetList(id);
					
					if (Thread.interrupted()) {
						if (listener != null)
							listener.onError(BUSINESSID_GET_RETWEETLIST, new NdWeiboException(
									mContext.getString(R.string.thread_interrupted_toast)));
						return;
					}
					if(retweetList != null) {
						listener.onComplete(BUSINESSID_GET_RETWEETLIST, retweetList, null);
					} else {
						listener.onError(BUSINESSID_GET_RETWEETLIST, new NdWeiboException());
					}
				};
			});
		} else {// 从新浪的服务器上取转发列表
			// The Sina path checks the bind on the caller's thread and reports an unbound account
			// as an error.
			if (isSinaWeiBoNotBind()) {
				listener.onError(BUSINESSID_GET_RETWEETLIST,
						new NdWeiboException("sina weibo not bind"));
				return;
			}
			debug("refreshRetweetList ony sina,id="
					+ id);
			sinaWeiboManager.refreshRetweetList(id, new NdWeiboListener() {

				public void onError(int BusinessID, NdWeiboException e) {
					listener.onError(BUSINESSID_GET_RETWEETLIST, e);
				}
				public void onComplete(int BusinessID, Object Content,
						String message) {
					TopicInfoList sinaList = (TopicInfoList) Content;
					listener.onComplete(BUSINESSID_GET_RETWEETLIST, sinaList,
							message);
				}
			});
		}
	}
	
	/**
	 * An inner class, so it can use Manager's STATE_* constants. Each of its fields stands for one
	 * list screen and is written by getBindState and the refresh tasks.
	 */
	public class BindState {
		public BindState() {
		}
		
		/**
		 * All three start at STATE_NORMAL, so a fresh Manager reports no change until getBindState
		 * sees the token change.
		 */
		public int bindStateUser = STATE_NORMAL;
		public int bindStateFriends = STATE_NORMAL;
		public int bindStatePublic = STATE_NORMAL;
	}
}
