/*
 * Declares the news service calls: list and detail reads, comment and praise listing, praise
 * toggling for plain and picture news, and posting a comment. Lists come in two forms: a first
 * request numbered by page, and getMore variants that take a last id with a count instead of a
 * page.
 */
package com.nd.android.forumsdk.business.com.http;

import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.PraiseInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;

public interface INewsCom {

	public ResultNewsList getNewsHomePage(int page);

	public ResultNewsList getMoreNewsHomePage(long lastId, int count);

	public ResultNewsList getTopicNewsList(long id, int count);

	public ResultNewsList getMoreTopicNewsList(long id, long lastId, int count);

	public NewsInfoBean getNewsDetail(long news_id);

	public NewsInfoBean getPicNewsDetail(long newsId);

	public NewsInfoBean getTopicNewsDetail(long newsId);

	public ResultReplyList getNewsCmtList(long newsId, int page);

	/**
	 * Overload of the method above with an explicit count; the two-argument form leaves the count
	 * to the implementation.
	 */
	public ResultReplyList getNewsCmtList(long newsId, int page, int count);

	public ResultReplyList getMoreNewsCmtList(long newsId, long replyId,
			int count);

	public ResultPraise getNewsPraiseList(long newsId, int pageNum);

	public ResultPraise getNewsPraiseList(long newId, int page, int count);

	public PraiseInfoBean createPraise(long newsId);

	public PraiseInfoBean cancelPraise(long newsId);

	public PraiseInfoBean createPicPraise(long picNewsId);

	public PraiseInfoBean cancelPicPraise(long picNewsId);

	/**
	 * Continues a praise list from usrId with a count, where the page-based overloads above take a
	 * page number instead.
	 */
	public ResultPraise getMoreNewsPraiseList(long newsId, long usrId, int count);

	public ReplyInfoBean postNewsComment(long newsId, String content);

}
