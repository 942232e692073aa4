/*
 * Builds the request URL and optional JSON body for each forum call, then passes them with an HTTP
 * method and a result class to processRequestAndParse. That method parses the response into the
 * result type. Posts, comments and replies share the posts_post, posts_delete, posts_detail and
 * posts_list endpoints and are told apart by post_type (2, 7 or 8) and region_type (8, 16, 128 or
 * 256). Most query values are appended as "/name/value" path segments, and an optional one is
 * added only when it passes its check. The class holds no instance state, so each call builds its
 * request from its arguments alone.
 */
package com.nd.android.forumsdk.business.com.http.impl;

import android.net.Uri;

import com.google.gson.Gson;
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
import com.nd.android.forumsdk.business.com.http.IPostCom;
import com.nd.android.forumsdk.business.constant.ForumConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * processRequestAndParse and RequestType are used without qualification, so they come from
 * ForumBaseCom or a type above it; every method here returns whatever that call yields for its
 * URL, method and body.
 */
public class PostComImpl extends ForumBaseCom implements IPostCom{
	/**   
	 * post_type value of a regular post   
	 */   
	private static final int POST_POSTS_INFO = 2;
	/**
	 * 创建帖子
	 * 
	 * @param params
	 *            帖子信息
	 * @return 帖子Bean
	 */
	@Override
	public PostInfoBean sendPost(PostParams params) {
		String url = ForumConfig.HOST_URL + "/mg/api/aid/posts_post";
		// This mutates the caller's PostParams, so the object leaves this call with post_type 2
		// whatever it held before.
		params.setPost_type(POST_POSTS_INFO);
		Gson gson = new Gson();
		// Gson writes the bean's fields to a JSON string, which is re-parsed because
		// processRequestAndParse takes a JSONObject body; if parsing throws, the exception is only
		// printed, json stays null, and the POST is still made with that null body.
		String gsonStr = gson.toJson(params);
		JSONObject json = null;
		try {
			 json = new JSONObject(gsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return processRequestAndParse(RequestType.POST, url, PostInfoBean.class, json);
	}

	/**
	 * 删除帖子
	 * 
	 * @param post_id
	 *            帖子信息
	 * @return 帖子
	 */
	@Override
	public PostInfoBean deletePost(long post_id) {
		// For post_id 42 this yields HOST_URL + "/mg/api/aid/posts_delete/post_type/2/post_id/42";
		// post_id is appended unchecked, so -1 or 0 go into the path as is.
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_delete");
		
		url.append("/post_type/");
		url.append(POST_POSTS_INFO);
		url.append("/post_id/");
		url.append(post_id);
		
		return processRequestAndParse(RequestType.DELETE, url.toString(), PostInfoBean.class, null);
	}

	@Override
	public ResultHotPostList getHotPosts(long ghost_version, int page, int size, int replys) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_hots");
		
		// Only -1 omits ghost_v; any other value, including 0 or other negatives, is appended.
		if(!(ghost_version == -1)){
			url.append("/ghost_v/");
			url.append(ghost_version);
		}
		// Only positive values pass, so -1, 0 and negatives all leave the page segment out;
		// getHotPosts(-1, 2, 20, 0) yields ".../posts_hots/page/2/size/20/replys/0".
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		// Unlike page and size, replys accepts 0 here (the test is > -1), while getCommentList
		// requires replys > 0.
		if((replys != -1) && (replys > -1)){
			url.append("/replys/");
			url.append(replys);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultHotPostList.class, null);
	}

	@Override
	public ResultMyRssPostList getMyRssList(int size, long active_gt, long active_lt) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_rss");
		
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		// Both time bounds are sent only when positive, so passing 0 or -1 drops that bound from
		// the request.
		if((active_gt != -1) && (active_gt > 0)){
			url.append("/active_gt/");
			url.append(active_gt);
		}
		if((active_lt != -1) && (active_lt > 0)){
			url.append("/active_lt/");
			url.append(active_lt);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultMyRssPostList.class, null);
	}

