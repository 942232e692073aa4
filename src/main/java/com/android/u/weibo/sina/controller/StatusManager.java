/*
 * Wraps the Sina Weibo statuses and comments API for one signed-in account: it reads timelines,
 * comments and reposts, posts and deletes statuses and comments, and caches per-user timelines,
 * comments and reposts in a local database keyed by the app uid and Sina uid. A single shared
 * instance comes from getInstance, which must run first because the constructor builds its API
 * clients from the static token set there. Each request first asks isRequestDenied for a limit
 * type (hits, tweets or comments), and every callback except onComplete4binary records it with
 * addLimitCount of that same type. Results go back asynchronously through the caller's listener
 * with request code 0. The friends timeline and the group and follow operations are forwarded to
 * GroupManager.
 */
package com.android.u.weibo.sina.controller;

import android.content.Context;
import android.util.Log;

import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.sina.business.bean.SinaGroupList;
import com.android.u.weibo.sina.business.comm.AccountAPI;
import com.android.u.weibo.sina.business.comm.CommentsAPI;
import com.android.u.weibo.sina.business.comm.StatusesAPI;
import com.android.u.weibo.sina.business.comm.WeiboAPI;
import com.android.u.weibo.sina.business.db.SinaWeiboDatabase;
import com.android.u.weibo.sina.business.parser.RetweetListParser;
import com.android.u.weibo.sina.business.parser.SinaReplyInfoListParser;
import com.android.u.weibo.sina.business.parser.SinaReplyInfoParser;
import com.android.u.weibo.sina.business.parser.StatusListParser;
import com.android.u.weibo.sina.business.parser.StatusParser;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.TopicInfoListParser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdPostOrReTweetListener;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责本地数据和同步数据。
 */
public class StatusManager extends BaseSinaManager {

	/**
	 * Shared instance. getInstance replaces it when the token changes, and clearInstance drops it.
	 */
	private static StatusManager statusManager = null;
	/**
	 * Token used by the constructor to build the API clients. It is static, so it must be assigned
	 * before construction, and it is compared by its token string to decide whether to rebuild.
	 */
	private static Oauth2AccessTokenEx sTokenEx;
	private StatusesAPI statusesAPI = null;
	private CommentsAPI commentsAPI = null;

	/**
	 * In-memory friends timeline. postStatus and repostStatus put the server's copy of the new
	 * status at index 0, and delStatus removes the deleted one by id. Being static, it outlives a
	 * rebuilt instance.
	 */
	private static TopicInfoList statusList_friends = new TopicInfoList();
	/**
	 * Replaced as a whole on each public refresh. Public statuses are never written to the
	 * database.
	 */
	private static TopicInfoList statusList_public = new TopicInfoList();
	private GroupManager mGroupManager;

	/**
	 * The database is opened for the app uid plus the Sina uid, so each account gets its own
	 * cache. The tweet_user and comment tables are emptied on every construction, so the per-user
	 * timeline and comment caches only hold what was fetched since this instance was built.
	 */
	private StatusManager(Context context) {
		mContext = context;
		statusesAPI = new StatusesAPI(sTokenEx);
		commentsAPI = new CommentsAPI(sTokenEx);
		mAccountAPI = new AccountAPI(sTokenEx);
		getLimitStatus(context);
		mSinaWeiboDatabase = SinaWeiboDatabase.getInstance(context,
				GlobalSetting.getUid(), sTokenEx.getSinaUid());
		mSinaWeiboDatabase.clear("tweet_user");
		mSinaWeiboDatabase.clear("comment");
		mGroupManager = GroupManager.getInstance(context,sTokenEx);
	}

	/**
	 * Creates the instance on the first call. If the stored token string differs from the new one,
	 * it builds a fresh instance, which reopens and clears the caches. Otherwise it reuses the
	 * existing instance.
	 */
	public static StatusManager getInstance(Context context,
			Oauth2AccessTokenEx accessToken) {

		if (statusManager == null) {
			sTokenEx = accessToken;
			statusManager = new StatusManager(context);
		} else if (!sTokenEx.getToken().equals(accessToken.getToken())) {
			sTokenEx = accessToken;
			statusManager = null;
			statusManager = new StatusManager(context);
		}
		
		// Runs on both the new and the reused path, so the instance always holds the most recent
		// caller's context.
		statusManager.mContext = context;

		return statusManager;
	}

