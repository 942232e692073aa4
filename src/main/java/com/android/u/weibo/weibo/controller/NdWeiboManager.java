/*
 * Combines the network calls for posts, users, comments, tags, praise, relations and flowers with
 * a local database, all behind one shared instance. Most list queries come in pairs. The "new"
 * variant passes NdBaseSdk.ID_MAX with UpdateType.NEW, and its private ...FromNet helper writes
 * that first page into the database. The "old" variant passes the caller's id with OLDER and
 * leaves the cache alone. Some "new" variants read the cache first when not refreshing. JSON and
 * IO failures are printed and turned into a null, false, 0 or -1 result, while a WeiBoException is
 * either swallowed or thrown, depending on the method signature. The flower-message methods also
 * keep local voice files and their database rows in step with what the server returns.
 */
package com.android.u.weibo.weibo.controller;

import android.content.Context;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.business.bean.SendFlowerReturnInfo;
import com.android.u.weibo.flower.business.comm.NdFlowerSdk;
import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.android.u.weibo.weibo.business.bean.Praisor;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.Tally;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.android.u.weibo.weibo.business.comm.NdBaseSdk;
import com.android.u.weibo.weibo.business.comm.NdCommentSdk;
import com.android.u.weibo.weibo.business.comm.NdPraiseSdk;
import com.android.u.weibo.weibo.business.comm.NdRelationSdk;
import com.android.u.weibo.weibo.business.comm.NdTagSdk;
import com.android.u.weibo.weibo.business.comm.NdTweetSdk;
import com.android.u.weibo.weibo.business.comm.NdUserSdk;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.commonInterface.weibo.CommonFriendInfo;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.IdolList;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Singleton facade; every public method either calls one SDK object or NdFlowerSdk, reads or
 * writes NdWeiboDatabase, or does both in a fixed order: network first, cache second.
 */
public class NdWeiboManager {
	/**
	 * Context captured by the first getInstance call; it is used for every SDK request, every
	 * database lookup and every string resource read.
	 */
	private Context mContext;
	private NdTweetSdk mTweetSdk;
	private NdUserSdk mUserSdk;
	private NdCommentSdk mCommentSdk;
	private NdTagSdk mTagSdk;
	private NdPraiseSdk mPraiseSdk;
	private NdRelationSdk mRelationSdk;

	/**
	 * Builds one SDK helper per backend area up front; flower calls go through static NdFlowerSdk
	 * methods, so they need no field here.
	 */
	private NdWeiboManager(Context context) {
		mContext = context;
		mTweetSdk = new NdTweetSdk();
		mUserSdk = new NdUserSdk();
		mCommentSdk = new NdCommentSdk();
		mTagSdk = new NdTagSdk();
		mPraiseSdk=new NdPraiseSdk();
		mRelationSdk=new NdRelationSdk();
	}

	/**
	 * Created lazily by getInstance and never cleared, so the first context handed in stays in use
	 * for the life of the process.
	 */
	private static NdWeiboManager _instance;

