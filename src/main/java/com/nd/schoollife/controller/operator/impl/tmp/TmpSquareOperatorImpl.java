/*
 * Serves fixed sample data for the square screens in place of server or database results: most
 * methods fill fresh result beans with hard-coded names, texts, counts and image addresses, and
 * several return null. The constructor fetches a network component and four square DAOs from the
 * shared factories into fields. getMsgNumTips is the one live call: it forwards to the forum SDK's
 * post operator and turns any exception into result code 999. The search methods ignore their page
 * and size arguments and only splice the keyword into generated text; searchComplex also uses
 * characters in the keyword to choose which lists it attaches.
 */
package com.nd.schoollife.controller.operator.impl.tmp;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveAt;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveComment;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.SearchPostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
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
import com.nd.schoollife.controller.operator.ISquareOperator;
import com.nd.schoollife.controller.operator.impl.BaseOperator;

import java.util.ArrayList;
import java.util.List;

// 广场操作的临时实现，返回固定的模拟数据
public class TmpSquareOperatorImpl extends BaseOperator implements ISquareOperator {

    //网络操作类
    ISquareCom squareCom = null;

    //数据库操作
    SquareBannerDao bannerDao = null;
    SquareCommunitiesDao communityDao = null;
    SquarePostsDao postDao = null;
    SquareTeamDao teamDao = null;

    /**
     * 构造函数
     */
    public TmpSquareOperatorImpl() {
        // Each instance asks the factory singletons for these objects, so the fields are set once,
        // when the object is built, and are never replaced afterwards.
        squareCom = SchoolLifeHttpFactory.getInstance().getSquareCom();

        bannerDao = SchoolLifeDaoFactory.getInstance().getSquareBannerDao();
        communityDao = SchoolLifeDaoFactory.getInstance().getSquareCommunitiesDao();
        postDao = SchoolLifeDaoFactory.getInstance().getSquarePostsDao();
        teamDao = SchoolLifeDaoFactory.getInstance().getSquareTeamDao();
    }

    @Override
    public ResultSquareAllData getSquareAllData() {
        ResultSquareAllData obj = new ResultSquareAllData();
        // Code 200 is set before any list is built, so callers see success however the lists turn
        // out.
        obj.setResultCode(200);
        //banner
        List<BannerItemBean> bannerList = new ArrayList<BannerItemBean>();
        // The first two banners carry a type of "community" or "team". The third is left without
        // one, so code reading the banner type must handle an unset value.
        BannerItemBean bannerBean1 = new BannerItemBean();
        bannerBean1.setName("社团社团社团社团社团社团社团社团社团社团社团社团");
        bannerBean1.setAvatar("http://img4.imgtn.bdimg.com/it/u=2846123696,902921732&fm=23&gp=0.jpg");
        bannerBean1.setType("community");


        BannerItemBean bannerBean2 = new BannerItemBean();
        bannerBean2.setType("team");
        bannerBean2.setName("小组小组小组小组小组组小组小组小组小");
        bannerBean2.setAvatar("http://img5.imgtn.bdimg.com/it/u=3012125152,3019067375&fm=21&gp=0.jpg");

        BannerItemBean bannerBean3 = new BannerItemBean();
        bannerBean3.setName("banerBean3");
        bannerBean3.setAvatar("http://img2.imgtn.bdimg.com/it/u=4187262848,2781313210&fm=23&gp=0.jpg");

        bannerList.add(bannerBean1);
        bannerList.add(bannerBean2);
        bannerList.add(bannerBean3);

        obj.setBanner(bannerList);

        List<PostInfoBean> posts = new ArrayList<PostInfoBean>();

        // Two posts, each a new bean with its own user and scope objects. The article mixes an
        // emoticon tag, a plain domain and an inline mention markup, so the list rendering meets
        // all three kinds of text.
        for (int i = 0; i < 2; i++) {
            PostInfoBean post = new PostInfoBean();
            post.setArticle("[色4]周末" + "www.baidu.com" + "<M 317322>@林小雨</M>都只看到清纯的学妹，为什么没有帅哥学长都只看到清纯的学妹，为什么没有帅哥学长都只看到清纯的学妹，为什么没有帅哥学长都只看到清纯的学妹，为什么没有帅哥学长都只看到清纯的学妹，为什么没有帅哥学长");
            UserInfoBean userBean = new UserInfoBean();
            userBean.setNickname("陈冠希");
            userBean.setUid(36917L);
            post.setUser_info(userBean);
            ScopeInfoBean scopeInfoBean = new ScopeInfoBean();
            scopeInfoBean.setName("为什么我还没对象dd");
            post.setScope(scopeInfoBean);
            // Heat grows with the index: 31.0 for i = 0 and 32.0 for i = 1.
            post.setHeat(31.0f + i);
            posts.add(post);
        }


        obj.setPosts(posts);

        List<CommunityInfoBean> comms = new ArrayList<CommunityInfoBean>();

        // One community bean is built and added twice below. Both list entries are the same
        // object, so changing either one changes both.
        CommunityInfoBean cBean = new CommunityInfoBean();
        cBean.setMembers_total(93);
        cBean.setIntro("周五晚上进行第三节篮球杯...周五晚上进行第三节篮球杯...周五晚上进行第三节篮球杯...周五晚上进行第三节篮球杯...");
        cBean.setName("篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社篮球社");
        cBean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        comms.add(cBean);
        // The second add puts the same cBean instance into the list again; no copy is made.
        comms.add(cBean);

        obj.setCommunities(comms);

        List<TeamInfoBean> teams = new ArrayList<TeamInfoBean>();

        // As with the communities, this one team bean fills both list slots.
        TeamInfoBean tBean = new TeamInfoBean();
        tBean.setName("我爱love小组我爱love小组我爱love小组我爱love小组我爱love小组我爱love小组");
        tBean.setIntro("我爱love小组我爱love小组我爱love小组我爱love小组我爱love小组我爱love小组");
        tBean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");

        teams.add(tBean);
        teams.add(tBean);
        obj.setTeams(teams);
        return obj;
    }