	/**
	 * Empties the tweet_following table and resets the SinaGroupList singleton before dropping the
	 * instance. The static token and the static friends and public lists are left as they are, and
	 * the next getInstance builds a fresh instance.
	 */
	public static void clearInstance() {
		if (statusManager != null) {
			statusManager.mSinaWeiboDatabase.clear("tweet_following");
			SinaGroupList.clearInstance();
			statusManager = null;
		}
	}

	/**
	 * 刷新关注的人的最新微博数据
	 */
 	public void refreshStatusList_friends(boolean isShowRequest,
			final NdWeiboListener listener) {
 		// Delegated entirely. No limit check or counting happens in this class for the friends
 		// timeline.
 		mGroupManager.refreshGroupFriendsTimeLine(isShowRequest,listener);
		
	}

	/**
	 * 获取更早的关注的人的最新微博数据
	 */
	public void getOlderStatusList_friends(long tweetID,
			final NdWeiboListener listener) {
 		mGroupManager.getOlderGroupFriendsTimeLine(tweetID,listener);
		
	}

	/**
	 * 刷新个人微博数据:<br>
	 * 获取最新的20条, 并替换数据库中该用户的缓存.
	 */	
	public void refreshStatusList_user(final long uid,
			final NdWeiboListener listener) {

		// The listener is handed to the limit check, and nothing is sent when the check denies the
		// request.
		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;

		// Passes 0 for both id bounds and page 1, which asks for the newest PAGE_SIZE statuses of
		// this user with no restriction on age.
		statusesAPI.userTimeline(uid, 0, 0, PAGE_SIZE, 1,
				false, WeiboAPI.FEATURE.ALL, false, 
				new RequestListener() {

					// Transport failures are wrapped with the original message and cause, and the
					// hit is still counted.
					public void onIOException(java.io.IOException arg0) {
						
						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);
					}

					public void onError(WeiboException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);
					}

					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					public void onComplete(String arg0) {

						JSONObject js;
						try {

							js = new JSONObject(arg0);

							JSONArray jsonarray = js.getJSONArray("statuses");
							TopicInfoList list = new StatusListParser()
									.parse(jsonarray);
							// Clears this uid's rows before inserting, so the cache holds only the
							// latest page. An empty response therefore leaves the user's cache
							// empty.
							mSinaWeiboDatabase.clearUserTweetlistByUid(uid);
							int len = list.size();
							if (len > 0) {
								mSinaWeiboDatabase
												.insertTopicInfoList(
														list,"tweet_user",uid);
							}
							
							// The parsed list is returned even when it is empty.
							listener.onComplete(0, list, null);
						} catch (JSONException e) {
							
							listener.onError(0, new NdWeiboException(
									e));
						}
						
						// Counted after both success and JSON failure, so a malformed reply still
						// uses up a hit.
						addLimitCount(LimitManager.TYPE_HIT);

					}
				});
	}

	/**
	 * 获取更早的个人微博数据,该方法允许与本地缓存交互.
	 */
	public void getOlderStatusList_user(final long uid, long tweetID,
			final NdWeiboListener listener) {
		// Reads from the local cache first. A page already held locally costs no request.
		final TopicInfoList statusList_user = mSinaWeiboDatabase.getUserTopicInfoList(uid);
		Log.d("debug", "uid="+uid+",get old data from user_tweetlist:"+statusList_user.size());

		// With no cache there is nothing to page from, so an empty list is returned without a
		// limit check or a request.
		if (statusList_user.size() == 0) {// 无数据
			listener.onComplete(0, statusList_user, null);
		} else if (!isRequestDenied(LimitManager.TYPE_HIT,
				listener)) {

			// The tweetID argument is treated as a timestamp and resolved to the id of the last
			// item already shown. The page starts just after that item. For example, with 35
			// cached items and the last shown item at position 9, index is 10, and 35 - 10 = 25 is
			// at least a page of 20, so positions 10 to 29 come straight from the cache.
			final long statusID = statusList_user.getTweetIDByTimestamp(tweetID);// 现有说说
			final int index = statusList_user.indexOfTweet(statusID) + 1;
				if (statusList_user.size() - index >= PAGE_SIZE) {// 还有20条或以上缓存
					listener.onComplete(0, statusList_user.subList(
							index, index + PAGE_SIZE), null);
				} else {// 自动申请
					// Uses the oldest cached status id minus one as the upper bound, so the server
					// returns only strictly older statuses. An oldest tid of 5000 gives max_id
					// 4999.
					long maxId = statusList_user.get(statusList_user.size()-1).tid-1;
					Log.d("debug", "statusID="+statusID+",maxId="+maxId+",real uid="+uid);
					statusesAPI.userTimeline(uid, 0,  maxId,
							PAGE_SIZE, 1, false,
							WeiboAPI.FEATURE.ALL, false, new RequestListener() {

						public void onIOException(java.io.IOException arg0) {

							listener.onError(
									0,
									new NdWeiboException(arg0.getMessage(),
											arg0.getCause()));

							addLimitCount(LimitManager.TYPE_HIT);
						}

						public void onError(WeiboException arg0) {
							
							listener.onError(
									0,
									new NdWeiboException(arg0.getMessage(),
											arg0.getCause()));

							addLimitCount(LimitManager.TYPE_HIT);
						}

						public void onComplete4binary(
								ByteArrayOutputStream arg0) {
						}

						public void onComplete(String arg0) {

							JSONObject js;
							try {

								js = new JSONObject(arg0);

								JSONArray jsonarray = js
										.getJSONArray("statuses");
								TopicInfoList tmpList = new StatusListParser()
										.parse(jsonarray);// 请求回来的条目

								if (tmpList.size() > 0) {
									// New statuses are appended after the cached ones and also
									// stored under this uid, so the next paging call can be served
									// from the cache.
									statusList_user.addAll(tmpList);
									mSinaWeiboDatabase
											.insertTopicInfoList(
													tmpList,"tweet_user",uid);
								}
								/**
								 * 此处从index处开始,获取20条;
								 */

								listener.onComplete(
										0,
										statusList_user.subList(index, index
												+ PAGE_SIZE), null);

							} catch (JSONException e) {
								listener.onError(0,
										new NdWeiboException(e));
							}

							addLimitCount(LimitManager.TYPE_HIT);

						}
					});

				}
			
		}
	}

	
	/**
	 * 公共微博:直接访问SDK.
	 */
	public void refreshStatusList_public(final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;

		statusesAPI.publicTimeline(PAGE_SIZE, 1, false,
				new RequestListener() {

					public void onIOException(java.io.IOException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onError(WeiboException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					public void onComplete(String arg0) {

						JSONObject js;
						try {
							
							js = new JSONObject(arg0);

							JSONArray jsonarray = js.getJSONArray("statuses");

							// The public list is overwritten with each response and never cached
							// in the database.
							statusList_public = new StatusListParser()
									.parse(jsonarray);

							listener.onComplete(0,
									statusList_public, null);

						} catch (JSONException e) {
							
							listener.onError(0, new NdWeiboException(
									e));
						}
				
						addLimitCount(LimitManager.TYPE_HIT);
						

					}
				});
	}

	/**
	 * 发表微博
	 * 
	 * @param content
	 *            微博内容
	 * @param file
	 *            上传图片
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void postStatus(final String content, final String file, String lat,
			String lon,final long local_create_at,
			final NdPostOrReTweetListener listener) {

		// Posting is counted under the tweet limit, separately from read hits.
		if (isRequestDenied(LimitManager.TYPE_TWEET, listener))
			return;

		RequestListener reqListener = new RequestListener() {

			public void onIOException(java.io.IOException arg0) {

				// local_create_at is passed back on every outcome so the caller can match the
				// result to the post it created locally.
				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()),local_create_at);

				addLimitCount(LimitManager.TYPE_TWEET);

			}

			public void onError(WeiboException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()),local_create_at);

				addLimitCount(LimitManager.TYPE_TWEET);

			}

			public void onComplete4binary(ByteArrayOutputStream arg0) {
			}

			public void onComplete(String arg0) {

				try {
					JSONObject js = new JSONObject(arg0);

					TopicInfo topicInfo = new StatusParser().parse(js);

					// The server's copy of the new status goes to the front of the friends list,
					// where the newest status is kept.
					statusList_friends.add(0, topicInfo);
					
					listener.onComplete(0, topicInfo, null,local_create_at);

				} catch (JSONException e) {

					listener.onError(0, new NdWeiboException(e),local_create_at);

				}
				
				addLimitCount(LimitManager.TYPE_TWEET);

			}
		};

		// A non-empty file path selects the image upload call. Otherwise a text-only update is
		// sent. Latitude and longitude are forwarded in both cases.
		if (file != null && !file.equals("")) {// 有图像.
			statusesAPI.upload(content, file, lat, lon, reqListener);
		} else {
			statusesAPI.update(content, lat, lon, reqListener);
		}

	}

	/**
	 * 转发微博.
	 * 
	 * @param status
	 *            转发内容
	 */
	public void repostStatus(final long tid, final String status,
			final WeiboAPI.COMMENTS_TYPE is_comment, final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_TWEET, listener))
			return;

		// is_comment is forwarded unchanged to the repost call.
		statusesAPI.repost(tid, status, is_comment, new RequestListener() {

			public void onIOException(java.io.IOException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_TWEET);

			}

			public void onError(WeiboException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_TWEET);

			}

			public void onComplete4binary(ByteArrayOutputStream arg0) {
			}

			public void onComplete(String arg0) {

				try {
					JSONObject js = new JSONObject(arg0);

					TopicInfo topicInfo = new StatusParser().parse(js);

					// A successful repost is added to the front of the friends list, the same as a
					// new post.
					statusList_friends.add(0, topicInfo);

					listener.onComplete(0, topicInfo, null);
					
				} catch (JSONException e) {

					listener.onError(0, new NdWeiboException(e));
				}
					
				addLimitCount(LimitManager.TYPE_TWEET);

			}
		});
	}

	public void delStatus(final long tid, final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_TWEET, listener))
			return;

		statusesAPI.destroy(tid, new RequestListener() {

			public void onIOException(java.io.IOException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));
				
				addLimitCount(LimitManager.TYPE_TWEET);

			}

			public void onError(WeiboException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_TWEET);

			}

			public void onComplete4binary(ByteArrayOutputStream arg0) {
			}

			public void onComplete(String arg0) {

				try {
					JSONObject js = new JSONObject(arg0);

					// The deleted status is removed by the id in the server's reply, not by the
					// tid argument.
					TopicInfo topicInfo = new StatusParser().parse(js);

					statusList_friends.removeItemByID(topicInfo.tid);
	
					listener.onComplete(0, topicInfo, null);
					
				} catch (JSONException e) {

					listener.onError(0, new NdWeiboException(e));
				}
				
				addLimitCount(LimitManager.TYPE_TWEET);

			}
		});

	}

	/****************************************************************************************/	
	/* 评论,转发,赞
	/****************************************************************************************/
	
	/**
	 * 获取最新的评论列表.
	 */
	public void refreshCommentList(final long tweetID,
			final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;

		// Both id bounds are 0 and the page is 1, which fetches the newest PAGE_SIZE comments of
		// the status.
		commentsAPI.show(tweetID, 0, 0, PAGE_SIZE, 1,
				WeiboAPI.AUTHOR_FILTER.ALL, new RequestListener() {

					public void onIOException(java.io.IOException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));
						
						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onError(WeiboException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					public void onComplete(String arg0) {

						try {
							JSONObject js = new JSONObject(arg0);

							ReplyInfoList commentList = new SinaReplyInfoListParser()
							.parse(js.getJSONArray("comments"));

							// 清空缓存,重新存入最新的20条评论.
							mSinaWeiboDatabase
									.clearCommentByTweetId(tweetID);

							if (!commentList.isEmpty()) {
								mSinaWeiboDatabase.insertReplyInfoList(commentList);
							}
							// getInt throws if total_number is missing. In that case the listener
							// gets an error even though the comment cache has already been
							// rewritten.
							commentList.mTotal = js.getInt("total_number");

							listener.onComplete(0,
									commentList, null);

						} catch (JSONException e) {

							listener.onError(0,
									new NdWeiboException(e));
						}		
						
						addLimitCount(LimitManager.TYPE_HIT);

					}
				});
	}

	/**
	 * 获取最新的转发列表.
	 */
	public void refreshRetweetList(final long tweetID,
			final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;

		statusesAPI.repostTimeline(tweetID, 0, 0, PAGE_SIZE, 1,
				WeiboAPI.AUTHOR_FILTER.ALL, new RequestListener() {

					public void onIOException(java.io.IOException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onError(WeiboException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					public void onComplete(String arg0) {

						try {
							JSONObject js = new JSONObject(arg0);
							// Reposts come from the "reposts" array and go through
							// RetweetListParser.
							TopicInfoList retweetList = new RetweetListParser()
									.parse(js.getJSONArray("reposts"));
							// 清空缓存,重新存入最新的20条转发.
							mSinaWeiboDatabase.clearRetweetByTweetId(tweetID);
							if (!retweetList.isEmpty()) {
								mSinaWeiboDatabase
										.insertRepostTopicInfoList(tweetID, retweetList);
							}

							// optInt yields 0 when total_number is missing, so unlike the comment
							// refresh, a missing count never turns success into an error.
							retweetList.mTotal = js.optInt("total_number");
							 
							listener.onComplete(0,
									retweetList, null);

						} catch (JSONException e) {

							listener.onError(0,
									new NdWeiboException(e));
						}
						
						addLimitCount(LimitManager.TYPE_HIT);

					}
				});
	}

	/**
	 * 赞列表: 目前只做请求限制检查, 不发送请求.
	 */
	public void refreshPraiseUserList(final long tweetID,
			final NdWeiboListener listener) {
	
		// When the request is allowed, nothing further happens: no request is sent, no hit is
		// counted and the listener is not called.
		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;
	}

	
	/**
	 * 获取更早的评论数据.
	 */
	private void getMore(final long tweetID, final long since_id,
			final long max_id, final NdWeiboListener listener,
			final ReplyInfoList commentListFirstTime) {

		Log.d("debug", "getmore:id="+tweetID+",since_id="+since_id+",max_id="+max_id);
		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;

		// max_id - 1 excludes the comment whose id was passed in, so it is not fetched twice.
		commentsAPI.show(tweetID, 0, max_id - 1, PAGE_SIZE,  1,
				WeiboAPI.AUTHOR_FILTER.ALL, new RequestListener() {

					public void onIOException(java.io.IOException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onError(WeiboException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					public void onComplete(String arg0) {

						try {
							JSONObject js = new JSONObject(arg0);

							ReplyInfoList commentList_new = new SinaReplyInfoListParser()
									.parse(js.getJSONArray("comments"));
							if (commentList_new != null
									&& commentList_new.size() > 0) {
								commentListFirstTime.addAll(commentList_new);
							}
							// 清空原有缓存.
							mSinaWeiboDatabase.clearCommentByTweetId(tweetID);
							mSinaWeiboDatabase
									.insertReplyInfoList(commentListFirstTime);

							// The page is taken from the start of the merged list, and the total
							// comes from this newer response.
							ReplyInfoList reList = commentListFirstTime.subList(
									0, PAGE_SIZE);
							reList.mTotal = js.getInt("total_number");

							listener.onComplete(0, reList,
									null);

						} catch (JSONException e) {

							listener.onError(0,
									new NdWeiboException(e));
						}
						
						addLimitCount(LimitManager.TYPE_HIT);

					}
				});
	}

	
	/**
	 * 获取更早的转发数据.
	 */
	private void getMoreRetweet(final long tweetID, final long since_id,
			final long max_id, final NdWeiboListener listener,
			final TopicInfoList retweetListFirstTime) {

		// Mirrors getMore for reposts, but no total count is set on the result.
		Log.d("debug", "getmore:id="+tweetID+",since_id="+since_id+",max_id="+max_id);
		if (isRequestDenied(LimitManager.TYPE_HIT, listener))
			return;

		statusesAPI.repostTimeline(tweetID, 0, max_id - 1, PAGE_SIZE, 1,
				WeiboAPI.AUTHOR_FILTER.ALL, new RequestListener() {

					public void onIOException(java.io.IOException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onError(WeiboException arg0) {

						listener.onError(0,
								new NdWeiboException(arg0.getMessage(), arg0
										.getCause()));

						addLimitCount(LimitManager.TYPE_HIT);

					}

					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					public void onComplete(String arg0) {

						try {
							JSONObject js = new JSONObject(arg0);

							TopicInfoList retweetList_new = new RetweetListParser()
									.parse(js.getJSONArray("reposts"));
							if (retweetList_new != null
									&& retweetList_new.size() > 0) {
								retweetListFirstTime.addAll(retweetList_new);
							}
							// 清空原有缓存.
							mSinaWeiboDatabase.clearRetweetByTweetId(tweetID);
							
							// Stores the full merged repost list, replacing what was cached for
							// this status.
							mSinaWeiboDatabase
									.insertRepostTopicInfoList(tweetID, retweetListFirstTime);

							listener.onComplete(0,
									retweetListFirstTime.subList(0, PAGE_SIZE),
									null);

						} catch (JSONException e) {

							listener.onError(0,
									new NdWeiboException(e));
						}
						
						addLimitCount(LimitManager.TYPE_HIT);

					}
				});
	}

	/**
	 * 获取更早的评论数据,该方法允许与本地缓存交互.
	 * @param tweetID 微博id
	 */
	public void getOlderCommentList(final long tweetID, long commentID,
			final NdWeiboListener listener) {
		// Pages from the cached comments. The network is used only when fewer than a page remain
		// past the last shown item.
		final ReplyInfoList commentList = mSinaWeiboDatabase
				.getReplyInfoList(tweetID);
		if (commentList.size() == 0) {// 无数据
			listener.onComplete(0, commentList, null);
		} else {
			// commentID is treated as a timestamp and resolved to the id of the last shown
			// comment. index is the position just after it.
			final long statusID = commentList.getTweetIDByTimestamp(commentID);// 获取说说
																				// id
			final int index = commentList.indexOfTweet(statusID) + 1;
			Log
					.d("debug", "total size=" + commentList.size() + ",index="
							+ index);
 			// The limit is checked only on the network path, so pages served from the cache are
 			// never denied.
 			if (commentList.size() - index >= PAGE_SIZE) {// 还有20条或以上缓存
				listener.onComplete(0, commentList.subList(
						index, index + PAGE_SIZE), null);
			} else if (!isRequestDenied(LimitManager.TYPE_HIT, listener)) {// 自动申请
																	// 20条数据
				long oldestid = 0;
				if (!commentList.isEmpty()) {
					// max_id 取最后一条评论的id减1.
					oldestid = commentList.get(commentList.size() - 1).rid - 1;
				}
				Log.d("debug", "index=" + index + ",oldestID=" + oldestid
						+ ",id=" + tweetID + ",timestamp=" + commentID);
				commentsAPI.show(tweetID, 0, oldestid, PAGE_SIZE, 1,
						WeiboAPI.AUTHOR_FILTER.ALL, new RequestListener() {

							public void onIOException(java.io.IOException arg0) {

								listener.onError(0,
										new NdWeiboException(arg0.getMessage(),
												arg0.getCause()));

								addLimitCount(LimitManager.TYPE_HIT);

							}

							public void onError(WeiboException arg0) {

								listener.onError(0,
										new NdWeiboException(arg0.getMessage(),
												arg0.getCause()));
								
								addLimitCount(LimitManager.TYPE_HIT);
							}

							public void onComplete4binary(
									ByteArrayOutputStream arg0) {
							}

							public void onComplete(String arg0) {

								try {
									JSONObject js = new JSONObject(arg0);

									ReplyInfoList newCommentList = new SinaReplyInfoListParser()
											.parse(js.getJSONArray("comments"));
									if (newCommentList != null
											&& newCommentList.size() > 0) {
										// Unlike getMore, only the newly fetched comments are
										// inserted, and the existing cached rows stay in place.
										commentList.addAll(newCommentList);
										mSinaWeiboDatabase
												.insertReplyInfoList(newCommentList);
									}

									// The page starts at the same index in the list of cached
									// comments followed by the newly fetched ones.
									listener.onComplete(0,
											commentList.subList(index, index
													+ PAGE_SIZE),
											null);

								} catch (JSONException e) {

									listener.onError(0,
											new NdWeiboException(e));
								}
								
								addLimitCount(LimitManager.TYPE_HIT);
							}
						});
			}
		}

	}

	/**
	 * 获取更早的转发数据,该方法允许与本地缓存交互.
	 * @param tweetID 微博id
	 */
	public void getOlderRetweetList(final long tweetID, long timestamp,
			final NdWeiboListener listener) {
		final TopicInfoList retweetList = mSinaWeiboDatabase
				.getRepostTopicInfoList(tweetID);
		if (retweetList.size() == 0) {// 无数据
			listener.onComplete(0, retweetList, null);
		} else {
			// The timestamp argument is resolved to the id of the last shown repost, and paging
			// continues from the position after it.
			final long commentID = retweetList.getTweetIDByTimestamp(timestamp);// 获取说说
																				// id
			final int index = retweetList.indexOfTweet(commentID) + 1;
			Log.d("debug",
					"total size=" + retweetList.size() + ",index=" + index);
			if (retweetList.size() - index >= PAGE_SIZE) {// 还有20条或以上缓存
				listener.onComplete(0, retweetList.subList(
						index, index + PAGE_SIZE), null);
			} else if (!isRequestDenied(LimitManager.TYPE_HIT, listener)) {// 自动申请
																	// 20条数据
				long oldestid = 0;
				if (!retweetList.isEmpty()) {
					// max_id 取最后一条转发的id减1.
					oldestid = retweetList.get(retweetList.size() - 1).tid - 1;
				}
				Log.d("debug", "index=" + index + ",oldestID=" + oldestid
						+ ",id=" + tweetID + ",timestamp=" + timestamp);
				statusesAPI.repostTimeline(tweetID, 0, oldestid,
						PAGE_SIZE, 1, WeiboAPI.AUTHOR_FILTER.ALL,
						new RequestListener() {

							public void onIOException(java.io.IOException arg0) {

								listener.onError(0,
										new NdWeiboException(arg0.getMessage(),
												arg0.getCause()));

								addLimitCount(LimitManager.TYPE_HIT);
							}

							public void onError(WeiboException arg0) {

								listener.onError(0,
										new NdWeiboException(arg0.getMessage(),
												arg0.getCause()));

								addLimitCount(LimitManager.TYPE_HIT);

							}

							public void onComplete4binary(
									ByteArrayOutputStream arg0) {
							}

							public void onComplete(String arg0) {

								try {
									JSONObject js = new JSONObject(arg0);

									// The older reposts are parsed with TopicInfoListParser, while
									// the refresh and getMoreRetweet use RetweetListParser.
									TopicInfoList newRetweetList = new TopicInfoListParser()
											.parse(js.getJSONArray("reposts"));
									if (newRetweetList != null
											&& newRetweetList.size() > 0) {
										// New reposts are appended in memory, and only they are
										// inserted into the cache for this status.
										retweetList.addAll(newRetweetList);
										mSinaWeiboDatabase
												.insertRepostTopicInfoList(tweetID, newRetweetList);
									}
									listener.onComplete(0,
											retweetList.subList(index, index
													+ PAGE_SIZE),
											null);

								} catch (JSONException e) {

									listener.onError(0,
											new NdWeiboException(e));
								}
								
								addLimitCount(LimitManager.TYPE_HIT);

							}
						});
			}
		}

	}

	/**
	 * 发表评论
	 * 
	 * @param status
	 *            评论内容
	 */
	public void postComment(String status, long tid, int comment_ori,
			final NdWeiboListener listener) {

		// Comment creation, deletion and reply are all counted under the comment limit.
		if (isRequestDenied(LimitManager.TYPE_COMMENT, listener))
			return;

		// comment_ori is forwarded unchanged. The created comment is parsed and returned but not
		// added to the comment cache.
		commentsAPI.create(status, tid, comment_ori, new RequestListener() {

			public void onIOException(java.io.IOException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_COMMENT);

			}

			public void onError(WeiboException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_COMMENT);

			}

			public void onComplete4binary(ByteArrayOutputStream arg0) {
			}

			public void onComplete(String arg0) {

				try {
					JSONObject js = new JSONObject(arg0);

					ReplyInfo replyInfo = new SinaReplyInfoParser()
							.parse(js);

					listener.onComplete(0, replyInfo, null);

				} catch (JSONException e) {

					listener.onError(0, new NdWeiboException(e));
				}
				
				addLimitCount(LimitManager.TYPE_COMMENT);

			}
		});

	}

	public void delComment(long cid, final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_COMMENT, listener))
			return;

		// The reply describing the deleted comment is parsed and returned. The cached comments are
		// not changed here.
		commentsAPI.destroy(cid, new RequestListener() {

			public void onIOException(java.io.IOException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));
				
				addLimitCount(LimitManager.TYPE_COMMENT);

			}

			public void onError(WeiboException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_COMMENT);

			}

			public void onComplete4binary(ByteArrayOutputStream arg0) {
			}

			public void onComplete(String arg0) {

				try {
					JSONObject js = new JSONObject(arg0);

					ReplyInfo replyInfo = new SinaReplyInfoParser()
							.parse(js);

					listener.onComplete(0, replyInfo, null);

				} catch (JSONException e) {

					listener.onError(0, new NdWeiboException(e));
				}
				
				addLimitCount(LimitManager.TYPE_COMMENT);

			}
		});

	}

	/**
	 * 回复评论
	 */
	public void replyComment(long cid, long tid, String status,
			int is_mention_ids, int comment_ori,
			final NdWeiboListener listener) {

		if (isRequestDenied(LimitManager.TYPE_COMMENT, listener))
			return;

		// cid is the comment being answered and tid its status. is_mention_ids and comment_ori are
		// forwarded as given, and the new reply is returned but not cached.
		commentsAPI.reply(cid, tid, status, is_mention_ids, comment_ori, new RequestListener() {

			public void onIOException(java.io.IOException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));

				addLimitCount(LimitManager.TYPE_COMMENT);

			}

			public void onError(WeiboException arg0) {

				listener.onError(0, new NdWeiboException(arg0
						.getMessage(), arg0.getCause()));
				
				addLimitCount(LimitManager.TYPE_COMMENT);

			}

			public void onComplete4binary(ByteArrayOutputStream arg0) {
			}

			public void onComplete(String arg0) {

				try {
					JSONObject js = new JSONObject(arg0);

					ReplyInfo replyInfo = new SinaReplyInfoParser()
							.parse(js);

					listener.onComplete(0, replyInfo, null);

				} catch (JSONException e) {

					listener.onError(0, new NdWeiboException(e));
				}
				
				addLimitCount(LimitManager.TYPE_COMMENT);

			}
		});

	}

	/**
	 * 批量添加到一个群组.
	 */
	public void addToGroupBatch(long listId, long[] uids,
			final NdWeiboListener listener) {
		// Group and follow operations below are forwarded to GroupManager without a limit check in
		// this class.
		mGroupManager.addToGroupBatch(listId, uids,listener);
	}

	
	/**
	 * 添加到一个群组.
	 */
	public void addToGroup(long uid, final NdWeiboListener listener) {
		mGroupManager.addToGroup(uid,listener);
	}
	
	/**
	 * This overload takes an explicit list id. The single-argument form leaves the choice of list
	 * to GroupManager.
	 */
	public void addToGroup(long listId, long uid,
			final NdWeiboListener listener) {
		mGroupManager.addToGroup(listId,uid,listener);
	}

	public void addSinaFollow(long uid, String nickName,
			final NdWeiboListener listener) {
		mGroupManager.addSinaFollow(uid,nickName,listener);
	}

	public void sinaUnFollow(long uid, String nickName,
			final NdWeiboListener listener) {
		mGroupManager.sinaUnFollow(uid,nickName,listener);
	}

	/**
	 * Unlike the other methods here, this call is synchronous and reports failure by throwing
	 * NdWeiboException rather than through a listener.
	 */
	public void refreshGroup() throws NdWeiboException {
		mGroupManager.refreshGroup();
	}

}