	/**
	 * Only the first call's context is used; later calls ignore their argument and return the
	 * existing instance.
	 */
	public static NdWeiboManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new NdWeiboManager(context);
		}
		return _instance;
	}

	/**
	 * Closes the shared database; later methods here still call NdWeiboDatabase.getInstance for
	 * every access.
	 */
	public void closeDB() {
		NdWeiboDatabase.getInstance(mContext).closeDB();
	}

	/**
	 * 从本地数据读微博关联
	 */
	public Oauth2AccessTokenEx getSinaBind() {
		return NdWeiboDatabase.getInstance(mContext).getSinaBind();
	}
	/**
	 * 向本地插入新绑定的新浪信息
	 */
	public void setSinaBind(Oauth2AccessTokenEx accessToken){
		NdWeiboDatabase.getInstance(mContext).setSinaBind(accessToken);	
	}
	/**
	 * 删除新浪绑定信息
	 */
	public void deleteSinaToken(Oauth2AccessTokenEx accessToken){
		NdWeiboDatabase.getInstance(mContext).deleteSinaToken(accessToken);	
	}



	/**
	 * 获取用户主页信息
	 * */
	public UserPageInfo getUserPageInfo(long uid) {
		// Stays null when the request fails or the response cannot be parsed, so callers must
		// null-check instead of catching.
		UserPageInfo userPageInfo = null;
		try {
			userPageInfo = mUserSdk.getUserPageInfo(mContext, uid);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return userPageInfo;
	}

	/**
	 * 获取用户广场数据
	 * */
	private TopicInfoList getPublicTopicInfoListFromNet(UpdateType type, long id_max) {
		TopicInfoList publicList = null;
		try {
			// id_max bounds the page that is requested; only a NEW fetch overwrites the cached
			// public list, so paging back never replaces the cached first page with an older one.
			publicList = mTweetSdk.getPublicTopicInfoList(mContext, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setPublicTopicInfoList(publicList);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return publicList;
	}

	public TopicInfoList getNewPublicTopicInfoList() {
		// ID_MAX asks for the newest page and marks the result for caching.
		TopicInfoList list = getPublicTopicInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
		return list;
	}

	public TopicInfoList getOldPublicTopicInfoList(long maxId) {
		TopicInfoList list = getPublicTopicInfoListFromNet(UpdateType.OLDER, maxId);
		return list;
	}

	private TopicInfoList getUserTopicInfoListFromNet(UpdateType type, long uid, long id_max) {
		TopicInfoList userTopicInfoList = null;
		try {

			// On failure nothing is cached and the previously stored list for this uid is left as
			// it was.
			userTopicInfoList = mTweetSdk.getUserTopicInfoList(mContext, uid, id_max);
			if (type.equals(UpdateType.NEW)) {
				// The cache is keyed by uid, so each user's first page is stored separately.
				NdWeiboDatabase.getInstance(mContext).setUserTopicInfoList(uid, userTopicInfoList);
			}

		} catch (WeiBoException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userTopicInfoList;
	}

	/**
	 * 获取用户消息
	 */
	public TopicInfoList getNewUserTopicInfoList(long uid) {
		TopicInfoList list = getUserTopicInfoListFromNet(UpdateType.NEW, uid, NdBaseSdk.ID_MAX);
		return list;
	}

	public TopicInfoList getOldUserTopicInfoList(long uid, long id_max) {
		// A zero id_max returns null without any request; the other Old... methods have no such
		// guard.
		if (id_max == 0) {
			return null;
		}
		TopicInfoList list = getUserTopicInfoListFromNet(UpdateType.OLDER, uid, id_max);
		return list;
	}

	private TopicInfoList getFriendsTopicInfoListFromNet(UpdateType type, long id_max) {
		TopicInfoList friendsTopicInfoList = null;
		try {
			friendsTopicInfoList = mTweetSdk.getFriendTopicInfoList(mContext, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setFriendTopicInfoList(friendsTopicInfoList);
			}
		} catch (WeiBoException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendsTopicInfoList;
	}

	/**
	 * 获取好友广场微博
	 */
	public TopicInfoList getNewFriendsTopicInfoList(boolean isRefresh) {
		TopicInfoList friendsTopicInfoList = null;
		// A refresh hits the network and replaces the cache; otherwise only the cache is read,
		// with no network fallback even when it holds nothing (unlike the at, reply and praise
		// variants).
		if (isRefresh) {
			friendsTopicInfoList = getFriendsTopicInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
		} else {
			friendsTopicInfoList = NdWeiboDatabase.getInstance(mContext).getFriendsTopicInfoList();
		}
		return friendsTopicInfoList;
	}

	public TopicInfoList getOldFriendsTopicInfoList(long id_max) {
		TopicInfoList list = getFriendsTopicInfoListFromNet(UpdateType.OLDER, id_max);
		return list;
	}

	/**
	 * 删除话题
	 */
	public boolean deleteTopicInfo(long tid) throws WeiBoException {
		boolean bret = false;
		try {
			// Only a return code of 0 counts as success and removes the local copy; any other code
			// returns false and keeps the cached row, and a WeiBoException propagates to the
			// caller.
			int ireturn = mTweetSdk.deleteTopicInfo(mContext, tid);
			if (ireturn == 0) {
				bret = true;
				NdWeiboDatabase.getInstance(mContext).deleteTopicInfo(tid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bret;
	}

	/**
	 * 发表话题
	 */
	public TopicInfo postTopicInfo(String category, String content, float longitude, float latitude,
			ArrayList<String> imageUrlList, boolean is360pic, long syncId) throws WeiBoException {
		TopicInfo info = null;
		try {
			// Drops paths whose files do not exist, from the caller's own list; e.g. ["a.jpg",
			// "gone.jpg"] with only a.jpg on disk leaves the caller holding ["a.jpg"], and only
			// that is uploaded.
			if (imageUrlList != null && imageUrlList.size() > 0) {
				Iterator<String> ite = imageUrlList.iterator();
				while (ite.hasNext()) {
					String path = ite.next();
					File file = new File(path);
					if (!file.exists()) {
						ite.remove();
					}
				}
			}

			// The result is not written to the database; it is null when an IO or JSON failure is
			// swallowed.
			info = mTweetSdk.postTopicInfo(mContext, category, content, imageUrlList, is360pic, syncId);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	public TopicInfo retweet(long id, String content, int isComment, long syncId) throws WeiBoException {
		TopicInfo info = null;
		try {
			// The SDK takes content before the topic id; isComment and syncId are forwarded
			// unchanged.
			info = mTweetSdk.repostTopicInfo(mContext, content, id, syncId, isComment);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 获取话题标签
	 */
	private TopicInfoList getHashtagsListFromNet(UpdateType type, String keyword, long id_max) {
		TopicInfoList hashtagsList = null;
		try {
			// The keyword selects both the server query and the cache slot; NEW replaces the
			// cached list stored under that keyword.
			hashtagsList = mTagSdk.getTagTopicInfoList(mContext, keyword, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setTagTopicInfoList(keyword, hashtagsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return hashtagsList;
	}

	/**
	 * Without refresh, the cached list for the keyword is returned as it is, even if empty; the
	 * declared WeiBoException is never thrown by this path because the helper swallows it.
	 */
	public TopicInfoList getNewHashtagsList(boolean isRefresh, String keyword) throws WeiBoException {
		TopicInfoList hashtagsList = null;
		if (isRefresh) {
			hashtagsList = getHashtagsListFromNet(UpdateType.NEW, keyword, NdBaseSdk.ID_MAX);
		} else {
			hashtagsList = NdWeiboDatabase.getInstance(mContext).getTagTopicInfoList(keyword);
		}
		return hashtagsList;
	}

	public TopicInfoList getOldHashtagsList(String keyword, long maxId) throws WeiBoException {
		TopicInfoList list = getHashtagsListFromNet(UpdateType.OLDER, keyword, maxId);
		return list;
	}

	/**
	 * 获取提到我的话题
	 */
	private TopicInfoList getMcAtTopicInfoListFromNet(UpdateType type, long id_max) {
		TopicInfoList atList = null;
		try {
			// Fetches the posts that mention the current user; the NEW pages are cached for the
			// non-refresh path of getNewMcAtTopicInfoList.
			atList = mTweetSdk.getAtTopicInfoList(mContext, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setAtTopicInfoList(atList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return atList;
	}

	public TopicInfoList getNewMcAtTopicInfoList(boolean isRefresh) {
		TopicInfoList atList = null;
		if (isRefresh) {
			atList = getMcAtTopicInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
		} else {
			// Reads the cached mentions first; the size check below assumes the database returns a
			// list rather than null.
			atList = NdWeiboDatabase.getInstance(mContext).getAtTopicInfoList();
			// An empty cache falls through to a NEW network fetch, which also refills the cache,
			// so the next non-refresh call is served locally.
			if (atList.size() == 0) {
				// 本地没数据
				atList = getMcAtTopicInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
			}
		}
		return atList;
	}

	public TopicInfoList getOldMcAtTopicInfoList(long maxId) {
		TopicInfoList atList = getMcAtTopicInfoListFromNet(UpdateType.OLDER, maxId);
		return atList;
	}

	/**
	 * 获取提到我的回复
	 */
	private ReplyInfoList getMcAtReplyInfoListFromNet(UpdateType type, long id_max) {
		ReplyInfoList atList = null;
		try {
			// Same cache-on-NEW pattern as the mention posts, but for comments that mention the
			// user, stored through setAtReplyInfoList.
			atList = mCommentSdk.getAtReplyInfoList(mContext, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setAtReplyInfoList(atList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return atList;
	}

	public ReplyInfoList getNewMcAtReplyInfoList(boolean isRefresh) {
		ReplyInfoList atList = null;
		if (isRefresh) {
			atList = getMcAtReplyInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
		} else {
			// Cache first; a zero-size cached list triggers a NEW network fetch that refills the
			// cache.
			atList = NdWeiboDatabase.getInstance(mContext).getAtReplyInfoList();
			if (atList.size() == 0) {
				// 本地没数据
				atList = getMcAtReplyInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
			}
		}
		return atList;
	}

	public ReplyInfoList getOldMcAtReplyInfoList(long maxId) {
		ReplyInfoList atList = getMcAtReplyInfoListFromNet(UpdateType.OLDER, maxId);
		return atList;
	}

	/**
	 * 获取回复我的评论列表
	 */
	private ReplyInfoList getMcReplyMeInfoListFromNet(UpdateType type, long id_max) {
		ReplyInfoList atList = null;
		try {
			// Fetches comments addressed to the user; NEW pages replace the cached reply-me list.
			atList = mCommentSdk.getReplyMeInfoList(mContext, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setReplyMeList(atList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return atList;
	}

	public ReplyInfoList getNewMcReplyList(boolean isRefresh) {
		ReplyInfoList atList = null;
		if (isRefresh) {
			atList = getMcReplyMeInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
		} else {
			// Cache first; when it holds no entries, the network result is fetched and cached in
			// its place.
			atList = NdWeiboDatabase.getInstance(mContext).getReplyMeList();
			if (atList.size() == 0) {
				// 本地没数据
				atList = getMcReplyMeInfoListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
			}
		}
		return atList;
	}

	public ReplyInfoList getOldMcReplyList(long maxId) {
		ReplyInfoList atList = getMcReplyMeInfoListFromNet(UpdateType.OLDER, maxId);
		return atList;
	}

	/**
	 * 获取评论列表
	 */
	private ReplyInfoList getReplyInfoListFromNet(UpdateType type, long tid, long id_max) {
		ReplyInfoList atList = null;
		try {
			// Comments are fetched per topic; NEW caches them under tid so each topic keeps its
			// own first page.
			atList = mCommentSdk.getReplyInfoList(mContext, tid, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setReplyInfoList(atList, tid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return atList;
	}

	public ReplyInfoList getNewCommentList(long tid) {
		// Always goes to the network; the cached comment list for tid is written but never read
		// here.
		ReplyInfoList replyInfoList = getReplyInfoListFromNet(UpdateType.NEW, tid, NdBaseSdk.ID_MAX);
		return replyInfoList;
	}


	public ReplyInfoList getOldCommentList(long tid, long id_max) {
		ReplyInfoList replyInfoList = getReplyInfoListFromNet(UpdateType.OLDER, tid, id_max);
		return replyInfoList;
	}

	/**
	 * 获取转发微博列表
	 */
	private TopicInfoList getReTopicInfoListFromNet(UpdateType type, long tid, long id_max) {
		TopicInfoList retweetList = null;
		try {
			// Repost pages are never written to the database, whatever the update type, so both
			// the new and old variants always cost a request.
			retweetList = mTweetSdk.getRepostList(mContext, tid, id_max);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return retweetList;
	}

	
	public TopicInfoList getNewRetweetList(long tid) {
		TopicInfoList list = getReTopicInfoListFromNet(UpdateType.NEW, tid, NdBaseSdk.ID_MAX);
		return list;
	}

	public TopicInfoList getOldRetweetList(long tid, long id_max) {
		TopicInfoList list = getReTopicInfoListFromNet(UpdateType.OLDER, tid, id_max);
		return list;
	}

	/**
	 * 获取赞列表
	 */
	private PraisorList getPraisorListFromNet(UpdateType type, long tid, long id_max) {
		PraisorList userList = null;
		try {
			// When the SDK returns null, the loop is skipped and a NEW fetch still passes null to
			// setPraisorList.
			userList = mPraiseSdk.getPraisorList(mContext, tid, id_max);
			if (userList != null && userList.size() > 0) {
				// Stamps every praiser with the topic id before caching and returning, so each
				// entry carries the topic it belongs to.
				for (Praisor user : userList) {
					user.tid = tid;
				}
			}
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setPraisorList(userList, tid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * Always fetches from the network and replaces the cached praiser list for tid.
	 */
	public PraisorList getNewPraiseUserList(long tid, boolean isRefresh) {
		PraisorList userList = getPraisorListFromNet(UpdateType.NEW, tid, NdBaseSdk.ID_MAX);
		return userList;
	}

	public PraisorList getOldPraiseUserList(long tid, long id_max) {
		PraisorList userList = getPraisorListFromNet(UpdateType.OLDER, tid, id_max);
		return userList;
	}
	
	/**
	 * 获取赞列表
	 */
	private PraiseList getMcPraiseListFromNet(UpdateType type, long id_max) {
		PraiseList praiseList = null;
		try {
			// Fetches the praises the current user has received; NEW replaces the cached list.
			praiseList = mPraiseSdk.getPraiseList(mContext, id_max);
			if (type.equals(UpdateType.NEW)) {
				NdWeiboDatabase.getInstance(mContext).setPraiseList(praiseList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return praiseList;
	}

	public PraiseList getNewMcPraiseList(boolean isReFresh) {
		PraiseList mcPraiseList = null;
		if (isReFresh) {
			mcPraiseList = getMcPraiseListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
		} else {
			// Cache first; an empty cached list falls back to a NEW network fetch, as the mention
			// and reply lists do.
			mcPraiseList = NdWeiboDatabase.getInstance(mContext).getPraiseList();
			if (mcPraiseList.size() == 0) {
				mcPraiseList = getMcPraiseListFromNet(UpdateType.NEW, NdBaseSdk.ID_MAX);
			}
		}
		return mcPraiseList;
	}

	public PraiseList getOldMcPraiseList(long maxId) {
		PraiseList mcPraiseList = getMcPraiseListFromNet(UpdateType.OLDER, maxId);
		return mcPraiseList;
	}

	/**
	 * 删除评论
	 */
	public boolean deleteComment(long tid, long cid) {

		boolean bSuccess = false;
		try {
			// Success means deleteReply returned without throwing; only then is the local reply
			// row, keyed by cid, removed.
			mCommentSdk.deleteReply(mContext, tid, cid);
			bSuccess = true;
			NdWeiboDatabase.getInstance(mContext).deleteReplyByRid(cid);
		} catch (WeiBoException e) {
			// A server error or a JSON failure both leave the result false and the cached reply in
			// place.
			bSuccess = false;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bSuccess;
	}

	/**
	 * 评论
	 */
	public ReplyInfo postComment(long tid, String content, int relay, int reflag) throws WeiBoException {
		ReplyInfo info = null;
		try {
			// relay and reflag go to the SDK unchanged; the new comment is not cached here, and it
			// is null when IO or JSON handling fails.
			info = mCommentSdk.postReplyInfo(mContext, content, tid, relay, reflag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 回复
	 */
	public ReplyInfo replyComment(long tid, long rid, String content, int relay, int reflag, int without_mention)
			throws WeiBoException {
		ReplyInfo info = null;
		try {
			// Replies to comment rid on topic tid; without_mention is forwarded as is and the
			// result is not cached.
			info = mCommentSdk.replyReplyInfo(mContext, content, tid, rid, relay, reflag, without_mention);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 关注某人
	 * 
	 * @param uid
	 *            要关注的人的id
	 */
	public ArrayList<Idol> followNd(long uid) throws WeiBoException {
		IdolList idols = null;
		try {
			// The block-list check runs before any request; its WeiBoException (code -1, localized
			// message) is thrown out of the method, since only IO, state and JSON exceptions are
			// caught.
			if (WeiboCallOtherModel.isInBlackList(uid)) {
				String msg = mContext.getResources().getString(R.string.follow_fail_for_in_blacklist);
				WeiBoException e = new WeiBoException(-1, msg);
				throw e;
			}
			idols = mRelationSdk.addIdol(mContext, uid);
			// Only a non-empty response is cached and returned; an empty or null list, or a
			// swallowed failure, yields null.
			if (idols != null && idols.size() > 0) {
				NdWeiboDatabase.getInstance(mContext).setIdolList(idols, false);
				return idols;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 关注列表
	 * 
	 * @param uidlist
	 *            要关注的人的id列表
	 */
	public ArrayList<Idol> followNd(List<Long> uidlist) throws WeiBoException {
		ArrayList<Idol> list = null;
		// Null or empty input returns null with no request made.
		if (uidlist == null || uidlist.size() == 0) {
			return null;
		} else if (uidlist.size() == 1) {
			// A single id goes through the one-id overload, so the block-list check applies there.
			list = followNd(uidlist.get(0).longValue());
			return list;
		} else {
			try {
				// Two or more ids go in one batch request; this path performs no block-list check.
				IdolList idols = mRelationSdk.addIdols(mContext, uidlist);
				if (idols != null && idols.size() > 0) {
					NdWeiboDatabase.getInstance(mContext).setIdolList(idols, false);
					list = idols;
					return list;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 取消关注某人
	 * */
	public IdolList unFollowNd(long uid) throws WeiBoException {
		IdolList iList = null;
		try {
			// A server error propagates as WeiBoException; a JSON failure leaves iList null.
			iList = mRelationSdk.delIdol(mContext, uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The followed user is removed from the cache only when the server returned a list.
		if (iList != null) {
			NdWeiboDatabase.getInstance(mContext).delIdol(uid);
		}
		return iList;
	}

	/**
	 * 取消关注某些人 TODO 暂用单个方式实现
	 * */
	public IdolList unFollowNd(ArrayList<Long> uidlist) throws WeiBoException {
		IdolList returnList = null;
		if (uidlist == null || uidlist.size() == 0) {
			return returnList;
		}
		try {
			// Only the first id is sent; for [5, 9] only 5 is unfollowed, and the cache then drops
			// whichever idols the server's reply lists.
			IdolList iList = mRelationSdk.delIdol(mContext, uidlist.get(0).longValue());
			if (iList != null) {
				NdWeiboDatabase.getInstance(mContext).delIdolList(iList);
				returnList = iList;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnList;
	}
	
	/**
	 * 获取关注/粉丝列表
	 * */
	public ArrayList<Idol> getAttentionListFromNet(int attentype,
			long uid, int count, int cuser, int type) {
		ArrayList<Idol> idolList = null;
		// type 1 pages back using the cached minimum id, type 2 refreshes from the cached maximum
		// id, and 0 or any other value requests with both bounds at 0; attentype 1 selects idols
		// and anything else selects fans.
		switch (type) {
		case 1:// 获取旧数据
			try {
				if (attentype == 1) {
					// The bound comes from the shared attention table, whatever uid or attentype
					// is, so it fits only when that table holds the list being paged.
					idolList = mRelationSdk.getIdols(mContext, uid, NdWeiboDatabase
							.getInstance(mContext).getAttentionUserListMinID(),
							0, cuser, count);
				} else {
					idolList = mRelationSdk.getFans(mContext, uid, NdWeiboDatabase
							.getInstance(mContext).getAttentionUserListMinID(),
							0, cuser, count);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (WeiBoException e) {
				e.printStackTrace();
			}
			// Returns directly; the break in the other cases reaches the same return, so the
			// result is the same.
			return idolList;
		case 2:// 刷新获取新数据
			try {
				if (attentype == 1) {
					idolList = mRelationSdk.getIdols(mContext, uid, 0, NdWeiboDatabase
							.getInstance(mContext).getAttentionUserListMaxID(),
							cuser, count);
				} else {
					idolList = mRelationSdk.getFans(mContext, uid, 0, NdWeiboDatabase
							.getInstance(mContext).getAttentionUserListMaxID(),
							cuser, count);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();

			} catch (WeiBoException e) {
				e.printStackTrace();
			}
			break;

		case 0:// 相当于刷新
		default:
			try {
				if (attentype == 1) {
					// Both bounds are 0, which, like type 2, counts as a refresh for the caller.
					idolList = mRelationSdk.getIdols(mContext, uid, 0, 0, cuser,
							count);
				} else {
					idolList = mRelationSdk.getFans(mContext, uid, 0, 0, cuser,
							count);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (WeiBoException e) {
				e.printStackTrace();
			}
			break;
		}
		return idolList;
	}

	public ArrayList<Idol> getFollowingList() {

		// Reads the cached followed users only; no request is made.
		return NdWeiboDatabase.getInstance(mContext).getAttentionUserList(
				false, 0, 0);
	}

	public ArrayList<Idol> searchFollowingList(String namePre) {

		// Cache-only search with the given name prefix.
		return NdWeiboDatabase.getInstance(mContext).searchAttentionUserList(
				namePre, 0, 0);
	}

	public ArrayList<Idol> getAtListByRand(int limit) {

		// Cache-only read that passes true and the caller's limit to the same query
		// getFollowingList uses.
		return NdWeiboDatabase.getInstance(mContext).getAttentionUserList(true,
				limit, 0);
	}

	public void updateIdolList(long uid) {
		// A positive stored timestamp switches to change-only sync; zero or less does a full
		// download.
		long ts = NdWeiboDatabase.getInstance(mContext).getTSFromTimeStampTable(
				"idol_list");
		// Pages are requested 20 at a time; a page with fewer entries ends the loop.
		long pageSize = 20;
		int page = 1;

		try {
			IdolList iList = new IdolList();
			IdolList tempList = null;

			do {
				if (ts > 0) {
					tempList = mRelationSdk.getIdolsChange(mContext, uid, ts,
							Long.MAX_VALUE, 0, page, pageSize);
				} else {
					tempList = mRelationSdk.getIdols(mContext, uid,
							Long.MAX_VALUE, 0, page, (int) pageSize);
				}
				// A null page ends the loop without advancing the page number.
				if (tempList != null) {// 第一页如果为空，则退出
					iList.addAll(tempList);
					page++;
				}
			} while (tempList != null && tempList.size() >= pageSize);
			// The timestamp is stored only when something was merged, so an empty change set keeps
			// the old value for the next sync.
			if (iList != null && !iList.isEmpty()) {
				// The database merges the collected idols and returns the timestamp that is then
				// saved for the next incremental sync.
				ts = NdWeiboDatabase.getInstance(mContext).incrUpdateIdolList(iList);
				NdWeiboDatabase.getInstance(mContext).setTimeStampTable(
						"idol_list", ts);
			}
		} catch (WeiBoException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * NEW marks a first-page fetch whose result replaces the cache; OLDER marks a page-back fetch
	 * that is never cached.
	 */
	public enum UpdateType {
		NEW, OLDER
	}
	
	public boolean checkUidIsMyFolling(long uid){
		// Cache-only check against the followed-users table.
		return NdWeiboDatabase.getInstance(mContext).checkUidIsInAttention(uid);
	}
	/**
	 * 获取共同关注
	 * @param page 当前页
	 * @param count 每页条数
	 */
	public ArrayList<CommonFriendInfo> getCommonFriend(int page, int count){
		ArrayList<CommonFriendInfo> list = null;
		try {
			// Long.MAX_VALUE and 0 are passed as fixed arguments after page and count; the result
			// is null on any caught failure.
			list = mRelationSdk.getRecommend(mContext, page, count, Long.MAX_VALUE, 0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean setSinaUid(long sinaUid){
		boolean bret = false;
		try {
			// Every failure, the server error included, becomes false.
			bret = mUserSdk.setSinaUid(mContext, sinaUid);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return bret;
	
	}
	/**
	 * 赞
	 */
	public boolean likeWeibo(long id) throws WeiBoException {
		boolean bret = false;
		try {
			// The local like flag is set only when the server confirmed; a WeiBoException
			// propagates and a JSON failure returns false.
			bret = mPraiseSdk.praiseTopic(mContext, id);
			if(bret){
				NdWeiboDatabase.getInstance(mContext).setLikeAttitudeInfo(id,true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bret;
	}

	/**
	 * 取消赞
	 */
	public boolean notlikeWeibo(long id) throws WeiBoException {
		boolean bret = false;
		try {
			// Mirror of likeWeibo: the cached flag is cleared only on a confirmed server unpraise.
			bret = mPraiseSdk.unpraiseTopic(mContext, id);
			if(bret){
			NdWeiboDatabase.getInstance(mContext).setLikeAttitudeInfo(id,false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bret;
	}

	public boolean addGlanceCount(Set<Long> tids) throws WeiBoException{
		boolean bret = false;
		try {
			// Sends the whole set of topic ids in one request; nothing is stored locally.
			bret = mTweetSdk.addGlanceCount(mContext, tids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bret;
		
	}
	/**
	 * 删除鲜花提示类消息
	 */
	public int delFlowerMessage(int flowerMsgType, int type, int delFromType){
		int iRet = 0;
		// delFromType 1 skips the server; iRet stays 0, so only local cleanup runs.
		if(delFromType != 1) {
			iRet = NdFlowerSdk.delFlowerMessage(mContext, flowerMsgType, type);
		}

		// Local cleanup runs only for a server result of 0; it removes the current user's record
		// for flowerMsgType, and its voice file when the content type is 1, whatever the state.
		if (iRet == 0) {
			deleteOldAudioAndDbRecord(GlobalSetting.getUid(),flowerMsgType,true);
		}
		return  iRet;
	}
	
	private void deleteOldAudio(FlowerMessageInfo newInfo,boolean withRuleOne){
		// Compares the stored record for the same uid and type with the incoming one and deletes
		// only the old local voice file; the row itself is left for the caller to overwrite.
		FlowerMessageInfo oldInfo = NdWeiboDatabase.getInstance(mContext).getFlowerMessageInfo(newInfo.uid,newInfo.type);
		// Records with contentType 0 are never touched; without withRuleOne, records in state 1
		// are kept as well.
		if(oldInfo != null && oldInfo.contentType != 0
				&& (withRuleOne || oldInfo.state != 1)
				//规则1：最终发布时，删除本地语音文件
				//规则2：新语音封面与原语音封面不相同
					&&(
						( oldInfo.contentType == newInfo.contentType 
							&& ( (withRuleOne && oldInfo.state == 1) || !oldInfo.msg_voice.equals(newInfo.msg_voice) )
						)
							||
						oldInfo.contentType != newInfo.contentType	
					   ) 				
				){

			// E.g. withRuleOne false, old state 0, same contentType: a changed msg_voice deletes
			// the file, an equal one keeps it; a changed contentType always deletes it.
			File file = new File(oldInfo.getMsgVoiceLocal());
			if(file.exists()){
				file.delete();
			}
		}

	}
	
	/**
	 * 根据数据库记录和语音文件是否需要删除
	 * @param userId
	 * @param type
	 * @param withRuleOne
	 */
	private void deleteOldAudioAndDbRecord(long userId,int type,boolean withRuleOne){
		FlowerMessageInfo oldInfo = NdWeiboDatabase.getInstance(mContext).getFlowerMessageInfo(userId,type);
		if(oldInfo != null) {
			// Only contentType 1 records have a voice file removed; without withRuleOne, the state
			// must be 0.
			if (oldInfo.contentType == 1
					&& (withRuleOne || oldInfo.state == 0)) {

				File file = new File(oldInfo.getMsgVoiceLocal());
				if (file.exists()) {
					file.delete();
				}
			}

			// The row is deleted under the same state rule, so with withRuleOne false a state-1
			// record keeps both its row and its file.
			if (withRuleOne || oldInfo.state == 0) {
				NdWeiboDatabase.getInstance(mContext).delFlowerMessageInfo(userId, type);
			}
		}

	}
	
	/**
	 * 获取未读信息的数量
	 */
	public  WbUnreadMsgInfo getWeiboMsgUnreadCount() throws WeiBoException{
		WbUnreadMsgInfo count = null;
		try {
			// A server error propagates; a JSON failure returns null.
			count = mUserSdk.getWeiboMsgUnreadCount(mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return count;
	}
	
	/**
	 * 批量获取赞，转发，评论信息
	 */
	
	public HashMap<Long, Tally> getTallys(ArrayList<Long> tids) throws WeiBoException {
		HashMap<Long, Tally> tallys = null;
		try {
			// Fetches the counters for all given ids in one request, keyed by id; null on JSON
			// failure.
			tallys = mTweetSdk.getTallys(mContext, tids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tallys;
	}
	
	/**
	 * 获取俺的鲜花排行榜信息
	 */
	public ArrayList<RankInfo> getFlowerRank(int pos,long space_id,int flag,int cnt,long ver) throws WeiBoException{
		ArrayList<RankInfo> list = null;
		try {
			// Adds a trailing 0 to the caller's arguments; the result is not cached.
			list = NdFlowerSdk.getUserFlowersRank(mContext, pos, space_id, flag, cnt, ver,0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;	
	}
	
	/**
	 * 获取鲜花的提示信息
	 */
	public FlowerMessageInfo getFlowerMessage(long uid,int ver_time) throws WeiBoException {
		FlowerMessageInfo msg = null;
			try {
				// ver_time is passed to updateFlowerMsgInfoToDB, where it serves as the type key
				// when a null reply removes the stored record.
				msg = NdFlowerSdk.getFlowerMessage(mContext, uid, ver_time);
				updateFlowerMsgInfoToDB(uid, ver_time, msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return msg;
	}
	
	public FlowerMessageInfo getUserFlowerInfo(long uid) throws WeiBoException {
		FlowerMessageInfo msg = null;
		try {
			// Requests with 0 and syncs the cache under type 1.
			msg = NdFlowerSdk.getUserFlowerInfo(mContext, uid,0);
			updateFlowerMsgInfoToDB(uid, 1, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg;
	}
	
	public int getUserReceiveFlower(long uid) throws WeiBoException {
		try {
			// Requests with 1 and reads only the received-flower count, without touching the
			// cache; a null reply or a JSON failure gives 0.
			FlowerMessageInfo recvFlowerInfo = NdFlowerSdk.getUserFlowerInfo(
					mContext, uid, 1);
			if (recvFlowerInfo != null) {
				return recvFlowerInfo.receiveFlowerNum;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private void updateFlowerMsgInfoToDB(long uid,int ver_time,FlowerMessageInfo msg){
		// A non-null reply first removes the outdated voice file, with rule one on, and then
		// stores the new record in its place.
		if(msg != null){
			deleteOldAudio(msg, true);
			NdWeiboDatabase.getInstance(mContext).setFlowerMessageInfo(msg);
		}else{
			// A null reply removes the stored record, and its voice file when the content type is
			// 1, only while its state is 0.
			deleteOldAudioAndDbRecord(uid,ver_time,false);
		}	

	}
	
	/**
	 * 设置鲜花的提示信息(保存信息)
	 */
	public FlowerMessageInfo setFlowerMessage(FlowerMessageInfo info) throws WeiBoException {
		FlowerMessageInfo msg = null;

		try {
			// After a save, only the outdated local voice file is removed; the returned record is
			// not written to the database here.
			msg = NdFlowerSdk.setFlowerMesasge(mContext, info);
			if(msg != null) {
				deleteOldAudio(msg,false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg;
	}	

	/**
	 * 获取鲜花提示类消息的数量
	 */
	public int getFlowerLeft() {
		// -1 marks a failure, so it can be told apart from a real zero count.
		int leftCount = -1;

		try {
			leftCount = NdFlowerSdk.getFlowerLeft(mContext,20000);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}

		return leftCount;
	}

	/**
	 * 获取后台系统中指定类型物品的数量
	 */
	public int getItemCountInBacksystem(int itemId) {
		// Same SDK call as getFlowerLeft, but a failure yields 0, which looks the same as having
		// none of the item.
		int leftCount = 0;

		try {
			leftCount = NdFlowerSdk.getFlowerLeft(mContext,itemId);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return leftCount;
	}

	/**
	 * 批量送花
	 */
	public SendFlowerReturnInfo sendBatchFlower(long tuid,int num,long msg_time,int ver_time) throws WeiBoException{
		SendFlowerReturnInfo iRet = null;
		
		try {
			// JSON failures yield null; server errors propagate to the caller.
			iRet = NdFlowerSdk.sendBatchFlower(mContext, tuid, num, msg_time, ver_time);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		return iRet;
	}
	
	public List<List<Long>> getRankAdData() {
		List<List<Long>>  iRet = null;
		try {
			// Null when either JSON or the server fails.
			iRet = NdFlowerSdk.getRankAdData(mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {

			e.printStackTrace();
		}

		return iRet;
	}
	
	/**
	 * 好友排行榜
	 */
	public ArrayList<RankInfo> getFriendFlowersDesc(int flag,long div,int limit,int start,int ltl_limit,int ltl_start) throws WeiBoException{
		ArrayList<RankInfo> list = null;
		try {
			// Only the two limit/start pairs reach the SDK; the result is null on JSON failure.
			list = NdFlowerSdk.getFriendFlowersDesc(mContext, limit, start, ltl_limit, ltl_start);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;	
	}
	
	/**
	 * 收鲜花列表
	 */
	public int getFlowerInfoRecv(long version,long uid,int pos,int cnt,String friend_uids,ArrayList<RankInfo> listUser){
		try {
			// listUser is handed to the SDK with the query, and the SDK's int result is returned;
			// any caught failure returns 0.
			return NdFlowerSdk.getFlowerInfoRecv(mContext, version, uid, pos, cnt, friend_uids, listUser);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getFlowerInfoSend(long version,int pos,int cnt,String friend_uids,ArrayList<RankInfo> listUser){
		try {
			// Same contract as getFlowerInfoRecv, but for flowers sent; no uid is passed.
			return NdFlowerSdk.getFlowerInfoSend(mContext, version, pos, cnt, friend_uids, listUser);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WeiBoException e) {
			e.printStackTrace();
		}
		return 0;
		
	}
	
	/**
	 * 获取和关注人的关系
	 */
	public int getRelationWithOther(long uid) throws WeiBoException {
		int relation = 0;
		try {
			// A JSON failure returns 0; server errors propagate.
			relation = mRelationSdk.getRelationWithOther(mContext, uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return relation;
	}
}
