/*
 * Builds the data for the "square" screen from a remote HTTP source, forum-SDK post and team
 * operators, a community operator and four local DAOs. getSquareAllData fetches four lists online
 * and caches each non-empty one, and getSquareAllDataOffLine reads the same four tables back, so
 * the DAOs are the state these two methods share. The message-box and search methods check paging
 * arguments before forwarding to an operator. The searchComplex variants send one keyword to
 * several operators and merge the replies. Most methods report through a result object's code and
 * message rather than throwing: 200 for success, 998 when caching fails, and 999 for validation or
 * other errors.
 */
package com.nd.schoollife.controller.operator.impl;

import android.text.TextUtils;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveAt;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveComment;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.android.forumsdk.operator.IPostOperator;
import com.nd.android.forumsdk.operator.ITeamOperator;
import com.nd.schoollife.business.com.SchoolLifeHttpFactory;
import com.nd.schoollife.business.com.http.ISquareCom;
import com.nd.schoollife.business.db.SchoolLifeDaoFactory;
import com.nd.schoollife.business.db.dao.SquareBannerDao;
import com.nd.schoollife.business.db.dao.SquareCommunitiesDao;
import com.nd.schoollife.business.db.dao.SquarePostsDao;
import com.nd.schoollife.business.db.dao.SquareTeamDao;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultSearchComplex2;
import com.nd.schoollife.common.bean.result.ResultSearchScope;
import com.nd.schoollife.common.bean.result.ResultSquareAllData;
import com.nd.schoollife.common.bean.structure.BannerItemBean;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.controller.operator.ISquareOperator;

import java.util.List;

/**
 * Keeps no per-call state; each collaborator is looked up once in the constructor and reused by
 * later calls.
 */
public class SquareOperatorImpl extends BaseOperator implements ISquareOperator {
    /**
     * postOperator serves message counts, the received comment, praise and @ lists, and post
     * search; teamOperator and communityOperator are used only by the complex searches.
     */
    ISquareCom squareCom = null;
    IPostOperator postOperator = null;
    ITeamOperator teamOperator = null;
    ICommunityOperator communityOperator = null;

    /**
     * Cache tables for the square's four sections, written by getSquareAllData and read by
     * getSquareAllDataOffLine.
     */
    SquareBannerDao bannerDao = null;
    SquareCommunitiesDao communityDao = null;
    SquarePostsDao postDao = null;
    SquareTeamDao teamDao = null;

    /**
     * Resolves all eight collaborators from their factories' singletons; later methods call them
     * without null checks, so a null here becomes an exception that those methods turn into a 999
     * result.
     */
    public SquareOperatorImpl() {
        this.squareCom = SchoolLifeHttpFactory.getInstance().getSquareCom();
        this.postOperator = ForumFactory.getInstance().getPostOperator();

        this.teamOperator = ForumFactory.getInstance().getTeamOperator();
        this.communityOperator = OperatorFactory.getInstance().getCommunityOperator();

        this.bannerDao = SchoolLifeDaoFactory.getInstance().getSquareBannerDao();
        this.communityDao = SchoolLifeDaoFactory.getInstance().getSquareCommunitiesDao();
        this.postDao = SchoolLifeDaoFactory.getInstance().getSquarePostsDao();
        this.teamDao = SchoolLifeDaoFactory.getInstance().getSquareTeamDao();
    }