	@Override
	public ResultPostList getTeamPosts(long team_id, long max_ts, long min_ts, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		
		// Region type 8 scopes the list to a team; getCommunityPosts uses the same endpoint with
		// 16, and both fix post_type to regular posts.
		url.append("/region_type/");
		url.append(8);
		url.append("/post_type/");
		url.append(POST_POSTS_INFO);
		// Only -1 omits region_id; 0 and other negatives are still appended.
		if(!(team_id == -1)){
			url.append("/region_id/");
			url.append(team_id);
		}
		if((max_ts != -1) && (max_ts > 0)){
			url.append("/max_ts/");
			url.append(max_ts);
		}
		if((min_ts != -1) && (min_ts > 0)){
			url.append("/min_ts/");
			url.append(min_ts);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultPostList.class, null);
	}

	@Override
	public ResultPostList getCommunityPosts(long community_id, long max_ts, long min_ts, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		
		url.append("/region_type/");
		url.append(16);
		url.append("/post_type/");
		url.append(POST_POSTS_INFO);
		if(!(community_id == -1)){
			url.append("/region_id/");
			url.append(community_id);
		}
		if((max_ts != -1) && (max_ts > 0)){
			url.append("/max_ts/");
			url.append(max_ts);
		}
		if((min_ts != -1) && (min_ts > 0)){
			url.append("/min_ts/");
			url.append(min_ts);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultPostList.class, null);
	}
    /**
     * get post detail.
     * @param posts_id
     * */
	@Override
	public PostInfoBean getPostDetail(long posts_id) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_detail");
		
		// Detail lookups always append the id unchecked, and getCommentDetail differs only by
		// post_type 7.
		url.append("/post_type/");
		url.append(POST_POSTS_INFO);
		url.append("/post_id/");
		url.append(posts_id);
		
