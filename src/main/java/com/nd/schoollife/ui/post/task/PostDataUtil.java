/*
 * Builds a ResultPostList of `size` generated posts after a three-second sleep. Each post carries
 * a user, four file entries, a scope name and two nested child posts, and each child holds a list
 * of replies. Everything happens in one static method with no shared state. Only the result code
 * depends on `activeLt`; the rest depends on `size` and the current time.
 */
package com.nd.schoollife.ui.post.task;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PostDataUtil {
	
	/**
	 * Private constructor so the class is used only through its static method.
	 */
	private PostDataUtil() {
		
	}

	/**
	 * If the sleep is interrupted, the exception is printed and a bare ResultPostList with nothing
	 * set is returned. A `size` of 0 gives a total of 0 and an empty data list.
	 */
	public static ResultPostList buildPostInfo4CommunityHome(long activeLt, int size) {
		
		ResultPostList obj = new ResultPostList();
		try {
			Thread.sleep(3000);
			obj.setTotal(size);
			obj.setResultCode(200);
			List<PostInfoBean> listP = new ArrayList<PostInfoBean>();
			for (int i = 0; i < size; i++) {
				PostInfoBean pib = new PostInfoBean();
				UserInfoBean user = new UserInfoBean();
				user.setNickname("王小锤"+i);
				user.setSysavatar(123);
				user.setUid(36917);
				pib.setUser_info(user );
				pib.setPost_time((int) (new Date().getTime()-10000));
				// Praise count grows with the index, e.g. post 2 gets 32.
				pib.setPraises(i+30);
				StringBuffer sb = new StringBuffer();
				sb.append("肚子饿了，想起了食堂的肉包，好好吃啊！周末愉快<M 317322>@李明华</M>");
				sb.append("www.baidu.com");
				sb.append("#TM企业文化小黑板#[奋斗1]不做码农做自己！ 有玩过这个游戏的同学一定都懂得其中的正能量吧~~~[鼓掌1]赞一个！");
				sb.append("自制土豆泥[色4]");
				pib.setArticle(sb.toString());
				pib.setReplys(100);
				List<FileInfoBean> fibList = new ArrayList<FileInfoBean>();
				for (int j1 = 0; j1 < 4; j1++) {
					FileInfoBean fibs = new FileInfoBean();
					fibs.setFid(12321+j1);
					fibList.add(fibs );
				}
				pib.setFile_info(fibList );
				// Even-indexed posts are marked praised (1) and odd ones are not (0), so posts 0,
				// 2, 4 show as praised.
				pib.setPraised(i%2 == 0 ? 1 : 0);
				
				ScopeInfoBean sib = new ScopeInfoBean();
				sib.setName("xxx小组或社团"+i);
				pib.setScope(sib );
				// Adding `i` gives successive posts different tids even when they are built within
				// the same millisecond.
				pib.setTid(new Date().getTime()-100000+i);
						

				// Every post gets exactly two children. Child 1 gets two file entries and the
				// second nickname; child 0 gets none. Each child's content is prefixed with the
				// post index.
				List<PostInfoBean> cList = new ArrayList<PostInfoBean>();
				for (int j2 = 0; j2 < 2; j2++) {
					
					PostInfoBean cib = new PostInfoBean();
					UserInfoBean u = new UserInfoBean();
					cib.setTid(99+j2);
					if (j2 == 1) {
						u.setSysavatar(123+j2);
						u.setNickname("星爵@-@");
						u.setUid(36917);
						cib.setUser_info(u );
						cib.setContent(i+sb.toString());
						List<FileInfoBean> cfibList = new ArrayList<FileInfoBean>();
						for (int k = 0; k < 2; k++) {
							FileInfoBean fibs = new FileInfoBean();
							fibs.setFid(12321+k);
							cfibList.add(fibs );
						}
						cib.setFile_info(cfibList );
						cib.setPost_time(new Date().getTime());
					}else{
						u.setSysavatar(123);
						u.setNickname("精钢狼");
						u.setUid(36917);
						cib.setUser_info(u );
						cib.setContent(i+"哈哈哈，果然是神贴!"+sb.toString());
						cib.setPost_time(new Date().getTime());
					}
					
					
					
					// Reply count rises with the post index: the children of post 0 hold 5 replies
					// each, and those of post 3 hold 8.
					int rSize = i+5;
					List<ReplyInfoBean> rList = new ArrayList<ReplyInfoBean>();
					for (int r = 0; r < rSize; r++) {
						ReplyInfoBean rib = new ReplyInfoBean();
						rib.setRid("4134");
						rib.setContent("评论评论评论");
						rList.add(rib);
					}
					cib.setReply_info(rList);
					cList.add(cib );
				}
				
				pib.setPost_info(cList);
				listP.add(pib);
			}
			obj.setData(listP );
			// This overrides the 200 set earlier, so an `activeLt` of exactly 88 yields result
			// code 400 and any other value yields 200.
			if (activeLt == 88) {
				obj.setResultCode(400);
			}else{
				obj.setResultCode(200);
			}
			
			// The window spans ten seconds, ending now.
			obj.setMax_ts(new Date().getTime());
			obj.setMin_ts(new Date().getTime()-10000);
			obj.setResultMsg("查询列表成功");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return obj;
	} 
	
}
