/*
 * Declares the post service calls: message box counts, received mentions, comments and praises,
 * praise toggling, creating and deleting posts, comments and replies, search, and several post
 * lists. Creation calls take a PostParams object, while reads and deletes take a numeric id.
 * Paging mixes two styles: a page with a count, and a last id with a count for the team and
 * community post lists.
 */
package com.nd.android.forumsdk.business.com.http;

import com.nd.android.forumsdk.business.bean.priv.PostParams;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultCommunityHotPosts;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveAt;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveComment;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.android.forumsdk.business.bean.result.ResultHotPostList;
import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;

public interface IPostCom {

	public ResultGetMsgNumtips getMsgBoxCount();

	public ResultGetMyReceiveAt getMyReceiveAt(int page, int count);

	public ResultGetMyReceiveComment getMyReceiveComment(int page, int count);

	public ResultGetMyReceivePraise getMyReceivePraise(int page, int count);

	public ResultPraise createPraise(long postId);

	public ResultPraise cancelPraise(long postId);

	public PostInfoBean getPostDetail(long postId);

	public PostInfoBean deletePost(long postId);

	/**
	 * sendPost and createComment both take PostParams and return PostInfoBean, while createReply
	 * takes the same PostParams type but returns ReplyInfoBean.
	 */
	public PostInfoBean sendPost(PostParams params);

	public PostInfoBean getCommentDetail(long commentId);

	public PostInfoBean deleteComment(long commentId);

	public PostInfoBean createComment(PostParams params);

	public ReplyInfoBean createReply(PostParams params);

	public ReplyInfoBean deleteReply(long replyId);

	public ResultSearchPost searchPost(String keyword, int page, int count);

	public ResultPraise getPraiseList(long postId, int page, int count);

	/**
	 * Takes a page together with lastId and postId, and no count, unlike the team and community
	 * list calls below.
	 */
	public ResultMyRssPostList getMyRssList(int page, long lastId, long postId);

	public ResultPostList getTeamPosts(long teamId, long lastId, long postId,
			int count);

	public ResultPostList getCommunityPosts(long communityId, long lastId,
			long postId, int count);

	public ResultReplyList getReplyList(long postId, int page, int count);

	/**
	 * Adds an int type to the page and count arguments; getHotPosts below takes the same extra
	 * type argument.
	 */
	public ResultPostList getCommentList(long replyId, int page, int count,
			int type);

	public ResultHotPostList getHotPosts(long communityId, int page, int count,
			int type);

	public ResultCommunityHotPosts getCommunityHotPosts(long communityId,
			int page, int count);

}