		return processRequestAndParse(RequestType.GET, url.toString(), PostInfoBean.class, null);
	}

	@Override
	public PostInfoBean createComment(PostParams params) {
		// These overwrite the caller's PostParams. Type 7 with region 128 matches what
		// getCommentList and deleteComment use, so a created comment is found by those calls only
		// while all three keep the same numbers. No region id is set here, so whatever the caller
		// placed in params is sent.
		params.setPost_type(7);
		params.setRegion_type(128);
		
		String url = ForumConfig.HOST_URL + "/mg/api/aid/posts_post";
		
		Gson gson = new Gson();
		String gsonStr = gson.toJson(params);
		JSONObject json = null;
		try {
			// As in sendPost, a parse failure is only printed and the request is sent with a null
			// body.
			json = new JSONObject(gsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return processRequestAndParse(RequestType.POST, url, PostInfoBean.class, json);
	}

	@Override
	public PostInfoBean deleteComment(long comment_id) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_delete");
		
		url.append("/post_type/");
		// Must stay equal to the post_type set in createComment, or deletes target a different
		// kind of record.
		url.append(7);
		url.append("/post_id/");
		url.append(comment_id);
		
		return processRequestAndParse(RequestType.DELETE, url.toString(), PostInfoBean.class, null);
	}

	@Override
	public PostInfoBean getCommentDetail(long comment_id) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_detail");
		
		url.append("/post_type/");
		url.append(7);
		url.append("/post_id/");
		url.append(comment_id);
		
		return processRequestAndParse(RequestType.GET, url.toString(), PostInfoBean.class, null);
	}

	@Override
	public ResultPostList getCommentList(long posts_id, int page, int size, int replys) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		
		url.append("/region_type/");
		url.append(128);
		url.append("/post_type/");
		url.append(7);
		// The parent post id becomes region_id under region_type 128, the region createComment
		// assigns to comments.
		if(!(posts_id == -1)){
			url.append("/region_id/");
			url.append(posts_id);
		}
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		// replys is appended only when greater than 0 here, so 0 is dropped, unlike getHotPosts.
		if((replys != -1) && (replys > 0)){
			url.append("/replys/");
			url.append(replys);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultPostList.class, null);
	}

	@Override
	public ReplyInfoBean createReply(PostParams params) {
		// Replies use post_type 8 in region 256, the pair getReplyList and deleteReply also use;
		// params is mutated before serialization.
		params.setPost_type(8);
		params.setRegion_type(256);
		
		String url = ForumConfig.HOST_URL + "/mg/api/aid/posts_post";
		
		Gson gson = new Gson();
		String gsonStr = gson.toJson(params);
		JSONObject json = null;
		try {
			json = new JSONObject(gsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return processRequestAndParse(RequestType.POST, url, ReplyInfoBean.class, json);
	}

	@Override
	public ReplyInfoBean deleteReply(long reply_id) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_delete");
		
		url.append("/post_type/");
		url.append(8);
		url.append("/post_id/");
		url.append(reply_id);
		
		return processRequestAndParse(RequestType.DELETE, url.toString(), ReplyInfoBean.class, null);
	}

	@Override
	public ResultReplyList getReplyList(long comment_id, int page, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		
		url.append("/region_type/");
		url.append(256);
		// Unlike getCommentList, the parent comment id is always appended without a -1 check, so
		// region_id is always present for replies.
		url.append("/region_id/");
		url.append(comment_id);
		url.append("/post_type/");
		url.append(8);
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultReplyList.class, null);
	}

	@Override
	public ResultGetMsgNumtips getMsgBoxCount() {
		// The counter endpoint takes no parameters; the builder is only turned back into a string.
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/notify_counter");

		return processRequestAndParse(RequestType.GET, url.toString(), ResultGetMsgNumtips.class, null);
	}

	@Override
	public ResultGetMyReceiveComment getMyReceiveComment(int page, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/notify_comment");
		
		// The three notify_* methods share this paging rule: page and size are appended only when
		// positive.
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultGetMyReceiveComment.class, null);
	}

	@Override
	public ResultGetMyReceivePraise getMyReceivePraise(int page, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/notify_praise");
		
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultGetMyReceivePraise.class, null);
	}

	@Override
	public ResultGetMyReceiveAt getMyReceiveAt(int page, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/notify_at");
		
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultGetMyReceiveAt.class, null);
	}

	@Override
	public ResultPraise createPraise(long posts_id) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/uia_api_posts");
		
		// The praise body is built by hand rather than from a bean: atype "p", post_type 2 and
		// post_id. Praise is therefore sent only for regular posts, never for comments or replies.
		JSONObject json = new JSONObject();
		try {
			json.put("atype", "p");
			json.put("post_type", POST_POSTS_INFO);
			json.put("post_id", posts_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return processRequestAndParse(RequestType.POST, url.toString(), ResultPraise.class, json);
	}

	@Override
	public ResultPraise cancelPraise(long posts_id) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/uia_api_posts_del");
		
		// Cancelling sends the same three values as createPraise, but as path segments on a DELETE
		// instead of a JSON body.
		url.append("/atype/");
		url.append("p");
		url.append("/post_type/");
		url.append(POST_POSTS_INFO);
		url.append("/post_id/");
		url.append(posts_id);
		
		return processRequestAndParse(RequestType.DELETE, url.toString(), ResultPraise.class, null);
	}

	@Override
	public ResultSearchPost searchPost(String keyword, int page,int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_search");
		
		url.append("/keyword/");
		// Uri.encode percent-encodes the keyword so a slash or space cannot split or break the
		// path; "a/b c" becomes "a%2Fb%20c".
		url.append(Uri.encode(keyword));
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultSearchPost.class, null);
	}

	@Override
	public ResultPraise getPraiseList(long post_id, int page, int size) {
		// post_type is fixed at 2, so praise lists can only be requested for regular posts; the
		// result shares the ResultPraise type with createPraise and cancelPraise.
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/praise_api_list");
		
		url.append("/post_type/");
		url.append(POST_POSTS_INFO);
		url.append("/post_id/");
		url.append(post_id);
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultPraise.class, null);
	}

	@Override
	public ResultCommunityHotPosts getCommunityHotPosts(long community_id,
			int page, int size) {
		StringBuilder url = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_community_hot");
		
		// The community id is always appended under "id" rather than region_id, with no -1 check.
		url.append("/id/");
		url.append(community_id);
		if((page != -1) && (page > 0)){
			url.append("/page/");
			url.append(page);
		}
		if((size != -1) && (size > 0)){
			url.append("/size/");
			url.append(size);
		}
		
		return processRequestAndParse(RequestType.GET, url.toString(), ResultCommunityHotPosts.class, null);
	}
}
