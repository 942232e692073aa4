package com.nd.schoollife.controller.operator;

import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveAt;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveComment;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultSearchComplex2;
import com.nd.schoollife.common.bean.result.ResultSearchScope;
import com.nd.schoollife.common.bean.result.ResultSquareAllData;

/**    
 * @Description: 广场页的外观
 */
public interface ISquareOperator {
	
	/**
	 * @Title: searchPost
	 * @Description: TODO(根据关键字查找帖子)
	 * @param @param keyword
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultSearchPost
	 * @throws
	 */
	public ResultSearchPost searchPost(String keyword, int page, int size);
	
	/**
	 * @Title: searchTeam
	 * @Description: TODO(以关键字搜索群组)
	 * @param @param searchKey
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultTeamInfoList
	 * @throws
	 */
	public ResultTeamInfoList searchTeam(String searchKey, int page, int size);
	
	/**
	 * @Title: searchCommunity
	 * @Description: TODO(搜索所有圈子)
	 * @param @param searchKey
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultCommunityInfoList
	 * @throws
	 */
	public ResultCommunityInfoList searchCommunity(String searchKey, int page, int size);
	
	/**
	 * @Title: searchScope
	 * @Description: TODO(按条件搜索所有圈子、讨论组和人)
	 * @param @param keyword
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultSearchScope
	 * @throws
	 */
	public ResultSearchScope searchScope(String keyword, int page, int size);
	
	/**
	 * @Title: searchComplex
	 * @Description: 搜索 圈子、讨论组、人 的结果及其提示信息
	 * @param @param keyword
	 * @param @param gpsX
	 * @param @param gpsY
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultSearchComplex2
	 * @throws
	 */
	public ResultSearchComplex2 searchComplex(String keyword, int gpsX, int gpsY, int page, int size);
	
	/**
	 * @Title: searchComplexWithoutCommunity
	 * @Description: 搜索 讨论组、人 的结果及其提示信息，不含圈子
	 * @param @param keyword
	 * @param @param gpsX
	 * @param @param gpsY
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultSearchComplex2
	 * @throws
	 */
	public ResultSearchComplex2 searchComplexWithoutCommunity(String keyword, int gpsX, int gpsY, int page, int size);
	
	/**
	 * @Title: getSquareAllData
	 * @Description: TODO(获取广场所有信息)
	 * @param @return
	 * @return ResultSquareAllData
	 * @throws
	 */
	public ResultSquareAllData getSquareAllData();
	
	/**
	 * @Title: getSquareAllDataOffLine
	 * @Description: TODO(获取广场所有信息,离线获取)
	 * @throws
	 */
	public ResultSquareAllData getSquareAllDataOffLine();
	
	/**
	 * @Title: getMyReceiveAt
	 * @Description: TODO(获取@我的内容列表)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultGetMyReceiveAt
	 * @throws
	 */
	public ResultGetMyReceiveAt getMyReceiveAt(int page ,int size);
	
	/**
	 * @Title: getMyReceivePraise
	 * @Description: TODO(获取表态的内容列表)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultGetMyReceivePraise
	 * @throws
	 */
	public ResultGetMyReceivePraise getMyReceivePraise (int page ,int size);
	
	/**
	 * @Title: getMyReceiveComment
	 * @Description: TODO(获取评论的内容列表)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultGetMyReceiveComment
	 * @throws
	 */
	public ResultGetMyReceiveComment getMyReceiveComment (int page ,int size);
	
	
	/**
	 * @Title: getMsgNumTips
	 * @Description: TODO(获取@我的和收到的赞列表,评论列表,系统消息的数量)
	 * @param @return
	 * @return ResultGetMsgNumtips
	 * @throws
	 */
	public ResultGetMsgNumtips getMsgNumTips();
}
