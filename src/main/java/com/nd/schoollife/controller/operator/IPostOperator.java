package com.nd.schoollife.controller.operator;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultCommunityHotPosts;
import com.nd.android.forumsdk.business.bean.result.ResultHotPostList;
import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommentList;

import java.util.ArrayList;

/**
 * Post, comment, reply and praise operations built on the forum SDK beans. getCommunityPosts and
 * getTeamPosts page by lastId, the id of the last post already held, and pageSize. Comment, reply
 * and praise lists use start and size, and getCommunityHotPosts uses page and size. getMyRssList
 * pages by postId and version, and getMyRssListOffLine returns the stored copy by page. sendPost
 * takes the scope type and id of the community or team and may attach files. deleteScopeRssList
 * removes the subscribed posts of one scope and returns a long.
 */
public interface IPostOperator {
	/**
	 * @Title: getCommunityPosts
	 * @Description: TODO(根据分类获取圈子帖子)
	 * @param @param communityId
	 * @param @param categoryId
	 * @param @param lastId
	 * @param @param pageSize
	 * @param @return
	 * @return ResultPostList
	 * @throws
	 */
	public ResultPostList getCommunityPosts(long communityId, long categoryId,
			long lastId, int pageSize);

	/**
	 * @Title: getTeamPosts
	 * @Description: TODO(获取群帖子)
	 * @param @param scopeId
	 * @param @param filterType
	 * @param @param lastId
	 * @param @param pageSize
	 * @param @return
	 * @return ResultPostList
	 * @throws
	 */
	public ResultPostList getTeamPosts(long scopeId, long filterType,
			long lastId, int pageSize);

	/**
	 * @Title: getPostDetail
	 * @Description: TODO(帖子详情)
	 * @param @param postId
	 * @param @return
	 * @return PostInfoBean
	 * @throws
	 */
	public PostInfoBean getPostDetail(final long postId);

	/**
	 * @Title: deletePost
	 * @Description: TODO(删除帖子)
	 * @param @param postId
	 * @param @return
	 * @return PostInfoBean
	 * @throws
	 */
	public PostInfoBean deletePost(final long postId);

	/**
	 * @Title: deleteComment
	 * @Description: TODO(删除评论)
	 * @param @param commentId
	 * @param @return
	 * @return CommentInfoBean
	 * @throws
	 */
	public CommentInfoBean deleteComment(final long commentId);

	/**
	 * @Title: deleteReply
	 * @Description: TODO(删除回复)
	 * @param @param replyId
	 * @param @return
	 * @return ReplyInfoBean
	 * @throws
	 */
	public ReplyInfoBean deleteReply(final long replyId);

	/**
	 * @Title: sendPost
	 * @Description: TODO(发帖)
	 * @param @param scopeType
	 * @param @param scopeId
	 * @param @param text
	 * @param @param files
	 * @param @param extra
	 * @param @return
	 * @return PostInfoBean
	 * @throws
	 */
	public PostInfoBean sendPost(final RequestConst.ScopeType scopeType, final long scopeId,
			final String text, final ArrayList<FileInfoBean> files,
			final String extra);

	/**
	 * @Title: getCommentList
	 * @Description: TODO(获取帖子评论列表)
	 * @param @return
	 * @return ResultCommentList
	 * @throws
	 */
	public ResultCommentList getCommentList(final long postId, final int start,
			final int size, final int orderType);

	/**
	 * @Title: getCommentDetail
	 * @Description: TODO(获取一条评论详情)
	 * @param @return
	 * @return CommentInfoBean
	 * @throws
	 */
	public CommentInfoBean getCommentDetail(final long commentId);

	/**
	 * @Title: sendCommentToPost
	 * @Description: TODO(回复帖子)
	 * @param @param postId
	 * @param @param text
	 * @param @param files
	 * @param @param extra
	 * @param @return
	 * @return CommentInfoBean
	 * @throws
	 */
	public CommentInfoBean sendCommentToPost(final long postId,
			final String text, final ArrayList<FileInfoBean> files,
			final String extra);

	/**
	 * @Title: getReplyList
	 * @Description: TODO(获取某条评论对应的回复列表)
	 * @param @param commentId
	 * @param @param start
	 * @param @param size
	 * @param @return
	 * @return ResultReplyList
	 * @throws
	 */
	public ResultReplyList getReplyList(final long commentId, final int start,
			final int size);

	/**
	 * @Title: sendReplyToComment
	 * @Description: TODO(回复评论)
	 * @param @param commentId
	 * @param @param text
	 * @param @param extra
	 * @param @return
	 * @return ReplyInfoBean
	 * @throws
	 */
	public ReplyInfoBean sendReplyToComment(final long commentId,
			final String text, final String extra);

	/**
	 * @Title: doPraise
	 * @Description: TODO(对帖子点赞)
	 * @param @param mPostId
	 * @param @return
	 * @return ForumResultBase
	 * @throws
	 */
	public ForumResultBase doPraise(final long mPostId);

	/**
	 * @Title: cancelPraise
	 * @Description: TODO(取消点赞)
	 * @param @param mPostId
	 * @param @return
	 * @return ForumResultBase
	 * @throws
	 */
	public ForumResultBase cancelPraise(final long mPostId);

	/**
	 * @Title: getPraiseList
	 * @Description: TODO(获取某条帖子的点赞人列表)
	 * @param @param postId
	 * @param @param start
	 * @param @param size
	 * @param @return
	 * @return ResultPraise
	 * @throws
	 */
	public ResultPraise getPraiseList(final long postId, final int start,
			final int size);

	/**
	 * @Title: getHotPosts
	 * @Description: TODO(获取热门帖子)
	 * @param @param categoryId
	 * @param @param start
	 * @param @param size
	 * @return ResultHotPostList
	 * @throws
	 */
	public ResultHotPostList getHotPosts(final long categoryId,final int start,final int size);

	/**
	 * @Title: getCommunityHotPosts
	 * @Description: TODO(获取圈子热门帖子)
	 * @param @param communityId
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityHotPosts
	 * @throws
	 */
	public ResultCommunityHotPosts getCommunityHotPosts(long communityId,int page,int size);

	/**
	 * @Title: getMyRssList
	 * @Description: TODO(获取我的订阅列表)
	 * @param @return
	 * @return ResultMyRssPostList
	 * @throws
	 */
	public ResultMyRssPostList getMyRssList(final int pageSize ,long postId, long version);

	/**
	 * @Title: getMyRssListOffLine
	 * @Description: TODO(获取离线我的订阅列表)
	 * @param @return
	 * @return ResultMyRssPostList
	 * @throws
	 */
	public ResultMyRssPostList getMyRssListOffLine(final int page );

	/**
	 * @Title: deleteScopeRssList
	 * @Description: TODO(删除我订阅的圈子的帖子)
	 * @param @param scopeType 
	 * @param @param scopeId
	 * @param @return
	 * @return long
	 * @throws
	 */
	public long deleteScopeRssList(final RequestConst.ScopeType scopeType , final long scopeId);
}
