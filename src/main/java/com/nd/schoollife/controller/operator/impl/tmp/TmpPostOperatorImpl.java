/*
 * Serves forum post operations in two ways. Six methods (send post, team posts, community posts,
 * create comment, create reply, message-box count) pass straight to the IPostCom obtained in the
 * constructor. They turn any thrown exception into a result carrying code 999 and the exception
 * message. Many of the other reads and writes block the calling thread for two to three seconds
 * and then build their result in memory from hard-coded values, ignoring most of their arguments.
 * The only state is the postCom field, which is set once at construction and read only by the six
 * HTTP-backed methods.
 */
package com.nd.schoollife.controller.operator.impl.tmp;

import android.util.Log;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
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
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.MyReceiveAtBean;
import com.nd.android.forumsdk.business.bean.structure.MyReceiveCommentBean;
import com.nd.android.forumsdk.business.bean.structure.MyReceivePraise;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.android.forumsdk.business.bean.structure.PraiseUserInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.android.forumsdk.business.com.ForumHttpFactory;
import com.nd.android.forumsdk.business.com.http.IPostCom;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.android.forumsdk.operator.IPostOperator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TmpPostOperatorImpl implements IPostOperator {

	/**
	 * Network access object for post requests. It is assigned once in the constructor and never
	 * replaced, and only the methods that delegate over HTTP read it.
	 */
	private IPostCom postCom;
	
	public TmpPostOperatorImpl(){
		// Resolved eagerly from the factory singleton, so the HTTP-backed methods can call it
		// directly without checking whether it has been initialised.
		postCom = ForumHttpFactory.getInstance().getPostCom();
	}
	
	/**
	 * 发帖  - HTTP
	 * 
	 */
	@Override
	public PostInfoBean sendPost(PostParams postParams) {
		// The bean is created before the call so that the catch block has an object to stamp. When
		// sendPost throws, the assignment never happens, and this empty bean is returned with code
		// 999 and the exception message. Otherwise whatever postCom returns replaces it.
		PostInfoBean obj = new PostInfoBean();
		try {
			obj = postCom.sendPost(postParams);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			// Logs the code and message just set, so that failures show in logcat even though the
			// caller only receives the result bean.
			Log.e("PostOperatorImpl", "sendPost  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "+obj.getResultMsg());
		}
		return obj;
	}

	/**
	 * 删帖
	 * 
	 */
	@Override
	public PostInfoBean deletePost(long postId) {
		PostInfoBean obj = new PostInfoBean();
		try {
			// Blocks the calling thread for two seconds; postId is never read.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the sleep is interrupted, the stack trace is printed and execution falls through, so
		// the result still reports code 200 with the success message.
		obj.setResultCode(200);
		obj.setResultMsg("帖子删除成功！");
		return obj;
	}

	/**
	 * 获取热门帖列表
	 * 
	 */
	@Override
	public ResultHotPostList getHotPosts(long ghostVersion, int page, int size, int replys) {
		// page, size and replys are ignored. The result always holds 20 posts with count 20, and
		// ghostVersion only feeds the version fields.
		ResultHotPostList obj = new ResultHotPostList();
		try {
			// The sleep shares one try block with the whole list build. An interruption therefore
			// skips everything after it and returns a result with no code, posts or version fields
			// set.
			Thread.sleep(2000);
			obj.setCount(20);
			List<PostInfoBean> listP = new ArrayList<PostInfoBean>();
			for(int i=0;i<20;i++){
				PostInfoBean pib = new PostInfoBean();
				UserInfoBean user = new UserInfoBean();
				user.setNickname("王小锤"+i);
				user.setSysavatar(123123);
				user.setUid(36917);
				pib.setUser_info(user);
				pib.setPost_time((int)(new Date().getTime()-10000l));
				pib.setPraises(i+30);
				StringBuffer sb = new StringBuffer();
				sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
				sb.append("www.baidu.com");
				sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
				sb.append("自制土豆泥[色4]");
				pib.setArticle(sb.toString());
				ScopeInfoBean sib = new ScopeInfoBean();
				sib.setName("xxx小组或社团"+i);
				// Scope type alternates by index: even i gives type 1 and odd i gives type 2, so
				// post 0 has type 1 and post 1 has type 2.
				sib.setType(i%2==0?1:2);
				pib.setScope(sib);
				pib.setReplys(100);
				
				List<FileInfoBean> fibList = new ArrayList<FileInfoBean>();
				// Every post gets four file entries with fids 12321 through 12324.
				for(int j=0;j<4;j++){
					FileInfoBean fibs = new FileInfoBean();
					fibs.setFid(12321 + j);
					fibList.add(fibs);
				}
				pib.setFile_info(fibList);
				
				// Even-indexed posts are flagged as praised (1) and odd-indexed ones as not
				// praised (0).
				if(i%2==0)
				    pib.setPraised(1);
				else
				    pib.setPraised(0);
				// Tids are the current time minus 5000 plus the index, so within one call they
				// rise by one per post. For example, at time T post 3 gets T - 4997.
				pib.setTid(new Date().getTime() - 5000 + i);
				List<PostInfoBean> cList = new ArrayList<PostInfoBean>();
				// Each post gets two nested post beans with tids 99 and 100. Only the second (j ==
				// 1) carries four files, and both reuse the article text prefixed with the outer
				// post index.
				for(int j=0;j<2;j++){
					PostInfoBean cib = new PostInfoBean();
					cib.setTid(99+j);
					UserInfoBean u = new UserInfoBean();
					if(j==1){
						u.setNickname("柯景腾");
						u.setUid(36917);
						cib.setUser_info(u);
						cib.setContent(i+sb.toString());
						List<FileInfoBean> cibList = new ArrayList<FileInfoBean>();
						for(int k=0;k<4;k++){
							FileInfoBean cibs = new FileInfoBean();
							cibs.setFid(12321 + k);
							cibList.add(cibs);
						}
						cib.setFile_info(cibList);
						cib.setPost_time(new Date().getTime());
					}else{
						u.setNickname("精钢狼");
						u.setUid(36917);
						cib.setUser_info(u);
						cib.setContent(i+sb.toString());
						cib.setPost_time(new Date().getTime());
					}
					cList.add(cib);
				}
				pib.setPost_info(cList);
				listP.add(pib);
			}
			obj.setGhost_v(ghostVersion);
			// 随机模拟是否有新版本
			if(new Date().getTime()%2==0){
				obj.setLatest_v(new Date().getTime());
			}else{
				obj.setLatest_v(ghostVersion);
			}
			obj.setPosts(listP);
			obj.setResultCode(200);
			obj.setResultMsg("查询列表成功");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取我参与到的动态信息列表，即订阅帖列表
	 */
	@Override
	public ResultMyRssPostList getMyRssList(int size, long activeGt, long activeLt){
		// Builds exactly size entries. activeGt is never read, and activeLt only selects the
		// result code.
		ResultMyRssPostList obj = new ResultMyRssPostList();
		try {
			// Three-second sleep. As in the hot list, an interruption skips the rest of the try
			// block and leaves the result without posts or a message.
			Thread.sleep(3000);
			// The code set here is provisional; the check on activeLt further down always decides
			// the final value.
			obj.setCount(size);
			obj.setResultCode(200);
			List<PostWithActiveBean> listP = new ArrayList<PostWithActiveBean>();
			// A size of zero or less produces an empty list, while count still reports that size.
			for(int i=0;i<size;i++){
				PostWithActiveBean plb = new PostWithActiveBean();
				PostInfoBean pib = new PostInfoBean();
				UserInfoBean user = new UserInfoBean();
				user.setNickname("王小锤"+i);
				user.setSysavatar(123);
				user.setUid(36917);
				pib.setUser_info(user);
				pib.setPost_time((int)(new Date().getTime()-10000l));
				pib.setPraises(i+30);
				StringBuffer sb = new StringBuffer();
				sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
				sb.append("www.baidu.com");
				sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
				sb.append("自制土豆泥[色4]");
				pib.setArticle(sb.toString());
                pib.setReplys(100);
				List<FileInfoBean> fibList = new ArrayList<FileInfoBean>();
				for(int j=0;j<4;j++){
					FileInfoBean fibs = new FileInfoBean();
					fibs.setFid(12321 + j);
					fibList.add(fibs);
				}
				pib.setFile_info(fibList);
				if(i%2==0)
				    pib.setPraised(1);
				else
				    pib.setPraised(0);
				ScopeInfoBean sib = new ScopeInfoBean();
				sib.setName("xxx小组或社团"+i);
				pib.setScope(sib);
				// Tids start 100000 below the current time and rise by the index.
				pib.setTid(new Date().getTime() - 100000 + i);
				List<PostInfoBean> cList = new ArrayList<PostInfoBean>();
				for(int j=0;j<2;j++){
					PostInfoBean cib = new PostInfoBean();
					cib.setTid(99+j);
					UserInfoBean u = new UserInfoBean();
					if(j==1){
						u.setSysavatar(123+j);
						u.setNickname("星爵@-@");
						u.setUid(36917);
						cib.setUser_info(u);
						cib.setContent(i+sb.toString());
						List<FileInfoBean> cfibList = new ArrayList<FileInfoBean>();
						// In this list the second nested bean carries two files (fids 12321 and
						// 12322) instead of four.
						for(int k=0;k<2;k++){
							FileInfoBean fibs = new FileInfoBean();
							fibs.setFid(12321 + k);
							cfibList.add(fibs);
						}
						cib.setFile_info(cfibList);
						cib.setPost_time(new Date().getTime());
					}else{
						u.setSysavatar(123);
						u.setNickname("精钢狼");
						u.setUid(36917);
						cib.setUser_info(u);
						cib.setContent(i+"哈哈哈，果然是神贴!"+sb.toString());
						cib.setPost_time(new Date().getTime());
					}
					cList.add(cib);
				}
				pib.setPost_info(cList);
				// Activity timestamps step back 10000 ms per entry, so the list runs newest first.
				// For example, entry 0 is now and entry 3 is now minus 30000.
				plb.setActive(new Date().getTime() - 10000*i);
				plb.setPost(pib);
				listP.add(plb);
			}
			obj.setPosts(listP);
			// activeLt equal to 88 yields code 400; any other value yields 200. The posts are
			// attached in both cases.
			if(activeLt==88){
				obj.setResultCode(400);
			}else{
				obj.setResultCode(200);
			}
			// max_active and min_active come from the clock rather than from the entries, and they
			// always span a 10000 ms window.
			obj.setMax_active(new Date().getTime());
			obj.setMin_active(new Date().getTime() - 10000);
			obj.setResultMsg("查询列表成功");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
     * 获取我参与到的动态信息列表，即订阅帖列表
     */
	@Override
	public ResultMyRssPostList getMyRssListOffLine(int size){
	    return null;
	}

	/**
	 * 获取小组帖列表  - HTTP
	 *
	 */
	@Override
    public ResultPostList getTeamPosts(long teamID, long activeGt, long activeLt, int size) {
	    // Same pattern as sendPost: the preallocated bean is returned, stamped with code 999, only
	    // when postCom throws.
	    ResultPostList obj = new ResultPostList();
        try {
            obj = postCom.getTeamPosts(teamID, activeGt, activeLt, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getTeamPosts  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "+obj.getResultMsg());
        }
        return obj;
    }
	
	/**
     * 获取社团帖列表  - HTTP
     *
     */
    @Override
    public ResultPostList getCommunityPosts(long communityID, long activeGt, long activeLt, int size) {
        // Delegates with the same failure handling as the team list: an exception becomes code 999
        // carrying its message.
        ResultPostList obj = new ResultPostList();
        try {
            obj = postCom.getCommunityPosts(communityID, activeGt, activeLt, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getCommunityPosts  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "+obj.getResultMsg());
        }
        return obj;
    }

	/**
	 * 获取帖子详情
	 * 
	 */
	@Override
	public PostInfoBean getPostDetail(long postId) {

		// postId is ignored and no delay is applied, so every id gets the same detail immediately.
		PostInfoBean pib = new PostInfoBean();
		UserInfoBean user = new UserInfoBean();
		user.setNickname("风信子");
		user.setSysavatar(123);
		user.setUid(36917);
		
		ScopeInfoBean sib = new ScopeInfoBean();
		// Fixed scope with id 3434 and type 1.
		sib.setId(3434);
		sib.setType(1);
		pib.setScope(sib);
		
		pib.setUser_info(user);
		pib.setPost_time((int)(new Date().getTime()-10000l));
		pib.setPraises(120);
		StringBuffer sb = new StringBuffer();
		sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
		sb.append("www.baidu.com");
		sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
		sb.append("自制土豆泥[色4]");
		pib.setArticle(sb.toString());
		List<UserInfoBean> puList = new ArrayList<UserInfoBean>();
		// Ten praising users with uids 36917 through 36926 and nicknames suffixed with their
		// index.
		for(int i=0;i<10;i++){
			UserInfoBean pUser = new UserInfoBean();
			pUser.setUid(36917+i);
			pUser.setNickname("RunningMan"+i);
			puList.add(pUser);
		}
		List<FileInfoBean> fibList = new ArrayList<FileInfoBean>();
		for(int j=0;j<4;j++){
			FileInfoBean fibs = new FileInfoBean();
			fibs.setFid(12321 + j);
			fibList.add(fibs);
		}
		pib.setFile_info(fibList);
		pib.setPraisor(puList);
		// Only the result code is set; no result message is assigned.
		pib.setResultCode(200);
		return pib;
	}

	/**
	 * 创建新回帖  - HTTP
	 * 
	 */
	@Override
	public PostInfoBean createComment(PostParams postParams) {
		// Delegates to postCom; on an exception the empty bean is returned with code 999 and the
		// message.
		PostInfoBean obj = new PostInfoBean();
		try {
			obj = postCom.createComment(postParams);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("PostOperatorImpl", "createComment  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "+obj.getResultMsg());
		}
		return obj;
	}

	/**
	 * 删除回帖
	 * 
	 */
	@Override
	public PostInfoBean deleteComment(long commentID) {
		PostInfoBean obj = new PostInfoBean();
		try {
			// Two-second block with commentID unused. The result is code 200 even if the sleep is
			// interrupted, because the code is set after the catch.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		obj.setResultCode(200);
		obj.setResultMsg("回帖删除成功！");
		return obj;
	}

	/**
	 * 获取回帖详情
	 * 
	 */
	@Override
	public PostInfoBean getCommentDetail(long commentID) {
		// Builds the same detail as getPostDetail but without the praiser list. commentID is
		// ignored and no delay is applied.
		PostInfoBean pib = new PostInfoBean();
		UserInfoBean user = new UserInfoBean();
		user.setNickname("风信子");
		user.setSysavatar(123);
		user.setUid(36917);
		
		ScopeInfoBean sib = new ScopeInfoBean();
		sib.setId(3434);
		sib.setType(1);
		pib.setScope(sib);
		
		pib.setUser_info(user);
		pib.setPost_time((int)(new Date().getTime()-10000l));
		pib.setPraises(120);
		StringBuffer sb = new StringBuffer();
		sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
		sb.append("www.baidu.com");
		sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
		sb.append("自制土豆泥[色4]");
		pib.setArticle(sb.toString());
		
		List<FileInfoBean> fibList = new ArrayList<FileInfoBean>();
		for(int j=0;j<4;j++){
			FileInfoBean fibs = new FileInfoBean();
			fibs.setFid(12321 + j);
			fibList.add(fibs);
		}
		pib.setFile_info(fibList);
		pib.setResultCode(200);
		return pib;
	}

	/**
	 * 获取帖子层主回帖列表
	 * 
	 */
	@Override
	public ResultPostList getCommentList(long postID, int page, int size, int replys) {
		// postID, page, size and replys are all ignored. The result always holds 20 items and a
		// total of 100.
		ResultPostList obj = new ResultPostList();
		try {
			Thread.sleep(2000);
			obj.setTotal(100);
			List<PostInfoBean> listP = new ArrayList<PostInfoBean>();
			for(int i=0;i<20;i++){
				PostInfoBean pib = new PostInfoBean();
				UserInfoBean user = new UserInfoBean();
				user.setNickname("王小锤"+i);
				user.setSysavatar(123);
				user.setUid(36917);
				pib.setUser_info(user);
				pib.setPost_time((int)(new Date().getTime()-10000l));
				pib.setPraises(i+30);
				StringBuffer sb = new StringBuffer();
				sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
				sb.append("www.baidu.com");
				sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
				sb.append("自制土豆泥[色4]");
				pib.setArticle(sb.toString());
				ScopeInfoBean sib = new ScopeInfoBean();
				sib.setName("xxx小组或社团"+i);
				sib.setType(i%2==0?1:2);
				pib.setScope(sib);
				pib.setReplys(100);
				
				List<FileInfoBean> fibList = new ArrayList<FileInfoBean>();
				for(int j=0;j<4;j++){
					FileInfoBean fibs = new FileInfoBean();
					fibs.setFid(12321 + j);
					fibList.add(fibs);
				}
				pib.setFile_info(fibList);
				
				if(i%2==0)
				    pib.setPraised(1);
				else
				    pib.setPraised(0);
				pib.setTid(new Date().getTime() - 5000 + i);
				// Each item gets two replies whose rids are the strings "99" and "100".
				List<ReplyInfoBean> rList = new ArrayList<ReplyInfoBean>();
				for(int j=0;j<2;j++){
					ReplyInfoBean rib = new ReplyInfoBean();
					rib.setRid((99+j)+"");
					UserInfoBean u = new UserInfoBean();
					if(j==1){
						u.setNickname("柯景腾");
						u.setUid(36917);
						rib.setUser(u);
						rib.setContent(i+sb.toString());
						rib.setPost_time(new Date().getTime());
					}else{
						u.setNickname("精钢狼");
						u.setUid(36917);
						rib.setUser(u);
						rib.setContent(i+sb.toString());
						rib.setContent(i+sb.toString());
						rib.setPost_time(new Date().getTime());
					}
					rList.add(rib);
				}
				// Overrides the reply count of 100 set above, so item i reports i + 20 replies;
				// for example, item 5 reports 25.
				pib.setReplys(i+20);
				pib.setReply_info(rList);
				listP.add(pib);
			}
			obj.setData(listP);
			obj.setResultCode(200);
			obj.setResultMsg("查询列表成功");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 创建回复  - HTTP
	 * 
	 */
	@Override
	public ReplyInfoBean createReply(PostParams postParams) {
		// Delegates to postCom; a thrown exception turns the preallocated reply bean into a
		// code-999 result.
		ReplyInfoBean obj = new ReplyInfoBean();
		try {
			obj = postCom.createReply(postParams);
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("PostOperatorImpl", "createReply  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "+obj.getResultMsg());
		}
		return obj;
	}

	/**
	 * 删除评论
	 * 
	 */
	@Override
	public ReplyInfoBean deleteReply(long replyID) {
		ReplyInfoBean obj = new ReplyInfoBean();
		try {
			// Two-second block, after which code 200 is returned unconditionally; replyID is never
			// read.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		obj.setResultCode(200);
		obj.setResultMsg("评论删除成功！");
		return obj;
	}

	/**
	 * 获取回复列表
	 * 
	 */
	@Override
	public ResultReplyList getReplyList(long commentID, int page, int size) {
		// Total is fixed at 100 whatever page is requested. commentID and page are never read.
		ResultReplyList obj = new ResultReplyList();
		obj.setTotal(100);
		// Catches any Exception, and the list is built after the try block. The replies are
		// therefore still returned if the sleep is cut short.
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<ReplyInfoBean> list = new ArrayList<ReplyInfoBean>();
		// Produces exactly size replies; a size of zero or less yields an empty list.
		for(int i=0;i<size;i++){
			ReplyInfoBean rib = new ReplyInfoBean();
			StringBuffer sb = new StringBuffer();
			sb.append("www.baidu.com");
			sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
			sb.append("自制土豆泥[色4]");
			rib.setContent(sb.toString());
			// Rids are strings counting up from 423423. Post times step back 10000 ms per reply,
			// so reply 2 is 20000 ms old.
			rib.setRid((423423 + i)+"");
			rib.setPost_time(new Date().getTime()-10000*i);
			UserInfoBean uib= new UserInfoBean();
			uib.setNickname("白小虾"+i);
			uib.setUid(34234);
			rib.setUser(uib);
			list.add(rib);
		}
		obj.setResultCode(200);
		obj.setData(list);
		return obj;
	}

	/**
	 * 获取我的消息盒子未读取帖数量  - HTTP
	 * 
	 */
	@Override
	public ResultGetMsgNumtips getMsgBoxCount() {
		ResultGetMsgNumtips obj = new ResultGetMsgNumtips();
		try {
			// Delegates to postCom; on an exception the empty count bean is returned with code 999
			// and the message.
			obj = postCom.getMsgBoxCount();
		} catch (Exception e) {
			obj.setResultCode(999);
			obj.setResultMsg(e.getMessage());
			Log.e("PostOperatorImpl", "getMsgBoxCount  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "+obj.getResultMsg());
		}
		return obj;
	}

	/**
	 * 获取我收到的评论
	 * 
	 */
	@Override
	public ResultGetMyReceiveComment getMyReceiveComment(int page, int size) {
		// This sleep and the next run back to back, so the call blocks for about four seconds.
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResultGetMyReceiveComment obj = new ResultGetMyReceiveComment();
		List<MyReceiveCommentBean> list = new ArrayList<MyReceiveCommentBean>();
		try {
			Thread.sleep(2000);
			// The total of 60 is set inside the second try block, so an interruption of that sleep
			// leaves it unset while items are still built.
			obj.setTotal(60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int psize = size;
		// Page 3 returns a short page: psize = size - size/2 with integer division. For example,
		// size 10 gives 5 and size 7 gives 4. Every other page returns size items.
		if(page==3){
			psize=psize - size/2;
		}
		for(int i=0;i<psize;i++){
			MyReceiveCommentBean item = new MyReceiveCommentBean();
			ReplyInfoBean rib = new ReplyInfoBean();
			rib.setContent("我评论的内容我评论的内容我评论的内容我评论的内容我评论的内容我评论的内容。");
			// Rids count up from "1000" and user uids from 23123, one per item.
			rib.setRid((1000+i)+"");
			item.setReply_info(rib);
			
			UserInfoBean user = new UserInfoBean();
			user.setNickname("王小锤"+i);
			user.setUid(23123+i);
			item.setUser_info(user);
			
			list.add(item);
		}
		obj.setList(list);
		obj.setResultCode(200);
		obj.setResultMsg("异常");
		return obj;
	}

	/**
	 * 获我收到的赞
	 * 
	 */
	@Override
	public ResultGetMyReceivePraise getMyReceivePraise(int page, int size) {
		ResultGetMyReceivePraise obj = new ResultGetMyReceivePraise();
		try {
			Thread.sleep(2000);
			// The total of 60 is set only if the two-second sleep completes; interruption still
			// lets the items be built below.
			obj.setTotal(60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MyReceivePraise> list = new ArrayList<MyReceivePraise>();
		int psize = size;
		// Same page-3 rule as the received comments: psize = size - size/2, so size 10 gives 5
		// items.
		if(page==3){
			psize=psize - size/2;
		}
		for(int i=0;i<psize;i++){
			MyReceivePraise item = new MyReceivePraise();
			PostInfoBean pib = new PostInfoBean();
			UserInfoBean user = new UserInfoBean();
			user.setNickname("王小锤"+i);
			user.setSysavatar(123);
			user.setUid(36917);
			pib.setUser_info(user);
			pib.setPost_time((int)(new Date().getTime()-10000l));
			pib.setPraises(i+30);
			StringBuffer sb = new StringBuffer();
			sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
			sb.append("www.baidu.com");
			sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
			sb.append("自制土豆泥[色4]");
			pib.setArticle(sb.toString());
			ScopeInfoBean sib = new ScopeInfoBean();
			sib.setName("xxx小组或社团"+i);
			sib.setType(i%2==0?1:2);
			pib.setScope(sib);
			pib.setReplys(100);
			item.setPost_info(pib);
			
			// A new UserInfoBean is required because the first one is already attached to the post
			// as its author. Changing that object would also change the post author's nickname and
			// uid.
			user = new UserInfoBean();
			user.setNickname("王小锤"+i);
			user.setUid(23123+i);
			item.setUser_info(user);
			list.add(item);
		}
		obj.setList(list);
		obj.setResultCode(200);
		obj.setResultMsg("异常");
		return obj;
	}

	/**
	 * 获我收到的@
	 * 
	 */
	@Override
	public ResultGetMyReceiveAt getMyReceiveAt(int page, int size) {
		ResultGetMyReceiveAt obj = new ResultGetMyReceiveAt();
		try {
			Thread.sleep(2000);
			obj.setTotal(60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MyReceiveAtBean> list = new ArrayList<MyReceiveAtBean>();
		int psize = size;
		// Same short page for page 3. For example, size 8 gives 8 - 4 = 4 items.
		if(page==3){
			psize=psize - size/2;
		}
		for(int i=0;i<psize;i++){
			MyReceiveAtBean item = new MyReceiveAtBean();
			PostInfoBean pib = new PostInfoBean();
			UserInfoBean user = new UserInfoBean();
			user.setNickname("王小锤"+i);
			user.setSysavatar(123);
			user.setUid(36917);
			pib.setUser_info(user);
			pib.setPost_time((int)(new Date().getTime()-10000l));
			pib.setPraises(i+30);
			StringBuffer sb = new StringBuffer();
			sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@林小雨</M>");
			sb.append("www.baidu.com");
			sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
			sb.append("自制土豆泥[色4]");
			pib.setArticle(sb.toString());
			ScopeInfoBean sib = new ScopeInfoBean();
			sib.setName("xxx小组或社团"+i);
			sib.setType(i%2==0?1:2);
			pib.setScope(sib);
			pib.setReplys(100);
			item.setPost_info(pib);
			
			// A fresh bean again, so that the item's user (uid 23123 + i) does not overwrite the
			// post author (uid 36917).
			user = new UserInfoBean();
			user.setNickname("王小锤"+i);
			user.setUid(23123+i);
			item.setUser_info(user);
			list.add(item);
		}
		obj.setList(list);
		obj.setResultCode(200);
		obj.setResultMsg("异常");
		return obj;
	}

	/**
	 * 赞
	 * 
	 */
	@Override
	public ForumResultBase createPraise(long postID) {
		// Returns a ResultPraise through the ForumResultBase return type. postID is unused, and
		// the code is always 200 after a two-second sleep.
		ResultPraise obj = new ResultPraise();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		obj.setResultCode(200);
		obj.setResultMsg("赞成功");
		return obj;
	}

	/**
	 * 取消赞
	 * 
	 */
	@Override
	public ForumResultBase cancelPraise(long postID) {
		// Mirrors createPraise: a two-second block, then code 200 whether or not the sleep was
		// interrupted.
		ResultPraise obj = new ResultPraise();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		obj.setResultCode(200);
		obj.setResultMsg("取消赞成功");
		return obj;
	}

	/**
	 * 获取点赞人信息列表
	 * 
	 */
	@Override
	public ResultPraise getPraiseList(long post_id, int page, int size) {
		try {
			// Three-second block; post_id is never read.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ResultPraise obj = new ResultPraise();
		ArrayList<PraiseUserInfoBean> list = new ArrayList<PraiseUserInfoBean>();
		obj.setTotal(30);
		// count = 30 - (page - 1) * size and is not capped at size. With size 10, page 1 gives 30
		// users, page 2 gives 20, page 3 gives 10, and page 4 or later gives zero or less, so the
		// loop does not run.
		int count = obj.getTotal() - (page-1)*size;
		for(int i=0;i<count;i++){
			PraiseUserInfoBean bean = new PraiseUserInfoBean();
			UserInfoBean user = new UserInfoBean();
			// Every timestamp is 1800 ms before the call, and sysavatar (123 + i) is the only
			// field that differs between users.
			bean.setTimestamp(System.currentTimeMillis() - 1800L);
			user.setNickname("朱竹珠");
			user.setUid(36917);
			user.setSysavatar(123+i);
			bean.setUser_info(user);
			list.add(bean);
		}
		obj.setUsers(list);
		obj.setResultCode(200);
		obj.setResultMsg("成功！");
		return obj;
	}

	/**
	 * 搜索帖字(对于符合规则的)结果列表
	 *
	 * @param key
	 *            查询关键字
     * @param page
     *            页码       
     * @param size
     *            一页大小
     */
	@Override
	public ResultSearchPost searchPost(String key, int page, int size) {
		return null;
	}

	@Override
	public long insertMyRssListOffLine(ResultMyRssPostList list) {
		return 0;
	}

	@Override
	public long insertMyRssListSingleOffLine(PostWithActiveBean postBean) {
		return 0;
	}

	@Override
	public boolean cleanMyRssListOffLine( int sizeToReserve) {
		return false;
	}

	@Override
	public long getDataCountOffLine() {
		return 0;
	}

    /**
     * 删除订阅列表中某范围里的全部帖
     *
     * @param scope
     *          范围类型
     * @param scopeID
     *          范围ID
     */
    @Override
    public long deleteScopeRssList(RequestConst.ScopeType scope, long scopeID) {
        return 0;
    }

    @Override
    public ResultCommunityHotPosts getCommunityHotPosts(long communityID, int page, int size) {
        return null;
    }

}
