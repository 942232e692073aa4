package com.nd.schoollife.controller.operator;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;

/**
 * Team (discussion group) operations: categories, tags, creation, editing, search, joining and
 * listing. In doFocusOrNot, isAdd true joins the team and false leaves it. In editTeamInfo, the
 * name is required. Category and tag ids are passed as arrays. List queries use page and size.
 * Callers are given the shared instance through OperatorFactory.getTeamOperator.
 */
public interface ITeamOperator {
	
	/**
	 * @Title: getAllCategoryForTeam
	 * @Description: TODO(获取讨论组分类)
	 * @param @return
	 * @return ResultGetTeamCategory
	 * @throws
	 */
	public ResultGetTeamCategory getAllCategoryForTeam();
	
	/**
	 * @Title: getTags
	 * @Description: TODO(获取讨论组标签列表)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultGetTags
	 * @throws
	 */
	public ResultGetTags getTags(int page, int size);
    
    /**
     * @Title: createNewTeam
     * @Description: TODO(创建新的讨论组)
     * @param @param teamName
     * @param @param teamDesc
     * @param @param classId 分类的数组
     * @param @param tagId 标签的数组
     * @param @param localImgPath
     * @param @return
     * @return ResultTeamInfoBean
     * @throws
     */
    public ResultTeamInfoBean createNewTeam(String teamName, String teamDesc,long[] classId, long[] tagId, String localImgPath);
    
    /**
	 * @Title: getMyTeam
	 * @Description: TODO(获取我加入的讨论组)
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultTeamInfoList
	 * @throws
	 */
    public ResultTeamInfoList getMyTeam(int page, int size);
    
    /**
     * @Title: searchTeamByKeyWord
     * @Description: TODO(用关键字查找讨论组)
     * @param @param keyword
     * @param @param page
     * @param @param size
     * @param @return
     * @return ResultTeamInfoList
     * @throws
     */
    public ResultTeamInfoList searchTeamByKeyWord(String keyword, int page, int size);
    
    /**
     * @Title: getTeamInfo
     * @Description: TODO(获取讨论组详细信息)
     * @param @param teamId
     * @param @return
     * @return ResultGetTeamInfo
     * @throws
     */
    public ResultGetTeamInfo getTeamInfo(long teamId);
    
    /**
     * @Title: doFocusOrNot
     * @Description: TODO(加入或退出讨论组)
     * @param @param teamId
     * @param @param isAdd true 则加入讨论组，false则退出讨论组
     * @param @return
     * @return ForumResultBase
     * @throws
     */
    public ForumResultBase doFocusOrNot(long teamId,boolean isAdd);
    
    /**
     * @Title: editTeamInfo
     * @Description: TODO(编辑讨论组信息)
     * @param @param teamId 所在讨论组的id
     * @param @param name 修改后讨论组名字(必填)
     * @param @param desc 修改后讨论组描述
     * @param @param categoryIds 修改后讨论组的分类 数组
     * @param @param tagIds 修改后讨论组标签 数组
     * @param @param localImgPath 本地的图片路径
     * @param @return
     * @return ResultTeamInfoBean
     * @throws
     */
    public ResultTeamInfoBean editTeamInfo(long teamId, String name,String desc,long[] categoryIds, long[] tagIds, String localImgPath);
    
    /**
	 * @Title: getHotTeam
	 * @Description: TODO(获取热门群组)
	 * @param @param categoryId
	 * @param @param page
	 * @param @param size
	 * @param @return
	 * @return ResultTeamInfoList
	 * @throws
	 */
	public ResultTeamInfoList getHotTeam(long categoryId,int page, int size);
	
	/**
	 * @Title: getMyFocusTeam
	 * @Description: TODO(获取我关注的群组)
	 * @param @param page
	 * @param @param size
	 * @return ResultTeamInfoList
	 * @throws
	 */
	public ResultTeamInfoList getMyFocusTeam(int page, int size);
	
	/**
	 * @Title: getTeamListByCategory
	 * @Description: TODO(获取分类下的群组列表)
	 * @param @param categoryId
	 * @param @param page
	 * @param @param size
	 * @return ResultTeamInfoList
	 * @throws
	 */
	public ResultTeamInfoList getTeamListByCategory(long categoryId, int page,int size);

}
