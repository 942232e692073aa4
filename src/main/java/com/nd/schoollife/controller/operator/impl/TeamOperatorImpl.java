/*
 * Checks the arguments of team (group) operations and forwards them to the forum SDK's team
 * operator, returning that operator's result objects. Each method runs its checks in order, and
 * the first one that fails returns a result with code 999 and a message, without calling the SDK.
 * Every method except createNewTeam and editTeamInfo also catches exceptions, writes code 999 and
 * the exception message into its local result, and logs it. The two methods that list the user's
 * own teams check page and size, then fetch pages of 100 themselves and merge them into one list.
 */
package com.nd.schoollife.controller.operator.impl;

import android.text.TextUtils;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.controller.operator.ITeamOperator;
import com.nd.schoollife.ui.common.util.TeamUtils;

import java.util.ArrayList;

public class TeamOperatorImpl extends BaseOperator implements ITeamOperator {
    /**
     * Shared by createNewTeam and editTeamInfo. A failed check writes its code and message into
     * whatever object this field holds at that moment, and a successful SDK call replaces the
     * object with the one the SDK returns.
     */
    private ResultTeamInfoBean resultTeamInfoBean = new ResultTeamInfoBean();
    /**
     * Taken from the ForumFactory singleton once per instance; every remote call in this class
     * goes through it.
     */
    com.nd.android.forumsdk.operator.ITeamOperator mOperator = ForumFactory.getInstance().getTeamOperator();

    /**
     * Has no try block, so exceptions from the avatar upload or the SDK reach the caller. Only a
     * failed check produces code 999 here.
     */
    @Override
    public ResultTeamInfoBean createNewTeam(String avatar, String name, long[] category, long[] tags, String intro) {
        if(TextUtils.isEmpty(avatar)){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("图片地址不能为空");
            return resultTeamInfoBean;
        }

        if(TextUtils.isEmpty(name)){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("小组名称不能为空");
            return resultTeamInfoBean;
        }

        // matches() must match the whole name, so "study_group1" passes and "a b" fails on the
        // space. The * would accept an empty string, but the emptiness check above has already
        // rejected that case. Length is not checked here.
        if(!name.matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("小组名称长度范围[1,30]字，允许汉字、数字、字母、下划线");
            return resultTeamInfoBean;
        }

        if(category == null || category.length <= 0){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("小组分类不能为空");
            return resultTeamInfoBean;
        }

        // A null tag array is allowed; five tags pass and six are rejected.
        if(tags != null && tags.length > 5){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("标签长度不能超过5");
            return resultTeamInfoBean;
        }

        if(TextUtils.isEmpty(intro)){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("简介不能为空");
            return resultTeamInfoBean;
        }

        // Uploads the local avatar using the context inherited from BaseOperator. The SDK receives
        // the returned numeric key as a decimal string, for example 12345 becomes "12345".
        long fkey = TeamUtils.uploadCreateTeamAvatar(context, avatar);
        resultTeamInfoBean = mOperator.createNewTeam(fkey + "", name, category, tags, intro);
        return resultTeamInfoBean;
    }

