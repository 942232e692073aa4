/*
 * Implements the community operator interface mostly with canned data, which lets screens run
 * without a live backend. Most methods sleep for half a second or a second to imitate network
 * delay, then build fixed or randomly filled result beans and set result code 200. getMembers is
 * the one method that forwards to the communityCom obtained from SchoolLifeHttpFactory in the
 * constructor. createCommunity and editCommunityInfo both write to and return one shared
 * resultCommunityInfoBean. Exceptions either become result code 999 with the exception message and
 * a LogUtil error line, or are only printed, depending on the method.
 */
package com.nd.schoollife.controller.operator.impl.tmp;

import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.schoollife.business.com.SchoolLifeHttpFactory;
import com.nd.schoollife.business.com.http.ICommunityCom;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.bean.result.ResultGetAllCommunityCategory;
import com.nd.schoollife.common.bean.result.ResultGetCommunityHotKey;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.result.ResultGetCommunityTags;
import com.nd.schoollife.common.bean.result.ResultUserList;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityUserInfoBean;
import com.nd.schoollife.common.bean.structure.HotKeyInfoBean;
import com.nd.schoollife.common.bean.structure.RecommandSourceBean;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.utils.ui.CalcUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.controller.operator.impl.BaseOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TmpCommunityOperatorImpl extends BaseOperator implements ICommunityOperator {
    /**
     * Fetched once from the factory's singleton in the constructor; among the methods here only
     * getMembers calls it.
     */
    ICommunityCom communityCom = null;
    /**
     * Shared by createCommunity and editCommunityInfo, so every call of either returns this same
     * instance. Only the result code is reset on success, so a message left by an earlier failure
     * stays on the object.
     */
    private CommunityInfoBean resultCommunityInfoBean = new CommunityInfoBean();

    public TmpCommunityOperatorImpl() {
        communityCom = SchoolLifeHttpFactory.getInstance().getCommunityCom();
    }

    @Override
    public ResultGetAllCommunityCategory getAllCommunityCategory() {
        // Builds three fixed categories with ids 0 to 2 and no avatar, after a half-second pause.
        ResultGetAllCommunityCategory obj = new ResultGetAllCommunityCategory();
        try {
            obj.setResultCode(200);

            Thread.sleep(500);
            List<CommunityCategoryInfoBean> list = new ArrayList<CommunityCategoryInfoBean>();
            String[] categoryNames = new String[]{"学生社团","学生组织","其它"};
            for(int i=0;i<3;i++){
                CommunityCategoryInfoBean categoryInfo = new CommunityCategoryInfoBean();
                categoryInfo.setId(i);
                categoryInfo.setName(categoryNames[i]);
                categoryInfo.setIntro("没有呀");
                categoryInfo.setAvatar(null);
                list.add(categoryInfo);
            }
            obj.setList(list);
            obj.setTotal(4);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg( e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "getAllCommunityCategory  -- resultCode : "+ obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetCommunityTags getTags(int page, int size){
        ResultGetCommunityTags obj = new ResultGetCommunityTags();

        try {
            obj.setResultCode(200);
            List<CommunityTagInfoBean> list = new ArrayList<CommunityTagInfoBean>();
            obj.setList(list);
            list.clear();

            Thread.sleep(1000);
            Random rd = new Random();

            // The reported total is the requested size, but the loop below adds tags in rounds of
            // six, so the list length is size rounded up to a multiple of six. For example, size 7
            // gives two rounds and 12 tags, while size 0 or any negative size gives an empty list.
            obj.setTotal(size);
            //随机获取6组数据
            String[] items1 = new String[]{"足球", "篮球" ,"乒乓球" ,"羽毛球" ,"网球 ","跑步","街舞",
                    "自行车","健美操","武术 ","轮滑","瑜伽", "桥牌","棋类","桌游","空手道 ","跆拳道","滑板","桌球","排球"
            };
            String[] items2 = new String[]{"吉他","钢琴" ,"小提琴" ,"乐队" ,"国画","油画","水彩画","摄影","书法",
                    "雕刻","合唱 ","清唱","口琴","爵士","拉丁舞","交谊舞 ","配音","设计","魔术"
            };
            String[] items3 = new String[]{"动漫","文学" ,"话剧" ,"戏剧" ,"音乐剧","心理剧","影评","电影",
                    "诗歌","军事","汽车"
            };
            String[] items4 = new String[]{"法学","理论" ,"英语" ,"古典文学" ,"手语 ","商贸","理财"
            };
            String[] items5 = new String[]{"计算机","软件" ,"硬件" ,"ACM" ,"机器人","天文"
            };
            String[] items6 = new String[]{"创业","辩论" ,"志愿者" ,"环保" ,"爱心","记者","模联","美食","旅游","养生","园艺","手工","烘焙",
                    "十字绣"
            };

            // Group order matters: a tag's id offset is the summed length of all groups before it,
            // so reordering or resizing a group changes every later group's ids.
            List<String[]> itemList = new ArrayList<String[]>();
            itemList.add(items1);
            itemList.add(items2);
            itemList.add(items3);
            itemList.add(items4);
            itemList.add(items5);
            itemList.add(items6);
            int i=0;
            // each round takes one random tag from every group
            while(i < size){
                for(int idx=0;idx<6;idx++) {
                    int j = itemList.get(idx).length;
                    // Picks with replacement, so the same tag, with the same id, can appear more
                    // than once in a result.
                    int n = rd.nextInt(j);
                    CommunityTagInfoBean tagInfo = new CommunityTagInfoBean();
                    tagInfo.setName(itemList.get(idx)[n]);
                    int id = 0;
                    // Sums the lengths of the earlier groups to get this group's id offset. For
                    // example, items1 has 20 entries and items2 has 19, so index 4 of items3 gets
                    // id 20 + 19 + 4 = 43. Ids therefore stay distinct across groups.
                    for(int k=0;k<idx;k++){
                        id += itemList.get(k).length;
                    }
                    tagInfo.setId(id+n);
                    list.add(tagInfo);
                    i++;
                }
            }
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg( e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "getTags  -- resultCode : "+ obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public CommunityInfoBean createCommunity(String avatar, String name, long[] category, long[] tags, String intro){
        try {
            Thread.sleep(1000);
            resultCommunityInfoBean.setResultCode(200);
        } catch (Exception e) {
            resultCommunityInfoBean.setResultCode(999);
            resultCommunityInfoBean.setResultMsg( e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "createCommunity  -- resultCode : "+ resultCommunityInfoBean.getResultCode() + " -- resultMsg : " + resultCommunityInfoBean.getResultMsg());
        }
        return resultCommunityInfoBean;
    }

    @Override
    public SchoolLifeResultBase joinOrExitCommunity(boolean flag, long communityId, String verifyInfo) {
        SchoolLifeResultBase obj = new SchoolLifeResultBase();

        try {
            Thread.sleep(1000);
            obj.setResultCode(200);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg( e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "joinOrExitCommunity  -- resultCode : "+ obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetCommunityInfo getCommunityInfo(long communityId){
        ResultGetCommunityInfo obj = new ResultGetCommunityInfo();

        try {
            Thread.sleep(1000);
            obj.setResultCode(200);
            obj.setRole(RoleAuthority.CommunityRole.CREATOR.val());

            CommunityCategoryInfoBean[] categorys = new CommunityCategoryInfoBean[1];
            for(int i=0;i<1;i++){
                categorys[i] = new CommunityCategoryInfoBean();
                categorys[i].setName("卖菊花的");
            }
            obj.setCategory(categorys);
            CommunityTagInfoBean[] tags = new CommunityTagInfoBean[5];
            String[] tagNames = new String[]{"萝莉","御姐","渣男","古典文学","挂树猫"};
            for(int i=0;i<5;i++){
                tags[i] = new CommunityTagInfoBean();
                tags[i].setId(i);
                tags[i].setName(tagNames[i]);
            }
            obj.setTags(tags);
            obj.setName("节操一组");
            obj.setAvatar(null);
            obj.setIntro("节操在我们的眼里，就和茶叶蛋一样便宜");
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "getCommunityInfo  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public CommunityInfoBean updateCommunityAvatar(long id, ResultGetCommunityInfo bean, String filePath){
        // Returns null instead of a bean, so callers must check for null before reading a result
        // code.
        return null;
    }


    @Override
    public CommunityInfoBean editCommunityInfo(long communityId, String avatar, String name, long[] category, long[] tags, String intro){

        try {
            Thread.sleep(1000);
            resultCommunityInfoBean.setResultCode(200);
        } catch (Exception e) {
            resultCommunityInfoBean.setResultCode(999);
            resultCommunityInfoBean.setResultMsg( e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "editCommunityInfo  -- resultCode : "+ resultCommunityInfoBean.getResultCode() + " -- resultMsg : " + resultCommunityInfoBean.getResultMsg());
        }
        return resultCommunityInfoBean;
    }

    @Override
    public SchoolLifeResultBase dismissCommunity(long communityId, boolean flag){
        SchoolLifeResultBase obj = new SchoolLifeResultBase();

        try {
            Thread.sleep(1000);
            obj.setResultCode(200);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg( e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "dismissCommunity  -- resultCode : "+ obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public SchoolLifeResultBase approvalJoinCommunity(long communityID, long uid, boolean approval, String info){
        // Returns null without waiting, so callers must check for null before reading a result
        // code.
        return null;
    }

    @Override
    public ResultCommunityInfoList getMyJoinedCommunity(int page, int size) {
        ResultCommunityInfoList obj = new ResultCommunityInfoList();

        obj.setResultCode(200);
        List<CommunityInfoBean> list = new ArrayList<CommunityInfoBean>();
        CommunityInfoBean bean = new CommunityInfoBean();
        bean.setName("福软篮球社超长名字超长名字超长名字超长名字超长名字超长名字超长名字");
        bean.setIntro("福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介");
        bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        bean.setRole(1);
        // The same bean instance is added twice, so both list entries reflect any change made to
        // either one.
        list.add(bean);
        list.add(bean);

        obj.setList(list);
        return obj;
    }

    @Override
    public ResultCommunityInfoList getMyManageCommunity(int page, int size){
        ResultCommunityInfoList obj = new ResultCommunityInfoList();
        obj.setResultCode(200);
        List<CommunityInfoBean> list = new ArrayList<CommunityInfoBean>();
        CommunityInfoBean bean = new CommunityInfoBean();
        bean.setName("福软篮球社超长名字超长名字超长名字超长名字超长名字超长名字超长名字");
        bean.setIntro("福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介");
        bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        // Role 3 here against role 1 in getMyJoinedCommunity is the only difference between the
        // two managed and joined lists.
        bean.setRole(3);
        list.add(bean);
        list.add(bean);

        obj.setList(list);
        return obj;
    }

    @Override
    public ResultUserList getMembers(long communityId, int page, int size){
        ResultUserList obj = new ResultUserList();
        try {
            // Replaces the local object with whatever the HTTP layer returns. If the call throws,
            // the assignment never happens, so the empty object created above carries the 999 code
            // and message.
            obj = communityCom.getMembers(communityId, page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("CommunityOperatorImpl", "getMembers  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }

        return obj;
    }

    @Override
    public ResultCommunityInfoList getHotCommunity(long ghostV, int page, int size){
        ResultCommunityInfoList obj = new ResultCommunityInfoList();
        try {
            Thread.sleep(1000);
            obj.setResultCode(200);

            List<CommunityInfoBean> list = new ArrayList<CommunityInfoBean>();

            // Randomly fails some pages: the page is divided by a value from
            // CalcUtil.getIntRandomInRange(1, 2), and a nonzero remainder returns code 400 with no
            // list. When that value is 1 the remainder is always zero, so the page succeeds
            // whatever its number.
            if(page %CalcUtil.getIntRandomInRange(1, 2) != 0){
                obj.setResultCode(400);
            }else {
                for (int i = 0; i < size; i++) {
                    CommunityInfoBean bean = new CommunityInfoBean();
                    bean.setIntro("福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介");
                    bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
                    bean.setRole(3);
                    bean.setMembers_total(108);
                    // The number appended to the name continues across pages. For example, page 2
                    // with size 10 yields names ending 10 through 19.
                    bean.setName("福软篮球社超长名字" + (i + (page - 1) * size));
                    list.add(bean);
                }
                obj.setList(list);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public ResultCommunityInfoList getRecommendCommunity(int page, int size){
        ResultCommunityInfoList obj = new ResultCommunityInfoList();
        try {
            Thread.sleep(1000);
            obj.setResultCode(200);

            List<CommunityInfoBean> list = new ArrayList<CommunityInfoBean>();
            for(int i=0;i<size;i++) {
                CommunityInfoBean bean = new CommunityInfoBean();
                bean.setIntro("福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介");
                bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
                bean.setRole(3);
                bean.setName("福软篮球社超长名字" + (i + (page-1) * size));

                RecommandSourceBean source = new RecommandSourceBean();
                // Cycles the recommendation source by index: indexes 0, 3, 6 and so on get a user
                // source, indexes 1, 4, 7 and so on get a tag source, and the rest get none.
                if (i % 3 == 0) {
                    source.setType("user");
                    CommunityUserInfoBean user = new CommunityUserInfoBean();
                    user.setUid(36917);
                    user.setName("测试用户");

                    FileInfoBean avatar = new FileInfoBean();
                    avatar.setFid(222222);
                    user.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
                    source.setUser(user);
                    bean.setSource(source);
                } else if (i % 3 == 1) {
                    source.setType("tags");
                    source.setTag("篮球");
                    bean.setSource(source);
                }

                list.add(bean);
            }

            obj.setList(list);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public ResultCommunityInfoList searchCommunity(String keyWord, int page, int size){
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResultCommunityInfoList obj = new ResultCommunityInfoList();
        obj.setResultCode(200);

        List<CommunityInfoBean> list = new ArrayList<CommunityInfoBean>();
        // Lets the keyword steer the result size for testing: "0" gives no results, "1" gives one
        // and "2" gives five. Any other keyword, including null, keeps the caller's size, since
        // equalsIgnoreCase on a literal returns false for null.
        if("0".equalsIgnoreCase(keyWord)) {
            size = 0;
        }else if("1".equalsIgnoreCase(keyWord)){
            size = 1;
        }else if("2".equalsIgnoreCase(keyWord)){
            size = 5;
        }
        for(int i=0;i<size;i++) {
            CommunityInfoBean bean = new CommunityInfoBean();
            bean.setName("福软篮球社超长名字超长名字超长名字超长名字超长名字超长名字超长名字");
            bean.setIntro("国家公务员考试，指中央、国家机关公务员考试，时间相对比较固定，一般集中在10-11月份，简称“国考”。国考是国家部、委、署、总局招考在中央国家机关的工作人员的一种方式，招考条件相对比较苛刻、严格，一般均要求全日制本科应届、历届毕业生，部分职位一二三四五六七八九十");
            bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
            bean.setRole(3);

            CommunityTagInfoBean tag = new CommunityTagInfoBean();
            tag.setId(333);
            // Uses the size after the keyword override, so with keyword "2" on page 2 the tag
            // names run from 动漫5 to 动漫9.
            tag.setName("动漫"+(i + (page - 1) * size));
            ArrayList<CommunityTagInfoBean> tagList = new ArrayList<CommunityTagInfoBean>();
            tagList.add(tag);
            bean.setTags(tagList);
            list.add(bean);
        }
        obj.setList(list);
        return obj;
    }

    @Override
    public ResultCommunityInfoList getCommunityByCategory(long category, int page, int size) {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResultCommunityInfoList obj = new ResultCommunityInfoList();
        obj.setResultCode(200);
        // Same random page gate as getHotCommunity, so whether a page comes back with code 400
        // differs between calls.
        if(page %CalcUtil.getIntRandomInRange(1,2) != 0){
            obj.setResultCode(400);
        }else {
            List<CommunityInfoBean> list = new ArrayList<CommunityInfoBean>();
            for (int i = 0; i < size; i++) {
                CommunityInfoBean bean = new CommunityInfoBean();
                bean.setName((i + (page - 1) * size) + "福软篮球社超长名字超长名字超长名字超长名字超长名字超长名字超长名字");
                bean.setIntro("福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社福软篮球社超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介超长简介");
                bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
                bean.setRole(3);
                // The member count equals the item's index within the page, which gives each row a
                // different number starting at 0.
                bean.setMembers_total(i);
                list.add(bean);
            }
            obj.setList(list);
        }
        return obj;
    }

    @Override
    public ResultGetCommunityHotKey getCommunityHotKey(int page, int size) {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResultGetCommunityHotKey result = new ResultGetCommunityHotKey();
        result.setResultCode(200);

        // The entries vary in length, from one character to more than seven, which exercises how
        // the keyword display handles short and long labels.
        String[] keys = new String[]{
            "篮球",
                "好",
                "美术",
                "彩妆",
                "电影",
                "这个关键词真长",
                "志愿者",
                "手工纸艺",
                "真的吗",
                "这个超过7个字啦啦啦"
        };

        ArrayList<HotKeyInfoBean> arrayList = new ArrayList<HotKeyInfoBean>();
        for (int i=0; i<keys.length; i++) {
            HotKeyInfoBean hotKeyInfoBean = new HotKeyInfoBean();
            hotKeyInfoBean.setKeywords(keys[i]);
            arrayList.add(hotKeyInfoBean);
        }

        result.setList(arrayList);

        return result;
    }
}