    @Override
    public ResultSquareAllData getSquareAllData() {
        // The fresh object is a fallback: the server reply replaces it, but it gives the outer
        // catch something to mark with 999 if squareCom throws before the assignment.
        ResultSquareAllData obj = new ResultSquareAllData();
        try {
            obj = squareCom.getSquareAllData();
            // Only a reply with code 200 is cached; any other code is returned unchanged and the
            // tables are left alone.
            if (null != obj && 200 == obj.getResultCode()) {
                //去缓存
                try {
                    // Each section is inserted and then cleaned with the argument 2, the same
                    // value the offline reader passes. A null or empty list skips its section and
                    // leaves that table's old rows, so a later offline read can mix fresh and
                    // older sections.
                    if (obj.getBanner() != null && obj.getBanner().size() > 0) {
                        bannerDao.insertSquareBanner(obj.getBanner());
                        //清空无用数据
                        bannerDao.cleanSquareBanner(2);
                    }
                    if (obj.getCommunities() != null && obj.getCommunities().size() > 0) {
                        communityDao.insertSquareCummunities(obj.getCommunities());
                        //清空无用数据
                        communityDao.cleanSquareCummunities(2);
                    }
                    if (obj.getPosts() != null && obj.getPosts().size() > 0) {
                        postDao.insertSquarePosts(obj.getPosts());
                        //清空无用数据
                        postDao.cleanSquarePosts(2);
                    }
                    if (obj.getTeams() != null && obj.getTeams().size() > 0) {
                        teamDao.insertSquareTeam(obj.getTeams());
                        //清空无用数据
                        teamDao.cleanSquareTeam(2);

                    }
                } catch (Exception e) {
                    // A cache failure keeps the fetched lists in obj but changes the code to 998,
                    // so callers can see the data arrived but was not stored; sections after the
                    // failing one are not cached.
                    obj.setResultCode(998);
                    obj.setResultMsg(e.getMessage());
                    LogUtil.e("SquareOperatorImpl", "getSquareAllData  -- resultCode : " + obj.getResultCode() + " -- resultMsg : "
                            + obj.getResultMsg());
                }
            }
        } catch (Exception e) {
            // 999 marks a failure of the remote call itself, or of anything else before the cache
            // block.
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "getSquareAllData  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMsgNumtips getMsgNumTips() {
        ResultGetMsgNumtips obj = new ResultGetMsgNumtips();
        try {
            // The SDK result is returned as is; only an exception replaces it with the local
            // object marked 999.
            obj = postOperator.getMsgBoxCount();
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "getMsgNumTips  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMyReceiveComment getMyReceiveComment(int page, int size) {
        ResultGetMyReceiveComment obj = new ResultGetMyReceiveComment();
        try {

            // Paging rule shared by the list and search methods: -1 is accepted for page and size,
            // any other value below 1 is rejected, and a size above 100 is rejected. Checks run in
            // order and the first failing one sets 999 and its message. E.g. page=-1, size=20 is
            // forwarded; page=0 fails on the page message; page=2, size=101 fails on the
            // size-limit message.
            if (page != -1 && page <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("页码不能小于等于0");
            } else if (size != -1 && size <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能小于等于0");
            } else if (size > 100) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能大于100");
            } else {
                // Reached only when every check passes; the SDK's object replaces the local one,
                // so its own code and message go back to the caller.
                obj = postOperator.getMyReceiveComment(page, size);
            }

        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "getReplyMsgInfo  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMyReceivePraise getMyReceivePraise(int page, int size) {
        ResultGetMyReceivePraise obj = new ResultGetMyReceivePraise();
        try {
            // Same paging checks as getMyReceiveComment; only the forwarded call and the log text
            // differ.
            if (page != -1 && page <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("页码不能小于等于0");
            } else if (size != -1 && size <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能小于等于0");
            } else if (size > 100) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能大于100");
            } else {
                obj = postOperator.getMyReceivePraise(page, size);
            }
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            // The log text reads getPraiseList, so search logs for that label rather than the
            // method name.
            LogUtil.e("SquareOperatorImpl", "getPraiseList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMyReceiveAt getMyReceiveAt(int page, int size) {
        ResultGetMyReceiveAt obj = new ResultGetMyReceiveAt();
        try {
            // Same paging checks again, forwarding to the received-@ list.
            if (page != -1 && page <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("页码不能小于等于0");
            } else if (size != -1 && size <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能小于等于0");
            } else if (size > 100) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能大于100");
            } else {
                obj = postOperator.getMyReceiveAt(page, size);
            }
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "getAtMeList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultSearchPost searchPost(String keyword, int page, int size) {
        ResultSearchPost obj = new ResultSearchPost();
        try {
            // The keyword is checked first, so a null or empty keyword gets its own message even
            // when the paging arguments are also invalid.
            if (TextUtils.isEmpty(keyword)) {
                obj.setResultCode(999);
                obj.setResultMsg("关键字不能为空");
            }else if (page != -1 && page <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("页码不能小于等于0");
            } else if (size != -1 && size <= 0) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能小于等于0");
            } else if (size > 100) {
                obj.setResultCode(999);
                obj.setResultMsg("每页的条数不能大于100");
            } else {
                obj = postOperator.searchPost(keyword, page, size);
            }
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "searchPost  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultSearchScope searchScope(String keyword, int page, int size) {
        return null;
    }

    @Override
    public ResultSquareAllData getSquareAllDataOffLine() {
        ResultSquareAllData result = new ResultSquareAllData();
        // All four reads finish before any setter runs, so if one DAO throws, no list is attached
        // and the result carries only 999 and the exception message.
        try
        {
            //1. 先查询Banner
            List<BannerItemBean> bannerList =  bannerDao.getSquareBanner(2);

            //2. 查询社区
            List<CommunityInfoBean> communityList = communityDao.getSquareCummunities(2);

           //3.  查询帖子
            List<PostInfoBean> postList = postDao.getSquarePosts(2);

            //4. 查询小组
            List<TeamInfoBean> teamList = teamDao.getSquareTeam(2);

            // Each list is read with the argument 2, matching the clean calls in getSquareAllData.
            result.setBanner(bannerList);
            result.setCommunities(communityList);
            result.setPosts(postList);
            result.setTeams(teamList);

            // 200 is set whatever the lists hold, so an empty cache still counts as success;
            // callers must look at the lists to know whether there is anything to show.
            result.setResultCode(200);
        }catch (Exception e )
        {
            result.setResultCode(999);
            result.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "getSquareAllDataOffLine  -- resultCode : " + result.getResultCode() + " -- resultMsg : " + result.getResultMsg());
        }
        return result;
    }

    @Override
    public ResultCommunityInfoList searchCommunity(String keyword, int page, int size) {
        // Delegates with no validation or catch, so paging checks and error handling belong to the
        // community operator; it fetches the operator from the factory on each call instead of
        // using the communityOperator field.
        return OperatorFactory.getInstance().getCommunityOperator().searchCommunity(keyword,page,size);
    }

    @Override
    public ResultTeamInfoList searchTeam(String keyword, int page, int size) {
         // Uses OperatorFactory's team operator, not the forum-SDK teamOperator field that the
         // complex searches use.
         return OperatorFactory.getInstance().getTeamOperator().searchTeamByKeyWord(keyword,page,size);
    }

    @Override
    public ResultSearchComplex2 searchComplex(String keyword, int postPage, int postSize, int teamOrCommunityPage,
            int teamOrCommuntiySize) {
        // The keyword is checked first. Then six paging checks run: the post pair is checked
        // first, then the shared team/community pair, each with the same -1 and 1..100 rules as
        // the single searches.
        ResultSearchComplex2 obj = new ResultSearchComplex2();
        try {

            if (TextUtils.isEmpty(keyword)) {
                obj.setResultCode(999);
                obj.setResultMsg("关键字不能为空");
            } else {

                if (postPage != -1 && postPage <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("帖子结果集页码不能小于等于0");
                } else if (postSize != -1 && postSize <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("帖子结果集每页的条数不能小于等于0");
                } else if (postSize > 100) {
                    obj.setResultCode(999);
                    obj.setResultMsg("帖子结果集每页的条数不能大于100");
                } else if (teamOrCommunityPage != -1 && teamOrCommunityPage <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("小组/社团页码不能小于等于0");
                } else if (teamOrCommuntiySize != -1 && teamOrCommuntiySize <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("小组/社团每页的条数不能小于等于0");
                } else if (teamOrCommuntiySize > 100) {
                    obj.setResultCode(999);
                    obj.setResultMsg("小组/社团每页的条数不能大于100");
                } else {
                    // The three searches run in sequence, and each sub-result is stored even when
                    // it failed, so callers can inspect every part.
                    ResultSearchPost postList = postOperator.searchPost(keyword, postPage, postSize);
                    ResultTeamInfoList teamList = teamOperator.searchTeamByKeyWord(keyword,
                            teamOrCommunityPage, teamOrCommuntiySize);
                    ResultCommunityInfoList communityList = communityOperator.searchCommunity(keyword,teamOrCommunityPage, teamOrCommuntiySize);
                    obj.setPostList(postList);
                    obj.setCommunityList(communityList);
                    obj.setTeamList(teamList);

                    // Success needs just one part to succeed. E.g. posts fail, teams succeed,
                    // communities fail gives 200. If all three fail, the code is not set here and
                    // keeps the new object's default, with no message.
                    if(postList.isSuccess() || communityList.isSuccess() || teamList.isSuccess()) {
                        obj.setResultCode(200);
                    }
                }

            }
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            // Besides the log line, the stack trace is printed for this failure path.
            e.printStackTrace();
            LogUtil.e("SquareOperatorImpl", "searchComplex  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultSearchComplex2 searchComplexWithoutCommunity(String keyword, int postPage, int postSize,
                                                 int teamOrCommunityPage,
                                                 int teamOrCommuntiySize) {
        // Same flow as searchComplex minus the community search; the team/community paging pair
        // here applies only to the team search.
        ResultSearchComplex2 obj = new ResultSearchComplex2();
        try {

            if (TextUtils.isEmpty(keyword)) {
                obj.setResultCode(999);
                obj.setResultMsg("关键字不能为空");
            } else {

                if (postPage != -1 && postPage <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("帖子结果集页码不能小于等于0");
                } else if (postSize != -1 && postSize <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("帖子结果集每页的条数不能小于等于0");
                } else if (postSize > 100) {
                    obj.setResultCode(999);
                    obj.setResultMsg("帖子结果集每页的条数不能大于100");
                } else if (teamOrCommunityPage != -1 && teamOrCommunityPage <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("小组页码不能小于等于0");
                } else if (teamOrCommuntiySize != -1 && teamOrCommuntiySize <= 0) {
                    obj.setResultCode(999);
                    obj.setResultMsg("小组每页的条数不能小于等于0");
                } else if (teamOrCommuntiySize > 100) {
                    obj.setResultCode(999);
                    obj.setResultMsg("小组每页的条数不能大于100");
                } else {
                    ResultSearchPost postList = postOperator.searchPost(keyword, postPage, postSize);
                    ResultTeamInfoList teamList = teamOperator.searchTeamByKeyWord(keyword,
                            teamOrCommunityPage, teamOrCommuntiySize);
                    obj.setPostList(postList);
                    // The community part is always null from this method, so callers sharing
                    // result handling with searchComplex must null-check it.
                    obj.setCommunityList(null);
                    obj.setTeamList(teamList);

                    // 200 when either the post or the team search succeeded; otherwise the code
                    // stays at the object's default.
                    if(postList.isSuccess() || teamList.isSuccess()) {
                        obj.setResultCode(200);
                    }
                }

            }
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            e.printStackTrace();
            // Logs under the searchComplex label, so failures of both complex searches appear
            // under the same text.
            LogUtil.e("SquareOperatorImpl", "searchComplex  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }
}