    @Override
    public ResultGetMsgNumtips getMsgNumTips() {
        // The result is created before the try so that the catch block has an object to set the
        // error code and message on. If the SDK call succeeds, its return value replaces this
        // instance.
        ResultGetMsgNumtips obj = new ResultGetMsgNumtips();
        try {
            // Whatever the forum SDK returns is passed back unchanged, including its own result
            // code.
            obj = ForumFactory.getInstance().getPostOperator().getMsgBoxCount();
        } catch (Exception e) {
            // 999 marks a local exception, as opposed to a code sent by the server. The exception
            // message becomes the result message and is logged with these values.
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("SquareOperatorImpl", "getMsgNumTips  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultSquareAllData getSquareAllDataOffLine() {
        // The result has only code 200 and no banner, post, community or team lists set, so
        // callers get success with whatever defaults the bean holds.
        ResultSquareAllData result = new ResultSquareAllData();
        result.setResultCode(200);


        return result;
    }


    @Override
    public ResultGetMyReceiveComment getMyReceiveComment(int page, int size) {
        // Returns null for any page and size, so callers must check for null before reading a
        // result.
        return null;
    }

    @Override
    public ResultGetMyReceivePraise getMyReceivePraise(int page, int size) {
        return null;
    }

    @Override
    public ResultGetMyReceiveAt getMyReceiveAt(int page, int size) {
        return null;
    }

    @Override
    public ResultSearchPost searchPost(String keyword, int page, int size) {
        // The total is fixed at 30 whatever the page and size are, and the list below always has
        // 18 entries.
        ResultSearchPost result = new ResultSearchPost();
        result.setTotal(30);
        ArrayList<SearchPostInfoBean> postData = new ArrayList<SearchPostInfoBean>();
        // Each pass builds new post and user beans. The keyword is appended to both article and
        // content, so a keyword of "ab" gives the content "kfoanfjkagmaeab". A null keyword would
        // append the text "null".
        for (int i = 0; i < 18; i++) {
            SearchPostInfoBean searchBean = new SearchPostInfoBean();

            PostInfoBean bean = new PostInfoBean();
            bean.setArticle("jfnoaigjnfo" + keyword);
            bean.setFavorited(1000);
            bean.setHeat(10.0f);
            bean.setContent("kfoanfjkagmae" + keyword);
            bean.setFrom_string("lanqiugakgad");

            UserInfoBean user_info = new UserInfoBean();
            user_info.setNickname("周小白");
            bean.setUser_info(user_info);

            searchBean.setPost(bean);
            postData.add(searchBean);
        }
        result.setResultCode(200);
        result.setPosts(postData);
        return result;
    }

    @Override
    public ResultSearchScope searchScope(String keyword, int page, int size) {
        ResultSearchScope scopeList = new ResultSearchScope();
        // The reported total is fixed at 17 while the loop adds 18 scopes. Page and size are not
        // used.
        scopeList.setSearch_total(17);

        List<ScopeInfoBean> scopeData = new ArrayList<ScopeInfoBean>();
        // Every scope gets role 0 and total 1200, plus a name and intro that end with the keyword.
        for (int i = 0; i < 18; i++) {
            ScopeInfoBean bean = new ScopeInfoBean();
            bean.setIntro("gjanofgafg" + keyword);
            bean.setName("fmnoagnf" + keyword);
            bean.setRole(0);
            bean.setTotal(1200);
            scopeData.add(bean);
        }
        scopeList.setScopes(scopeData);
        scopeList.setResultCode(200);
        return scopeList;
    }

    @Override
    public ResultCommunityInfoList searchCommunity(String keyword, int page, int size) {
        ResultCommunityInfoList communityList = new ResultCommunityInfoList();
        // A fixed total of 17 with 18 generated entries. Each entry has an empty avatar string and
        // role 0.
        communityList.setTotal(17);

        List<CommunityInfoBean> cList = new ArrayList<CommunityInfoBean>();
        for (int i = 0; i < 18; i++) {
            CommunityInfoBean bean = new CommunityInfoBean();
            bean.setIntro("gjanofgafg" + keyword);
            bean.setName("fmnoagnf" + keyword);
            bean.setRole(0);
            bean.setAvatar("");
            cList.add(bean);
        }
        communityList.setList(cList);

        return communityList;
    }

    @Override
    public ResultTeamInfoList searchTeam(String keyword, int page, int size) {
        ResultTeamInfoList teamList = new ResultTeamInfoList();
        // Same pattern as searchCommunity: a total of 17, 18 beans with the keyword suffix, and an
        // empty avatar, but no role set.
        teamList.setTotal(17);
        List<TeamInfoBean> tList = new ArrayList<TeamInfoBean>();

        for (int i = 0; i < 18; i++) {
            TeamInfoBean bean = new TeamInfoBean();
            bean.setIntro("gjanofgafg" + keyword);
            bean.setName("fmnoagnf" + keyword);
            bean.setAvatar("");
            tList.add(bean);
        }

        teamList.setList(tList);
        return teamList;
    }

    @Override
    public ResultSearchComplex2 searchComplex(String keyword, int postPage, int postSize, int teamOrCommunityPage, int teamOrCommuntiySize) {

        // All three candidate lists are built first, 20 entries each, and only afterwards chosen
        // by keyword. Their totals are 20 for posts, 3 for communities and 20 for teams.
        ResultSearchComplex2 complex = new ResultSearchComplex2();
        ResultSearchPost postList = new ResultSearchPost();
        postList.setTotal(20);
        ArrayList<SearchPostInfoBean> postData = new ArrayList<SearchPostInfoBean>();
        for (int i = 0; i < 20; i++) {
            SearchPostInfoBean post = new SearchPostInfoBean();
            PostInfoBean bean = new PostInfoBean();
            bean.setArticle("jfnoaigjnfo" + keyword);
            bean.setFavorited(1000);
            bean.setHeat(10.0f);
            bean.setContent("kfoanfjkagmae" + keyword);
            bean.setFrom_string("lanqiugakgad");

            UserInfoBean user_info = new UserInfoBean();
            user_info.setNickname("周小白");
            bean.setUser_info(user_info);
            post.setPost(bean);

            postData.add(post);
        }
        postList.setPosts(postData);

        ResultCommunityInfoList communityList = new ResultCommunityInfoList();
        communityList.setTotal(3);

        List<CommunityInfoBean> cList = new ArrayList<CommunityInfoBean>();
        for (int i = 0; i < 20; i++) {
            CommunityInfoBean bean = new CommunityInfoBean();
            bean.setIntro("gjanofgafg" + keyword);
            bean.setName("fmnoagnf" + keyword);
            bean.setRole(0);
            bean.setAvatar("");
            cList.add(bean);
        }
        communityList.setList(cList);


        ResultTeamInfoList teamList = new ResultTeamInfoList();
        teamList.setTotal(20);

        List<TeamInfoBean> tList = new ArrayList<TeamInfoBean>();
        for (int i = 0; i < 20; i++) {
            TeamInfoBean bean = new TeamInfoBean();
            bean.setIntro("gjanofgafg" + keyword);
            bean.setName("fmnoagnf" + keyword);
            bean.setAvatar("");
            tList.add(bean);
        }
        teamList.setList(tList);

        // 根据关键字中的字符决定返回哪些模拟结果
        if (keyword.contains("a")) {
//            post
            complex.setPostList(postList);
//            community
            complex.setCommunityList(communityList);
//            team
            complex.setTeamList(teamList);
        } else if (keyword.contains("p")) {
//            post
            complex.setPostList(postList);
        } else if (keyword.contains("t")) {
//            team
            complex.setTeamList(teamList);
        } else if (keyword.contains("c")) {
//            community
            complex.setCommunityList(communityList);
        } else if (keyword.contains("2")) {
            // Only keywords containing none of a, p, t or c get here. For example, "x2" yields
            // posts and communities but no teams.
            complex.setPostList(postList);
            complex.setCommunityList(communityList);
        }

        // The branches are tried in order and are case-sensitive. "apple" matches a and gets all
        // three lists. "pet" has no a, so it gets posts only. "tc" gets teams only, because t is
        // checked before c. "xyz" gets no lists but still code 200. A null keyword throws
        // NullPointerException at the first contains call.
        complex.setResultCode(200);
        return complex;
    }


    @Override
    public ResultSearchComplex2 searchComplexWithoutCommunity(String keyword, int postPage, int postSize, int teamOrCommunityPage, int teamOrCommuntiySize) {
        // Returns null for every input; callers must check for null before use.
        return null;
    }
}
