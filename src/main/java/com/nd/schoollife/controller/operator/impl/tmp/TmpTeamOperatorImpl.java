/*
 * Answers each team operation with data built in memory: fixed team, category and tag beans,
 * mostly with result code 200, and no request is sent by the methods shown. Several methods call
 * Thread.sleep for one to five seconds before returning, so each such call blocks its calling
 * thread for that long. createNewTeam and editTeamInfo share one result object held in a field,
 * while the other methods build a fresh result on each call. getTags is the only method whose
 * output varies between calls, because it draws tags at random.
 */
package com.nd.schoollife.controller.operator.impl.tmp;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetTags;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.GetTeamInfoSuccListBean;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.android.forumsdk.business.com.http.ITeamCom;
import com.nd.schoollife.business.com.SchoolLifeHttpFactory;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.controller.operator.ITeamOperator;
import com.nd.schoollife.controller.operator.impl.BaseOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Methods that catch Exception turn a failure into result code 999, store the exception message
 * and log an error line. Methods that catch only InterruptedException print the trace and still
 * return code 200.
 */
public class TmpTeamOperatorImpl extends BaseOperator implements ITeamOperator {

    /**
     * Assigned once in the constructor from the SchoolLifeHttpFactory shared instance.
     */
    ITeamCom teamCom = null;
    
    /**
     * Created with the operator and reused by createNewTeam and editTeamInfo, so both return this
     * same instance and each call overwrites the code set by the previous one. A message written
     * on failure stays set after a later success.
     */
    private ResultTeamInfoBean resultTeamInfoBean = new ResultTeamInfoBean();
    
    public TmpTeamOperatorImpl() {
        teamCom = SchoolLifeHttpFactory.getInstance().getTeamCom();
    }
    
    
    /**
     * 创建小组
     * return resultCode 200 成功
     * return resultCode 999 失败
     */
    @Override
    public ResultTeamInfoBean createNewTeam(String avatar, String name, long[] category, 
            long[] tags, String intro) {
        
        // The success code is written before the one-second sleep. If the sleep throws, the catch
        // replaces it with 999 and stores the exception message. None of the arguments are read.
        try {
            resultTeamInfoBean.setResultCode(200);
            Thread.sleep(1000);
        } catch (Exception e) {
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "createNewTeam  -- resultCode : " + resultTeamInfoBean.getResultCode() 
                    + " -- resultMsg : " + resultTeamInfoBean.getResultMsg());
        }
       