    /**
     * Each of ghostV, page and size may be -1, which skips its check and is passed to the SDK
     * unchanged. For example, page -1 is forwarded, while 0 and -2 are rejected.
     */
    @Override
    public ResultTeamInfoList getHotTeam(long ghostV, int page, int size) {
        ResultTeamInfoList result = new ResultTeamInfoList();

        try {
            if(ghostV != -1 && ghostV <= 0){
                result.setResultCode(999);
                result.setResultMsg("镜像版本小于等于0");
                return result;
            }

            if(page != -1 && page <= 0){
                result.setResultCode(999);
                result.setResultMsg("页码只能大于0");
                return result;
            }

            // The size check accepts 1 to 100 inclusive, or -1; 101 is rejected.
            if(size != -1 && (size <= 0 || size > 100)){
                result.setResultCode(999);
                result.setResultMsg("每页的条数只能大于0小于等于100");
                return result;
            }

            result = mOperator.getHotTeam(ghostV, page, size);
        }
        catch (Exception e){
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getHotTeam " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Takes no arguments and does no checks; the only local failure path is an exception from the
     * SDK.
     */
    @Override
    public ResultGetTeamCategory getAllCategoryForTeam() {
        ResultGetTeamCategory result = new ResultGetTeamCategory();

        try {
            result = mOperator.getAllCategoryForTeam();
        }
        catch (Exception e){
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getHotTeam " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Unlike page and size, category has no -1 sentinel, so it must be strictly positive.
     */
    @Override
    public ResultTeamInfoList getTeamListByCategory(long category, int page, int size) {
        ResultTeamInfoList result = new ResultTeamInfoList();

        try {
            if(category <= 0){
                result.setResultCode(999);
                result.setResultMsg("类别id不能小于等于0");
                return result;
            }

            if(page != -1 && page <= 0){
                result.setResultCode(999);
                result.setResultMsg("页码只能大于0");
                return result;
            }

            if(size != -1 && (size <= 0 || size > 100)){
                result.setResultCode(999);
                result.setResultMsg("每页的条数只能大于0小于等于100");
                return result;
            }

            result = mOperator.getTeamListByCategory(category, page, size);
        }
        catch (Exception e){
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getHotTeam " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Rejects an id of 0 or below before asking the SDK for the team's details.
     */
    @Override
    public ResultGetTeamInfo getTeamInfo(long teamId) {
        ResultGetTeamInfo result = new ResultGetTeamInfo();

        try {
            if(teamId <= 0){
                result.setResultCode(999);
                result.setResultMsg("小组id不能小于等于0");
                return result;
            }

            result = mOperator.getTeamInfo(teamId);
        }
        catch (Exception e){
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getHotTeam " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Runs the same checks as createNewTeam plus a positive teamId, with one difference: the name
     * is optional. An empty or null name skips the character check and is forwarded as it is.
     */
    @Override
    public ResultTeamInfoBean editTeamInfo(long teamId, String avatar, String name, long[] category, long[] tags, String intro) {
        if(teamId <= 0){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("小组id不能小于等于0");
            return resultTeamInfoBean;
        }

        if(TextUtils.isEmpty(avatar)){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("图片地址不能为空");
            return resultTeamInfoBean;
        }

        if(!TextUtils.isEmpty(name) && !name.matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("小组名称长度范围[1,30]字，允许汉字、数字、字母、下划线");
            return resultTeamInfoBean;
        }

        if(category == null || category.length <= 0){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("小组不能为空");
            return resultTeamInfoBean;
        }

        if(tags != null && tags.length > 5){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("标签长度不能超过5");
            return resultTeamInfoBean;
        }

        if(TextUtils.isEmpty(intro)){
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg("简介不能为空");
            return resultTeamInfoBean;
        }

        // the avatar is passed on as given, without uploading it first
        resultTeamInfoBean = mOperator.editTeamInfo(teamId, avatar, name, category, tags, intro);

        return resultTeamInfoBean;
    }

    /**
     * The flag is forwarded unchanged to the SDK; only teamId is checked locally.
     */
    @Override
    public ForumResultBase doFocusOrNot(long teamId, boolean flag) {
        ForumResultBase result = new ForumResultBase();
        try {
            if (teamId <= 0) {
                result.setResultCode(999);
                result.setResultMsg("小组id不能小于等于0");
                return result;
            }

            result = mOperator.doFocusOrNot(teamId, flag);
        } catch (Exception e) {
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "doFocusOrNot " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * After page and size pass their checks, neither value is sent to the SDK; the method fetches
     * from page 1 upward by itself.
     */
    @Override
    public ResultTeamInfoList getMyFocusTeam(int page, int size) {
        ResultTeamInfoList result = new ResultTeamInfoList();
        // Holds the latest page response and is read by the loop condition after each fetch.
        ResultTeamInfoList sdkResult = new ResultTeamInfoList();
        try {
            if (page != -1 && page <= 0) {
                result.setResultCode(999);
                result.setResultMsg("页码只能大于0");
                return result;
            }

            if (size != -1 && (size <= 0 || size > 100)) {
                result.setResultCode(999);
                result.setResultMsg("每页的条数只能大于0小于等于100");
                return result;
            }

            // Worked example with a total of 250: page 1 returns 100 items and 100 < 250, so the
            // loop continues; page 2 returns 100 and 200 < 250, so it continues; page 3 returns
            // 50, which is not a full page, so it stops with 250 items. The curPage < 10 limit
            // stops the loop after at most 1000 items.
            int curPage = 0;
            int maxSize = 100;

            ArrayList<TeamInfoBean> list = new ArrayList<>();

            // fetch all pages (at most 10) and merge them into one list
            do {
                curPage++;
                sdkResult = mOperator.getMyFocusTeam(curPage, maxSize);
                // If the SDK returns null on the first page, the result keeps its default code and
                // receives an empty list.
                if (sdkResult == null) {
                    break;
                }
                // The code and total are overwritten on every page, so the returned values come
                // from the last page fetched. The SDK's message is not copied.
                result.setResultCode(sdkResult.getResultCode());
                result.setTotal(sdkResult.getTotal());
                // A page with a null list ends the loop before addAll, which also keeps the loop
                // condition from reading a null list.
                if (sdkResult.getList() == null) {
                    break;
                }
                list.addAll(sdkResult.getList());
            } while (curPage < 10 && sdkResult.getList().size() == maxSize && curPage * maxSize < sdkResult.getTotal());
            // The merged list is set only after the loop, so an exception during any fetch leaves
            // the result without the pages already collected.
            result.setList(list);

        } catch (Exception e) {
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getMyFocusTeam " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Same page merging as getMyFocusTeam but through the SDK's getMyTeam. The caller's page and
     * size are only checked, never sent.
     */
    @Override
    public ResultTeamInfoList getMyTeam(int page, int size) {
        ResultTeamInfoList result = new ResultTeamInfoList();
        ResultTeamInfoList sdkResult = new ResultTeamInfoList();
        try {
            if (page != -1 && page <= 0) {
                result.setResultCode(999);
                result.setResultMsg("页码只能大于0");
                return result;
            }

            if (size != -1 && (size <= 0 || size > 100)) {
                result.setResultCode(999);
                result.setResultMsg("每页的条数只能大于0小于等于100");
                return result;
            }

            int curPage = 0;
            int maxSize = 100;

            ArrayList<TeamInfoBean> list = new ArrayList<>();

            // fetch all pages (at most 10) and merge them into one list
            do {
                curPage++;
                sdkResult = mOperator.getMyTeam(curPage, maxSize);
                if (sdkResult == null) {
                    break;
                }
                result.setResultCode(sdkResult.getResultCode());
                result.setTotal(sdkResult.getTotal());
                if (sdkResult.getList() == null) {
                    break;
                }
                list.addAll(sdkResult.getList());
            } while (curPage < 10 && sdkResult.getList().size() == maxSize && curPage * maxSize < sdkResult.getTotal());
            result.setList(list);


        } catch (Exception e) {
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getMyTeam " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Unlike the two merging methods, this one forwards the caller's page and size directly after
     * checking them.
     */
    @Override
    public ResultGetTags getTags(int page, int size) {
        ResultGetTags result = new ResultGetTags();
        try {

            if (page != -1 && page <= 0) {
                result.setResultCode(999);
                result.setResultMsg("页码只能大于0");
                return result;
            }

            if (size != -1 && (size <= 0 || size > 100)) {
                result.setResultCode(999);
                result.setResultMsg("每页的条数只能大于0小于等于100");
                return result;
            }

            result = mOperator.getTags(page, size);
        } catch (Exception e) {
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getTags " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    /**
     * Rejects a keyword that is empty or only whitespace. The search itself is sent with the
     * untrimmed key.
     */
    @Override
    public ResultTeamInfoList searchTeamByKeyWord(String key, int page, int size) {
        ResultTeamInfoList result = new ResultTeamInfoList();

        try {
            // trim() is called before the emptiness test, so "  " counts as empty. A null key
            // makes trim throw, which the catch below turns into code 999 with the exception's
            // message.
            if(TextUtils.isEmpty(key.trim())){
                result.setResultCode(999);
                result.setResultMsg("关键词不能为空");
                return result;
            }

            if(page != -1 && page <= 0){
                result.setResultCode(999);
                result.setResultMsg("页码只能大于0");
                return result;
            }

            if(size != -1 && (size <= 0 || size > 100)){
                result.setResultCode(999);
                result.setResultMsg("每页的条数只能大于0小于等于100");
                return result;
            }

            // Page and size follow the same -1 sentinel and 1 to 100 range as the other listing
            // methods.
            result = mOperator.searchTeamByKeyWord(key, page, size);
        }
        catch (Exception e){
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getTags " + " -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }
}
