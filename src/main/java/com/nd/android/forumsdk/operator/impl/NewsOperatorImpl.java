/*
 * Wraps the news remote interface and the local news DAO so that network failures come back as
 * result codes rather than exceptions. Each remote method builds an empty result of its return
 * type, replaces it with the object newsCom returns, and in the catch sets code 999 and the
 * exception's message. getNewsHomePage is the only method that also writes: a successful response
 * is inserted through the news DAO. getNewsHomePageFromLocal reads from that same DAO.
 */
package com.nd.android.forumsdk.operator.impl;

import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.PraiseInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.com.ForumHttpFactory;
import com.nd.android.forumsdk.business.com.http.INewsCom;
import com.nd.android.forumsdk.business.db.ForumDBFactory;
import com.nd.android.forumsdk.operator.INewsOperator;

public class NewsOperatorImpl implements INewsOperator {

	/**
	 * Remote news interface, taken once from the ForumHttpFactory singleton in the constructor and
	 * shared by every remote call; the DAO, by contrast, is looked up from ForumDBFactory on each
	 * use.
	 */
	private INewsCom newsCom = null;

	public NewsOperatorImpl() {
		newsCom = ForumHttpFactory.getInstance().getNewsCom();
	}

	@Override
	public ResultNewsList getNewsHomePageFromLocal(int newsNum) {
		// Passes newsNum to the DAO; any exception yields a fresh ResultNewsList instead of
		// propagating, and unlike the remote methods no 999 code is set, so that result keeps
		// whatever defaults its constructor gives.
		ResultNewsList newsList = null;
		try{
		    newsList = ForumDBFactory.getInstance().getNewsDao().getNewsList(newsNum);
		}catch(Exception e){
			newsList = new ResultNewsList();
		}
		return newsList;
	}

	@Override
	public ResultNewsList getNewsHomePage(int newsNum) {
		// Placeholder so the catch has an object to mark if the remote call throws before obj is
		// reassigned.
		ResultNewsList obj = new ResultNewsList();
		try {
			obj = newsCom.getNewsHomePage(newsNum);
			// Only a successful response is stored, so a failed fetch leaves what
			// getNewsHomePageFromLocal can read unchanged.
			if(obj.isSuccess()){
				ForumDBFactory.getInstance().getNewsDao().insertNewsList(obj);
			}
		} catch (Exception e) {
			// The catch marks whatever obj holds at that point: the placeholder if the remote call
			// threw, or the fetched list itself if the DAO insert threw, in which case the list
			// keeps its data but reports 999.
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultNewsList getMoreNewsHomePage(long maxTs, int newsNum) {
		ResultNewsList obj = new ResultNewsList();
		try {
			// Nothing is written to the DAO here, so from this class the DAO only ever receives
			// results of getNewsHomePage.
			obj = newsCom.getMoreNewsHomePage(maxTs, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public NewsInfoBean getNewsDetail(long newsId) {
		NewsInfoBean obj = new NewsInfoBean();
		try {
			// The plain, picture and topic detail methods differ only in which newsCom call they
			// make; each returns the bean from that call unchanged on success.
			obj = newsCom.getNewsDetail(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public NewsInfoBean getPicNewsDetail(long newsId) {
		NewsInfoBean obj = new NewsInfoBean();
		try {
			obj = newsCom.getPicNewsDetail(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public NewsInfoBean getTopicNewsDetail(long newsId) {
		NewsInfoBean obj = new NewsInfoBean();
		try {
			obj = newsCom.getTopicNewsDetail(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultNewsList getTopicNewsList(long topicId, int newsNum) {
		ResultNewsList obj = new ResultNewsList();
		try {
			obj = newsCom.getTopicNewsList(topicId, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultNewsList getMoreTopicNewsList(long topicId, long maxTs, int newsNum) {
		ResultNewsList obj = new ResultNewsList();
		try {
			obj = newsCom.getMoreTopicNewsList(topicId, maxTs, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultReplyList getNewsCmtList(long newsId, int page, int newsNum) {
		ResultReplyList obj = new ResultReplyList();
		try {
			// Overload with an explicit page; the two-argument version below omits page, and
			// getMoreNewsCmtList passes maxTs instead.
			obj = newsCom.getNewsCmtList(newsId, page, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultReplyList getNewsCmtList(long newsId, int newsNum) {
		ResultReplyList obj = new ResultReplyList();
		try {
			obj = newsCom.getNewsCmtList(newsId, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultReplyList getMoreNewsCmtList(long newsId, long maxTs, int newsNum) {
		ResultReplyList obj = new ResultReplyList();
		try {
			obj = newsCom.getMoreNewsCmtList(newsId, maxTs, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ReplyInfoBean postNewsComment(long newsId, String content) {
		ReplyInfoBean obj = new ReplyInfoBean();
		try {
			obj = newsCom.postNewsComment(newsId, content);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public PraiseInfoBean createPraise(long newsId) {
		PraiseInfoBean obj = new PraiseInfoBean();
		try {
			// Praise and cancel for ordinary news are separate remote calls from the picture-news
			// ones below; this wrapper adds nothing but the 999 mapping.
			obj = newsCom.createPraise(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public PraiseInfoBean cancelPraise(long newsId) {
		PraiseInfoBean obj = new PraiseInfoBean();
		try {
			obj = newsCom.cancelPraise(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public PraiseInfoBean createPicPraise(long newsId) {
		PraiseInfoBean obj = new PraiseInfoBean();
		try {
			obj = newsCom.createPicPraise(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public PraiseInfoBean cancelPicPraise(long newsId) {
		PraiseInfoBean obj = new PraiseInfoBean();
		try {
			obj = newsCom.cancelPicPraise(newsId);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultPraise getNewsPraiseList(long newsId, int page, int newsNum) {
		ResultPraise obj = new ResultPraise();
		try {
			obj = newsCom.getNewsPraiseList(newsId, page, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultPraise getNewsPraiseList(long newsId, int newsNum) {
		ResultPraise obj = new ResultPraise();
		try {
			obj = newsCom.getNewsPraiseList(newsId, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}

	@Override
	public ResultPraise getMoreNewsPraiseList(long newsId, long maxTs, int newsNum) {
		ResultPraise obj = new ResultPraise();
		try {
			obj = newsCom.getMoreNewsPraiseList(newsId, maxTs, newsNum);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
		}
		return obj;
	}
}