        return resultTeamInfoBean;
    }
    
    /**
     * 获取热门小组
     * 
     * @param page 页码
     * @param size 请求个数
     * return list 热门小组列表
     * return resultCode 200 成功
     */
    @Override
    public ResultTeamInfoList getHotTeam(long ghostV, int page, int size) {
        
        // Builds one bean and adds that same reference size times, so changing one entry changes
        // them all. A size of zero or less gives an empty list, and ghostV and page are not read.
        ResultTeamInfoList obj = new ResultTeamInfoList();
        List<TeamInfoBean> list = new ArrayList<TeamInfoBean>();
        TeamInfoBean bean = new TeamInfoBean();
        bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        bean.setIntro("武术协会底下人数最多，活动最多数最多，活动数最多，活动数最多，活动");
        bean.setName("武术套路小组");
        bean.setMembernum(651);
        
        for (int i = 0; i < size; i++) {
            list.add(bean);
        }
        
        obj.setList(list);
        obj.setResultCode(200);
        return obj;
    }

    @Override
    public ResultGetTeamCategory getAllCategoryForTeam() {
        
        ResultGetTeamCategory obj = new ResultGetTeamCategory();
        try {
            obj.setResultCode(200);
            
            List<CategoryInfoBean> list = new ArrayList<CategoryInfoBean>();
            
            // Produces three categories whose ids 0, 1 and 2 come from the loop index, each with
            // the same avatar and intro and the name at that index.
            String[] categoryNames = {"学生社团", "学生组织", "其它"};
            for (int i = 0; i < 3; i++) {
                CategoryInfoBean categoryInfo = new CategoryInfoBean();
                categoryInfo.setId(i);
                categoryInfo.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
                categoryInfo.setName(categoryNames[i]);
                categoryInfo.setIntro("没有呀没有呀没有呀没有呀没有呀没有呀没有呀");
                list.add(categoryInfo);
            }
            obj.setList(list);
            obj.setTotal(4);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getHotTeam  -- resultCode : " + obj.getResultCode() 
                    + " -- resultMsg : " + obj.getResultMsg());
        }
        
        return obj;
    }

    @Override
    public ResultTeamInfoList getTeamListByCategory(long category, int page, int size) {
        
        // Same list shape as getHotTeam, with size references to one bean and category and page
        // ignored, followed by a five-second sleep once the result is complete.
        ResultTeamInfoList obj = new ResultTeamInfoList();
        List<TeamInfoBean> list = new ArrayList<TeamInfoBean>();
        TeamInfoBean bean = new TeamInfoBean();
        bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        bean.setIntro("武术协会底下人数最多，活动最多最多，活动最最多，活动最");
        bean.setName("武术套路小组");
        bean.setMembernum(651);
        
        for (int i = 0; i < size; i++) {
            list.add(bean);
        }
        
        obj.setList(list);
        obj.setResultCode(200);
        
        try {
            // An interrupted sleep is printed and then ignored, so the caller still gets code 200
            // with the full list.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public ResultGetTeamInfo getTeamInfo(long teamId) {
        
        ResultGetTeamInfo obj = new ResultGetTeamInfo();
        GetTeamInfoSuccListBean listBean = new GetTeamInfoSuccListBean();
        
        try {
            // The sleep comes first, so if it is interrupted the catch sets 999 before any field
            // of listBean is filled.
            Thread.sleep(1000);
            obj.setResultCode(200);
            // Reports the caller's role as CREATOR for every teamId.
            listBean.setGrade(RoleAuthority.TeamRole.CREATOR.val());
            CategoryInfoBean[] categorys = new CategoryInfoBean[1];
            for (int i = 0; i < categorys.length; i++) {
                categorys[i] = new CategoryInfoBean();
                categorys[i].setName("卖菊花的");
            }
            listBean.setCategory(categorys);
            // Five tags with ids 0 through 4, matched by index to the five names.
            TagInfoBean[] tags = new TagInfoBean[5];
            String[] tagNames = {"萝莉", "御姐", "渣男", "正太", "古典文学"};
            for (int i = 0; i < tags.length; i++) {
                tags[i] = new TagInfoBean();
                tags[i].setId(i);
                tags[i].setName(tagNames[i]);
            }
            listBean.setTags(tags);
            listBean.setName("节操一组");
            // The avatar is explicitly null, so views reading it have to handle a missing avatar.
            listBean.setAvatar(null);
            listBean.setIntro("节操在我们的眼里，就和茶叶蛋一样便宜节操在我们的眼里，" +
            		"就和茶叶蛋一样便宜节操在我们的眼里，就和茶叶蛋一样便宜");
            
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getHotTeam  -- resultCode : " + obj.getResultCode() 
                    + " -- resultMsg : " + obj.getResultMsg());
        }
        // Runs after the try in both outcomes. Even with code 999 the result carries a count of 1
        // and a list holding listBean, which then lacks every value set above.
        obj.setSucc_count(1);
        ArrayList<GetTeamInfoSuccListBean> list = new ArrayList<GetTeamInfoSuccListBean>();
        list.add(listBean);
        obj.setSucc_list(list);
        return obj;
    }

    @Override
    public ResultTeamInfoBean editTeamInfo(long teamId, String avatar, 
            String name, long[] category, long[] tags, String intro) {
     
        try {
            // Writes 200 into the shared result object. No argument is read, so the returned bean
            // carries none of the given team data.
            resultTeamInfoBean.setResultCode(200);
        } catch (Exception e) {
            resultTeamInfoBean.setResultCode(999);
            resultTeamInfoBean.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "editTeamInfo  -- resultCode : " + resultTeamInfoBean.getResultCode() 
                    + " -- resultMsg : " + resultTeamInfoBean.getResultMsg());
        }
        return resultTeamInfoBean;
    }


    /** 
     * 小组普通用户关注小组，或者取消小组
     * @param teamId
     * @param flag true 　关注，false 不关注
     * return resultCode 200 成功
     * return resultCode 999 失败
     */
    @Override
    public ForumResultBase doFocusOrNot(long teamId, boolean flag) {
        // A fresh object is built here, unlike in the two shared-result methods, so its code does
        // not depend on earlier calls. teamId and flag are not read.
        ForumResultBase obj = new ForumResultBase();
        
        try {
            obj.setResultCode(200);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "doFocusOrNot  -- resultCode : " + obj.getResultCode() 
                    + " -- resultMsg : " + obj.getResultMsg());
        }
        
        return obj;
    }

    @Override
    public ResultTeamInfoList getMyFocusTeam(int page, int size) {
        
        ResultTeamInfoList obj = new ResultTeamInfoList();
        obj.setResultCode(200);
        List<TeamInfoBean> list = new ArrayList<TeamInfoBean>();
        TeamInfoBean bean = new TeamInfoBean();
        bean.setName("摄影小组");
        bean.setIntro("摄影小组活动随着社团活动不断的扩大摄影社团也在日益壮大");
        bean.setGrade(1);
        bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        
        // There are always two entries referring to one bean, whatever page and size are. Grade 1
        // is used here, while getMyTeam uses grade 2, and a three-second blocking sleep follows.
        list.add(bean);
        list.add(bean);
        obj.setList(list);
        
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public ResultTeamInfoList getMyTeam(int page, int size) {
        
        ResultTeamInfoList obj = new ResultTeamInfoList();
        obj.setResultCode(200);
        List<TeamInfoBean> list = new ArrayList<TeamInfoBean>();
        TeamInfoBean bean = new TeamInfoBean();
        bean.setName("摄影小组");
        bean.setIntro("摄影小组活动随着社团活动不断的扩大摄影社团也在日益壮大");
        // Grade 2 marks these teams apart from the grade-1 entries of getMyFocusTeam. The rest of
        // the bean and the three-second sleep are the same.
        bean.setGrade(2);
        bean.setAvatar("http://quc.qhimg.com/dm/180_180_100/t017965e53d0b1cb18f.jpg");
        
        list.add(bean);
        list.add(bean);
        obj.setList(list);
        
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        return obj;
    }

    @Override
    public ResultTeamInfoList searchTeamByKeyWord(String key, int page, int size) {
        // Returns null for every key, page and size, so callers must check for null before reading
        // a list or a code.
        return null;
    }

    @Override
    public ResultGetTags getTags(int page, int size) {
        ResultGetTags obj = new ResultGetTags();
        
        try {
            obj.setResultCode(200);
            List<TagInfoBean> list = new ArrayList<TagInfoBean>();
            // The list is attached to the result before it is filled, and the loop below keeps
            // adding to this same reference.
            obj.setList(list);
            list.clear();
            // Sleeps one second before generating tags. If the sleep is interrupted, the catch
            // sets 999 and the list stays empty.
            Thread.sleep(1000);
            Random rd = new Random();
            // The total reports the requested size, while the loop below can add up to five more
            // entries than that.
            obj.setTotal(size);
            
            String[] items1 = {"足球", "篮球","乒乓球","羽毛球","网球 ",
                    "跑步","街舞","自行车","健美操","武术 ","轮滑","瑜伽","桥牌",
                    "棋类","桌游","空手道 ","跆拳道","滑板","桌球","排球"};
            
            String[] items2 = {"吉他","钢琴","小提琴","乐队","国画",
                    "油画","水彩画","摄影","书法","雕刻","合唱 ","清唱","口琴","爵士",
                    "拉丁舞","交谊舞 ","配音","设计","魔术"};
            
            String[] items3 = {"动漫","文学","话剧","戏剧","音乐剧","心理剧","影评",
                    "电影","诗歌","军事","汽车"};
            
            String[] items4 = {"法学","理论","英语","古典文学","手语 ","商贸","理财"};
            
            String[] items5 = {"计算机","软件","硬件","ACM","机器人","天文"};
            
            String[] items6 = {"创业","辩论","志愿者","环保","爱心","记者","模联","美食","旅游","养生",
                    "园艺","手工","烘焙","十字绣"};
            
            // The six groups have lengths 20, 19, 11, 7, 6 and 14, so the 77 tags get combined ids
            // from 0 to 76.
            List<String[]> itemList = new ArrayList<String[]>();
            itemList.add(items1);
            itemList.add(items2);
            itemList.add(items3);
            itemList.add(items4);
            itemList.add(items5);
            itemList.add(items6);
            TagInfoBean tagInfo = null;
            int n = 0;
            int length = 0;
            int id = 0;
            // one random tag from each group per round; id is the tag's position across all groups
            for (int i = 0; i < size;) {
                // Each round adds one tag from every group and advances i six times, and the outer
                // bound is checked only between rounds. The list length is therefore size rounded
                // up to a multiple of six: size 8 gives 12 tags, and size 0 gives none.
                for (int j = 0; j < 6; j++) {
                    length = itemList.get(j).length;
                    // Picks an index uniformly in [0, length) with a new unseeded Random. Draws
                    // are independent, so the same tag can appear in several rounds.
                    n = rd.nextInt(length);
                    id = 0;
                    tagInfo = new TagInfoBean();
                    tagInfo.setName(itemList.get(j)[n]);
                    // Sums the lengths of the groups before j to get this group's offset; for j =
                    // 2 that is 20 + 19 = 39.
                    for ( int k = 0;k < j; k++) {
                        id += itemList.get(k).length;
                    }
                    // The id is the group offset plus the index within the group, so j = 2 and n =
                    // 3 give 42, which is unique to that position across all six groups.
                    tagInfo.setId(id + n);
                    list.add(tagInfo);
                    i++;
                }
            }
          
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            LogUtil.e("TeamOperatorImpl", "getTags  -- resultCode : " + obj.getResultCode() 
                    + " -- resultMsg : " + obj.getResultMsg());
        }
        
        return obj;
    }

}
