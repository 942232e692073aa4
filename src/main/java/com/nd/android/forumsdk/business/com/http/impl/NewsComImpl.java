/*
 * Implements the INewsCom news, comment and praise calls as REST requests against
 * ForumConfig.HOST_URL. Each method builds a URL from alternating name and value path segments
 * taken from the nested constant classes, or a JSON body from a params bean. It then hands the
 * request to the inherited processRequestAndParse, together with the bean class to fill. Every
 * call here uses the four-argument overload, so replies are read straight into that class and are
 * never wrapped as a list. Lists page either by a max_ts value or by a page number.
 */
package com.nd.android.forumsdk.business.com.http.impl;

import com.google.gson.Gson;
import com.nd.android.forumsdk.business.bean.priv.PostParams;
import com.nd.android.forumsdk.business.bean.priv.PostPraiseParams;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.PraiseInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.com.http.INewsCom;
import com.nd.android.forumsdk.business.constant.ForumConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsComImpl extends ForumBaseCom implements INewsCom {

	public NewsComImpl() {
	}
	
	/**
	 * method to Get News Home Page
	 * @param newsNum
	 */
	@Override
	public ResultNewsList getNewsHomePage(int newsNum) {
		ResultNewsList resultNewsList = null;
		// The path becomes HOST_URL/mg/api/aid/posts_list/region_type/1/size/N; for newsNum 20,
		// the tail is /region_type/1/size/20.
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL	+ "/mg/api/aid/posts_list");
		urlBuilder.append(PostListConst.REGION_TYPE)
				  .append(1)
				  .append(PostListConst.SIZE).append(newsNum);
		resultNewsList = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultNewsList.class, null);
		return resultNewsList;
	}
	/**
	 * method to load more News
	 * @param maxTs
	 * @param newsNum
	 */
	@Override
	public ResultNewsList getMoreNewsHomePage(long maxTs, int newsNum) {
		ResultNewsList resultNewsList = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL	+ "/mg/api/aid/posts_list");
		// Same list as getNewsHomePage, with a /max_ts/ segment inserted before size; maxTs is
		// appended unchanged, so maxTs 1500 and newsNum 20 give
		// /region_type/1/max_ts/1500/size/20.
		urlBuilder.append(PostListConst.REGION_TYPE)
				  .append(1)
				  .append(PostListConst.MAX_TS).append(maxTs)				  
				  .append(PostListConst.SIZE).append(newsNum);
		resultNewsList = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultNewsList.class, null);
		return resultNewsList;
	}
	/**
	 * method to get News detail info
	 * @param postId
	 */
	@Override
	public NewsInfoBean getNewsDetail(long postId) {
		NewsInfoBean result = null;
		// Requests posts_detail keyed by post type and id; getNewsDetail, getTopicNewsDetail and
		// getPicNewsDetail differ only in the post type value, which is 3, 5 or 6.
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_detail");
		urlBuilder.append(PostDetialConst.POST_TYPE)
				  .append(3)
				  .append(PostDetialConst.POST_ID).append(postId);		
		result = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				NewsInfoBean.class, null);
		return result;
	}
	
	/**
	 * method to get Picture     
	 * News detail info
	 * 
	 */
	@Override
	public NewsInfoBean getPicNewsDetail(long postId) {
		NewsInfoBean result = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_detail");
		// Post type 6 here versus 3 in getNewsDetail; the same NewsInfoBean class receives the
		// reply.
		urlBuilder.append(PostDetialConst.POST_TYPE)
				  .append(6)
				  .append(PostDetialConst.POST_ID).append(postId);		
		result = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				NewsInfoBean.class, null);
		return result;
	}
	
	/**
	 * method to get Topic News detail info
	 * @param postId
	 */
	@Override
	public NewsInfoBean getTopicNewsDetail(long postId) {
		NewsInfoBean result = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_detail");
		// Post type 5 on the same posts_detail path; the reply is read into NewsInfoBean as in the
		// other detail calls.
		urlBuilder.append(PostDetialConst.POST_TYPE)
				  .append(5)
				  .append(PostDetialConst.POST_ID).append(postId);		
		result = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				NewsInfoBean.class, null);
		return result;
	}
	
	/**
	 *  method to get Topic News list
	 * @param topicId
	 * @param newsNum
	 */
	@Override
	public ResultNewsList getTopicNewsList(long topicId, int newsNum) {
		ResultNewsList resultNewsList = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		// Region type 32, with topicId as the region id; topicId 7 and newsNum 10 give
		// /region_type/32/region_id/7/size/10.
		urlBuilder.append(PostListConst.REGION_TYPE)
				  .append(32)
				  .append(PostListConst.REGION_ID).append(topicId)
				  .append(PostListConst.SIZE).append(newsNum);
		resultNewsList = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultNewsList.class, null);
		return resultNewsList;
	}

	/**
	 * method to load more newsList
	 * @param topicId
	 * @param maxTs
	 * @param newsNum
	 * @return ResultNewsList
	 */
	@Override
	public ResultNewsList getMoreTopicNewsList(long topicId,long maxTs,int newsNum) {
		ResultNewsList resultNewsList = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		// Adds max_ts between the region id and size, the same order used by getMoreNewsHomePage.
		urlBuilder.append(PostListConst.REGION_TYPE)
				  .append(32)
				  .append(PostListConst.REGION_ID).append(topicId)
				  .append(PostListConst.MAX_TS).append(maxTs)
				  .append(PostListConst.SIZE).append(newsNum);
		resultNewsList = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultNewsList.class, null);
		return resultNewsList;
	}
	
	/**
	 * method to get News CommentList first page 1
	 * @param postId
	 * @param newsNum
	 * @return ResultReplyList
	 */
	@Override
	public ResultReplyList getNewsCmtList(long postId, int newsNum) {
		ResultReplyList resultReplyList = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		// Comments are listed as posts of type 8 in region type 512, with the parent post's id as
		// the region id; this URL carries neither a page nor a max_ts segment.
		urlBuilder.append(PostListConst.REGION_TYPE)
				  .append(512)
				  .append(PostListConst.REGION_ID).append(postId)
				  .append(PostListConst.POST_TYPE).append(8)				  
				  .append(PostListConst.SIZE).append(newsNum);
		resultReplyList = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultReplyList.class, null);
		return resultReplyList;
	}
	
	/**
	 * method to get News CommentList
	 * @param postId
	 * @param page
	 * @param newsNum
	 * @return ResultReplyList
	 */
	@Override
	public ResultReplyList getNewsCmtList(long postId, int page, int newsNum) {
		ResultReplyList resultReplyList = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		// Adds /page/ before size; postId 42, page 2 and newsNum 20 give
		// /region_type/512/region_id/42/post_type/8/page/2/size/20.
		urlBuilder.append(PostListConst.REGION_TYPE)
		  .append(512)
		  .append(PostListConst.REGION_ID).append(postId)
		  .append(PostListConst.POST_TYPE).append(8) 
		  .append(PostListConst.PAGE).append(page)
		  .append(PostListConst.SIZE).append(newsNum);
		resultReplyList = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultReplyList.class, null);
		return resultReplyList;
	}
	/**
	 * method to load more ReplyList
	 * @param postId
	 * @param maxTs
	 * @param newsNum
	 * @return ResultReplyList
	 */
	@Override
	public ResultReplyList getMoreNewsCmtList(long postId, long maxTs, int newsNum) {
		ResultReplyList resultReplyList = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_list");
		// Pages by timestamp instead of page number; max_ts sits after post_type, and size comes
		// last.
		urlBuilder.append(PostListConst.REGION_TYPE)
				  .append(512)
				  .append(PostListConst.REGION_ID).append(postId)
				  .append(PostListConst.POST_TYPE).append(8)
				  .append(PostListConst.MAX_TS).append(maxTs)
				  .append(PostListConst.SIZE).append(newsNum);
		resultReplyList = processRequestAndParse(RequestType.GET,
				urlBuilder.toString(), ResultReplyList.class, null);
		return resultReplyList;
	}
	/**
	 * method to add comment under a News post
	 * @param postId
	 * @param commentContent
	 * @return ReplyInfoBean
	 */
	@Override
	public ReplyInfoBean postNewsComment(long postId, String commentContent) {
		ReplyInfoBean replyInfoBean = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/posts_post");
		Gson gson = new Gson();
		// The comment travels in a POST body rather than the path, with the same region type 512,
		// region id and post type 8 used to list comments, plus the text. Gson serializes
		// PostParams, so its field names become the JSON keys.
		PostParams	postParams = new PostParams();
		postParams.setPost_type(8);
		postParams.setRegion_type(512);
		postParams.setRegion_id(postId);			
		postParams.setContent(commentContent);		
		String jsonStr = gson.toJson(postParams);
		JSONObject json;
		json = null;
		try {
			// The Gson output is parsed again because processRequestAndParse takes a JSONObject;
			// if that fails, json stays null and is passed along as is.
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		replyInfoBean = processRequestAndParse(RequestType.POST, urlBuilder.toString(),
				ReplyInfoBean.class, json);
		return replyInfoBean;
	}
	/**
	 * method to add Praise under a News post
	 * @param postId
	 * @return PraiseInfoBean
	 */
	@Override
	public PraiseInfoBean createPraise(long postId) {
		PraiseInfoBean praiseRetBean = null;
		// Creates a praise with a JSON body built from PostPraiseParams, holding atype "p", post
		// type 3 and the post id.
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/uia_api_posts");
		Gson gson = new Gson();
		PostPraiseParams postPraiseBean = new PostPraiseParams();
		postPraiseBean.setAtype("p");
		postPraiseBean.setPostType(3);
		postPraiseBean.setPostId(postId);
		String jsonStr = gson.toJson(postPraiseBean);
		JSONObject json;
		json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		praiseRetBean = processRequestAndParse(RequestType.POST, urlBuilder.toString(),
				PraiseInfoBean.class, json);
		return praiseRetBean;
	}
	/**
	 * method to cancel Praise of a News post
	 * @param postId
	 * @return PraiseInfoBean
	 */
	@Override
	public PraiseInfoBean cancelPraise(long postId) {
		PraiseInfoBean praiseRetBean = null;
		// Sends DELETE with no body, so atype, post type and id move into the path as
		// /atype/p/post_type/3/post_id/<id>, which are the same values createPraise sends in its
		// body.
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL	+ "/mg/api/aid/uia_api_posts_del");
		urlBuilder.append(PraiseConst.ATYPE)
		.append("p")
		.append(PraiseConst.POST_TYPE)
		.append(3)
		.append(PraiseConst.POST_ID).append(postId);
		praiseRetBean = processRequestAndParse(RequestType.DELETE, urlBuilder.toString(),
				PraiseInfoBean.class, null);
		return praiseRetBean;
	}
	
	/**
	 * Same as createPraise except for post type 6, which matches the value used by
	 * getPicNewsDetail.
	 */
	@Override
	public PraiseInfoBean createPicPraise(long postId) {
		PraiseInfoBean praiseRetBean = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/uia_api_posts");
		Gson gson = new Gson();
		PostPraiseParams postPraiseBean = new PostPraiseParams();
		postPraiseBean.setAtype("p");
		postPraiseBean.setPostType(6);
		postPraiseBean.setPostId(postId);
		String jsonStr = gson.toJson(postPraiseBean);
		JSONObject json;
		json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		praiseRetBean = processRequestAndParse(RequestType.POST, urlBuilder.toString(),
				PraiseInfoBean.class, json);
		return praiseRetBean;
	}
	
	/**
	 * DELETE counterpart of createPicPraise; the path carries post type 6 in place of
	 * cancelPraise's 3.
	 */
	@Override
	public PraiseInfoBean cancelPicPraise(long postId) {
		PraiseInfoBean praiseRetBean = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL	+ "/mg/api/aid/uia_api_posts_del");
		urlBuilder.append(PraiseConst.ATYPE)
		.append("p")
		.append(PraiseConst.POST_TYPE)
		.append(6)
		.append(PraiseConst.POST_ID).append(postId);
		praiseRetBean = processRequestAndParse(RequestType.DELETE, urlBuilder.toString(),
				PraiseInfoBean.class, null);
		return praiseRetBean;
	}
	
	/**
	 * method to request praise list first page
	 * @param postId
	 * @param num
	 * @return ResultPraise
	 */
	@Override
	public ResultPraise getNewsPraiseList(long postId, int num) {
		ResultPraise resultPraise = null;
		// The praise list is fixed to post type 3, and the URL carries neither page nor max_ts,
		// for example /post_type/3/post_id/42/size/20.
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/praise_api_list");
		urlBuilder.append(PraiseListConst.POST_TYPE)
				  .append(3)
				  .append(PraiseListConst.POST_ID).append(postId)
				  .append(PraiseListConst.SIZE).append(num);
		resultPraise = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultPraise.class, null);
		return resultPraise;
	}
	
	/**
	 * method to request praise list subsequent pages
	 * @param postId
	 * @param maxTs
	 * @param num
	 * @return ResultPraise
	 */
	@Override
	public ResultPraise getMoreNewsPraiseList(long postId, long maxTs, int num) {
		ResultPraise resultPraise = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/praise_api_list");
		// Adds /max_ts/ between post_id and size to fetch further praise entries by timestamp.
		urlBuilder.append(PraiseListConst.POST_TYPE)
				  .append(3)
				  .append(PraiseListConst.POST_ID).append(postId)
				  .append(PraiseListConst.MAX_TS).append(maxTs)
				  .append(PraiseListConst.SIZE).append(num);
		resultPraise = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultPraise.class, null);
		return resultPraise;
	}
	
	/**
	 * method to request a given page of the praise list
	 * @param postId
	 * @param page
	 * @param num
	 * @return ResultPraise
	 */
	@Override
	public ResultPraise getNewsPraiseList(long postId, int page, int num) {
		ResultPraise resultPraise = null;
		StringBuilder urlBuilder = new StringBuilder(ForumConfig.HOST_URL + "/mg/api/aid/praise_api_list");
		// Adds /page/ between post_id and size to request a numbered page of the praise list.
		urlBuilder.append(PraiseListConst.POST_TYPE)
				  .append(3)
				  .append(PraiseListConst.POST_ID).append(postId)
				  .append(PraiseListConst.PAGE).append(page)
				  .append(PraiseListConst.SIZE).append(num);
		resultPraise = processRequestAndParse(RequestType.GET, urlBuilder.toString(),
				ResultPraise.class, null);
		return resultPraise;
	}

	/**
	 * Segment names for posts_list; each starts and ends with a slash, so it sits between the
	 * value appended before it and the value appended after it.
	 */
	private static final class PostListConst {
		public static final String REGION_TYPE = "/region_type/";
		public static final String REGION_ID = "/region_id/";
		public static final String POST_TYPE = "/post_type/";
		public static final String MAX_TS = "/max_ts/";
		public static final String SIZE = "/size/";
		public static final String PAGE = "/page/";
	}
	
	/**
	 * Segment names for posts_detail, following the same slash-delimited name/value pattern.
	 */
	private static final class PostDetialConst {
		public static final String POST_TYPE = "/post_type/";
		public static final String POST_ID = "/post_id/";
	}
	
	/**
	 * Segment names for uia_api_posts_del, where praise deletion carries its parameters in the
	 * path.
	 */
	private static final class PraiseConst {
		public static final String ATYPE = "/atype/";
		public static final String POST_TYPE = "/post_type/";
		public static final String POST_ID = "/post_id/";
	}
	
	/**
	 * Segment names for praise_api_list, covering both the max_ts and page styles of paging.
	 */
	private static final class PraiseListConst {
		public static final String POST_TYPE = "/post_type/";
		public static final String POST_ID = "/post_id/";
		public static final String MAX_TS = "/max_ts/";
		public static final String SIZE = "/size/";
		public static final String PAGE = "/page/";
	}
}
