package com.nd.android.forumsdk.operator;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultDetailTeamList;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTagInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.result.ResultUserList;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;

/**
 * 有关新发现的小组方面的接口
 * 获取小组分类接口
 */

public interface ITeamOperator {
    /**********
     * 社区＼小组方面接口 *******************************
     */

    /**
     * 创建社区
     *
     * @param name        社区的名称
     * @param description 社区的描述
     * @param category    隶属的类别id数组
     * @param tag         标签id数组
     * @param logo        社区的logo
     * @return
     */
    public ResultTeamInfoBean createNewTeam(String name, String description, long[] category, long[] tag, String logo);

    /**
     * 关注一个社区
     *
     * @param communityId
     * @param isFocus      true加入社区，false离开社区
     * @return
     */
    public ForumResultBase doFocusOrNot(long communityId, boolean isFocus);

    /**
     * 修改社区信息
     *
     * @param communityId
     * @param name
     * @param description
     * @param category
     * @param tag
     * @param caveat
     * @return
     */
    public ResultTeamInfoBean editTeamInfo(long communityId, String name, String description, long[] category, long[] tag,
                                           String caveat);

    /**
     * 获取某一特定id的社区信息
     *
     * @param communityId
     * @return
     */
    public ResultGetTeamInfo getTeamInfo(long communityId);

    /**
     * 根据分类id获取相关的社区信息
     *
     * @param categoryId
     * @param page
     * @param pageSize
     * @return
     */
    public ResultTeamInfoList getTeamListByCategory(long categoryId, int page, int pageSize);


    /**
     * 获取我关注的社区列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    public ResultTeamInfoList getMyFocusTeam(int page, int pageSize);

    /**
     * 获取我的社区信息
     *
     * @param page
     * @param pageSize
     * @return
     */
    public ResultTeamInfoList getMyTeam(int page, int pageSize);

    /**
     * 根据关键字搜索社区
     *
     * @param keyword
     * @param pageSize
     * @param page
     * @return
     */
    public ResultTeamInfoList searchTeamByKeyWord(String keyword, int pageSize, int page);


    /**
     * 获取社区中的成员列表
     *
     * @param communityId
     * @return
     */
    public ResultUserList getMembers(long communityId, int page, int pageSize);

    /**
     * 获取所有的类别信息
     *
     * @return
     */
    public ResultGetTeamCategory getAllCategoryForTeam();


    /**
     * 添加社区类别
     *
     * @param name
     * @param type
     * @param devDesc
     * @return
     */
    public CategoryInfoBean addCategory(String name, String type, String devDesc);

    /**
     * 更新社区分类信息
     *
     * @return
     */
    public CategoryInfoBean updateCategory(CategoryInfoBean category);

    /**
     * 删除社区的tag
     *
     * @param tagId
     * @return
     */
    public ResultTagInfoBean deleteTag(long tagId);

    /**
     * 删除社区类别
     *
     * @param categoryId
     * @return
     */
    public CategoryInfoBean deleteCategory(long categoryId);

    /**
     * 获取所有的社区的信息
     *
     * @param teamCriterionType
     * @param page
     * @param pageSize
     * @return
     */
    public ResultDetailTeamList getAllTeamList(int teamCriterionType, int page, int pageSize);

    /**
     * 审批创建讨论组
     *
     * @param tId
     * @param isAccess true允许创建，false不允许创建
     * @param reason
     * @return
     */
    public ForumResultBase approvalCreate(long tId, boolean isAccess, String reason);

    /**
     * 新增社区tag
     *
     * @param tagName
     * @return
     */
    public ResultTagInfoBean addTag(String tagName);

    /**
     * 更新社区tag
     *
     * @return
     */
    public ResultTagInfoBean updateTag(TagInfoBean tagInfo);

    /**
     * 分页获得tag信息
     *
     * @param page
     * @param pageSize
     * @return
     */
    public ResultGetTags getTags(int page, int pageSize);

    /**
     * 获取热门社区
     *
     * @param time
     * @param page
     * @param pageSize
     * @return
     */
    public ResultTeamInfoList getHotTeam(long time, int page, int pageSize);

}
