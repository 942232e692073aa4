/*
 * Static gateway that lets the contact code call into other modules. Each method packs its
 * arguments into a new BaseCommonStruct and calls
 * CommonInterfaceManager.INSTANCE.CommonInterfaceID with a module number and a function code. Any
 * result is then read back from that same struct, from obj1, obj2 or bPara. A return code of 0
 * counts as success; most methods only log other codes under CONTACT_CALL_TAG, while a few return
 * the code or pass it to showError. By brace nesting, ChatEntry also holds every group login,
 * group command and message dispatch method that follows it, so callers reach those through
 * ChatEntry.
 */
package com.nd.android.u.contact.contactInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.bean.PagingParams;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.commonInterface.weibo.CommonFriendInfo;
import com.product.android.commonInterface.weibo.IdolList;
import com.product.android.ui.waterfall.FlowTag;

import java.util.ArrayList;
import java.util.List;

public class ContactCallOtherModel {
    /**
     * Private so the class is never instantiated and is used only through its static methods and
     * nested classes.
     */
    private ContactCallOtherModel() {

    }

    /**
     * Log tag used by every Log.e call in this class and its nested classes.
     */
    public static final String CONTACT_CALL_TAG = "ContactCallOtherModel";


    /**
     * 打开团队相册界面
     *
     * @param mContext 上下文对象
     * @param gid      群id
     */
    public static void toGroupAlbumActivity(Context mContext, long gid, int category) {
        int ret;
        // The handler reads the group id from lPara, the category from iPara and the context from
        // obj1, so all three must be set before the call.
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.lPara = gid;
                msg.iPara = category;
                msg.obj1 = mContext;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(7,
                        72001, msg);
        // A failure is only logged; the caller gets no return value and cannot tell that the
        // screen did not open.
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "toGroupAlbumActivity:" + ret);
        }
    }

    /**
     * 打开组织结构主界面
     *
     * @param mContext 上下文对象
     */
    public static void toHRMainActivty(Context mContext) {
        BaseCommonStruct msg = new BaseCommonStruct();
        // Only obj1 is filled; no other field is read by this call.
        msg.obj1 = mContext;

        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(6,
                62001, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "toHRMainActivty:" + ret);
        }
    }

    /**
     * 打开主界面
     *
     * @param activity 当前的Activity
     */
    public static void toMainFrameActivty(Activity activity) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();
                // The application context goes into obj1, not the activity itself, because the
                // activity is finished right after the call.
                msg.obj1 = activity.getApplicationContext();

                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                        92002, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "toMainFrameActivty:" + ret);
        }
        // finish runs whatever ret was, so the current activity closes even when opening the main
        // frame failed.
        activity.finish();
    }

    /**
     * 请求得到所有组织信息，并将之保存起来
     */
    public static void LoginManagerGetBusinessInfo() {
        int ret;

                // A null struct is passed because this call takes no input and nothing is read
                // back from it.
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                        90005, null);

        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "LoginManagerGetBusinessInfo:" + ret);
        }

    }



    /**
     * 搜得到“正在测试”
     *
     * @param iCount 显示的人数
     * @return 返回person描述
     */
    public static ArrayList<FlowTag> toHRGet(int iCount) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();


                // An empty struct goes in; the id list is read from obj2 afterwards.
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(6,
                        60001, msg);

        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "toHRGet:" + ret);
        }
        // obj2 is read even when ret was nonzero; the null and empty check below decides the
        // outcome.
        @SuppressWarnings("unchecked")
        ArrayList<Long> listHRTestScope = (ArrayList<Long>) msg.obj2;
        if (listHRTestScope != null && !listHRTestScope.isEmpty()) {
            FlowTag tag = null;
            ArrayList<FlowTag> list = new ArrayList<FlowTag>();
            // Caps the number of tags at the smaller of iCount and the list size. With iCount 5
            // and 3 ids, 3 tags are built; with iCount 2 and 3 ids, only the first 2 are built. If
            // iCount is 0 or negative the loop never runs, and a non-null empty list is returned.
            int iMax = Math.min(iCount, listHRTestScope.size());
            for (int index = 0; index < iMax; index++) {
                tag = new FlowTag();
                tag.uid = listHRTestScope.get(index);
                // Name (from getComment), signature and system avatar come from the user cache.
                // The department name takes two lookups: user id to dept id, then dept id to name.
                OapUser user = UserCacheManager.getInstance().getUser(listHRTestScope.get(index));
                tag.mUserNameText = user.getComment();
                tag.mSignText = user.getSignature();
                tag.sysAvatarId = user.getSysavatar();
                int deptid = OapDepartManager.getInstance().getDeptid(listHRTestScope.get(index));
                tag.departName = OapDepartManager.getInstance().getDepartNameByDeptId(deptid);
                list.add(tag);
            }
            return list;

        } else {
            // Returns null, not an empty list, when the handler gave no list or an empty one.
            return null;
        }
    }


    public static void toBackpackSendFlower(Activity aty, OapUserSimple userSimple, long itemId, int backpackType) {
        // Activity in obj1, recipient in obj2, item id in lPara and backpack type in iPara; the
        // handler reads them from these slots.
        BaseCommonStruct msg = new BaseCommonStruct();
                msg.obj1 = aty;
                msg.obj2 = userSimple;
                msg.lPara = itemId;
                msg.iPara = backpackType;

                int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(11,
                        112004, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "toBackpackSendFlower:" + ret);
        }
    }



    /**
     * PSP 搜索界面
     */
    public static void toSearchPspInfoActivity(Context mContext) {

        BaseCommonStruct msg = new BaseCommonStruct();

        msg.obj1 = mContext;

        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                20077, msg);

        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "toSearchPspInfoActivity:" + ret);
        }
    }

    /**
     * 获取俱乐部ID
     */
    public static List<Long> getClubGroupIds() {

        BaseCommonStruct msg = new BaseCommonStruct();
        List<Long> clubIdList = null;

        // This getter reads its result from obj1, unlike most getters here, which read obj2.
        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(15,
                151003, msg);

        // clubIdList stays null on any nonzero code, so callers must handle null. The cast is
        // unchecked, so wrong element types only fail when the elements are used.
        if (ret == 0) {
            clubIdList = (List<Long>) msg.obj1;
        } else {
            Log.e(CONTACT_CALL_TAG, "getClubGroupIds" + ret);
        }

        return clubIdList;
    }


    public static IdolList getFansList(long uid, int page, int count) {
        BaseCommonStruct msg = new BaseCommonStruct();

        msg.lPara = uid;
        // Page and count travel together as a PagingParams in obj1, and the user id goes in lPara.
        // For example, page 2 and count 20 become new PagingParams(2, 20).
        PagingParams pagingParams = new PagingParams(page,count);
        msg.obj1 = pagingParams;

        IdolList idolList = null;

        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                31008, msg);
        if (ret == 0) {
            // The list is taken from obj2 only on success; on failure null is returned after
            // logging.
            idolList = (IdolList) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "getFansList" + ret);
        }

        return idolList;

    }

    /**
     * 创建好友二次服务对话页面
     *
     * @param context 上下文
     * @param fid     目标ID
     * @param isServiceFriend 是否需要二次服务的好友功能
     */
    public static int openNewFriendChatActivity(Context context, long fid,boolean isServiceFriend){
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = fid;
        msg.obj1 = context;
        msg.bPara = isServiceFriend;
        // The raw code is returned without logging; 0 means the chat page was opened.
        return CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 
                20081, msg);
    }
    
    /**
     * 跳转二次服务详细界面
     *
     * @param context 上下文
     * @param fid     目标ID
     * @param bNeedCallback 是否需要回调，
     * @return int
     */
    public static int gotoSeniorApplyActivity(Context context, long fid,boolean bNeedCallback){
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = fid;
        msg.obj1 = context;
        msg.bPara = bNeedCallback;
        // Same argument layout as openNewFriendChatActivity, but a different module and function
        // code. Here bPara carries whether a callback is wanted, and the raw code is returned
        // unlogged.
        return CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 
                92103, msg);
    }

    /**
     * 根据code信息请求籍贯
     */
    public static String getNativePlaceByCode(String code) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.sPara = code;

        // The return code is discarded, so the caller gets only whatever the handler left in obj1
        // and should be ready for null.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                91007, msg);

        return (String) msg.obj1;
    }

    /**
     * 根据code信息请求教育情况
     */
    public static String getHighschoolByCode(String code) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.sPara = code;

        // Same pattern as getNativePlaceByCode with another function code: the code goes in sPara,
        // the result comes from obj1, and the return code is ignored.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                91008, msg);

        return (String) msg.obj1;
    }

    /**
     * Groups the calls that use module number 3.
     */
    public static class WeiboEntry {


        public static boolean deleteFriend(long fid) {
            int ret = 0;
            BaseCommonStruct msg = new BaseCommonStruct();
            msg.lPara = fid;
            ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31002, msg);

            // Success is reported as true; any nonzero code goes to msg.showError under the method
            // name instead of Log.e.
            if (ret == 0) {
                return true;
            } else {
                msg.showError(ret, "deleteFriend");
                return false;
            }
        }


        public static void toTweetProfileActivity(Context mContext, long fid) {
            // This overload leaves iPara unset, while the overload below carries a request code
            // there; both use function 32101.
            BaseCommonStruct msg = new BaseCommonStruct();
            msg.lPara = fid;
            msg.obj1 = mContext;

            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    32101, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "toTweetProfileActivity:" + ret);
            }
        }

        /**
         *跳转到个人主页
         *
         * @param detailActivityRequestcode 跳转的Activity的返回请求码码
         */
        public static void toTweetProfileActivity(Context mContext, long fid, int detailActivityRequestcode) {
            BaseCommonStruct msg = new BaseCommonStruct();
            msg.lPara = fid;
            msg.obj1 = mContext;
            // The request code rides in iPara; the rest matches the two-argument overload.
            msg.iPara = detailActivityRequestcode;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    32101, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "toTweetProfileActivity:" + ret);
            }
        }
        /**
         * 获得用户共同关注列表（用于显示可能感兴趣的人）
         *
         * @return 包含用户共同关注信息的列表
         */
        public static ArrayList<CommonFriendInfo> getWeiboCommonFriend() {

            BaseCommonStruct msg = new BaseCommonStruct();
            // obj1 always gets the same two-element int array, so callers cannot change it. The
            // list in obj2 is returned even when ret was nonzero.
            msg.obj1 = new int[]{20, 0};
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31003, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "getWeiboCommonFriend:" + ret);
            }
            return (ArrayList<CommonFriendInfo>) msg.obj2;
        }


        /**
         * 查询我是否关注了该用户
         *
         * @param fid 用户id
         * @return true：已关注   false:未关注
         */
        public static boolean NdWeiboManagerCheckUidIsMyFolling(long fid) {
            BaseCommonStruct msg = new BaseCommonStruct();
            msg.lPara = fid;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31004, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "NdWeiboManagerCheckUidIsMyFolling:" + ret);
            }
            // bPara is returned even after a failed call, so a failure reports whatever bPara
            // holds rather than a guaranteed false.
            return msg.bPara;
        }

        /**
         * 关注用户
         *
         * @param fid 要关注用户的id
         * @return 0：关注成功  其他数字：关注失败
         */
        public static int WeiboAddFollow(long fid) {
            BaseCommonStruct msg = new BaseCommonStruct();
            msg.lPara = fid;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31001, msg);
            if (0 != ret) {
                Log.e(CONTACT_CALL_TAG, "WeiboAddFollow:" + ret);
            }
            // Unlike most methods here, the code is returned so the caller can react to a failed
            // follow.
            return ret;
        }

        /**
         * 获取鲜花榜单
         */
        public static ArrayList<RankInfo> getFlowerRank(int in, long departId, int out, int count, int offset) {
            BaseCommonStruct msg = new BaseCommonStruct();
            // The array order (in, out, count, offset) differs from the parameter order, and
            // departId travels separately in lPara. For example, getFlowerRank(1, 42L, 2, 20, 0)
            // sends obj1 {1, 2, 20, 0} with lPara 42.
            int para[] = {in, out, count, offset};
            msg.obj1 = para;
            msg.lPara = departId;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31101, msg);
            if (0 != ret) {
                Log.e(CONTACT_CALL_TAG, "getFlowerRank:" + ret);
            }
            // obj2 is returned whatever ret was; the cast is unchecked, so wrong element types
            // fail only when the elements are read.
            return (ArrayList<RankInfo>) msg.obj2;
        }

        /**
         * 获取鲜花榜广告数据
         */
        public static List<List<Long>> toWeiboGetRankAdData() {
            BaseCommonStruct msg = new BaseCommonStruct();
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31104 , msg);
            if (0 != ret) {
                Log.e(CONTACT_CALL_TAG, "toWeiboGetRankAdData:" + ret);
            }
            // Returns obj2 without checking ret, so a failed call gives whatever obj2 holds,
            // possibly null.
            return (List<List<Long>>) msg.obj2;
        }

        public static void weiboDelLocalFollow(long fid, int type) {
            BaseCommonStruct msg = new BaseCommonStruct();
            // Only the user id is sent in lPara.
            msg.lPara = fid;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3,
                    31005, msg);
            if (0 != ret) {
                Log.e(CONTACT_CALL_TAG, "weiboDelLocalFollow:" + ret);
            }
        }
    }

    /**
     * Groups calls that go to module number 1 through callContactInterface, plus two page-opening
     * calls on module 9.
     */
    public static class OrganizationEntry {


        //进入好友主页
        public static void toPersonCircleActivity(Context context) {
            BaseCommonStruct param = new BaseCommonStruct();
            // Only the context is sent. The log message uses the name toLoginActivity, so search
            // the log for that text when this call fails.
            param.obj1 = context;

            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                    92007, param);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "toLoginActivity:" + ret);
            }
        }

        /**
         * 打开查找IM好友页面
         *
         * @param context 上下文
         */
        public static void toFindFriendsActivity(Context context) {
            BaseCommonStruct param = new BaseCommonStruct();
            param.obj1 = context;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                    92010, param);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "toFindFriendsActivity:" + ret);
            }
        }


        /**
         * 最终调用接口
         * @param id    功能id
         */
        private static int callContactInterface(int id, BaseCommonStruct msg, String functionName) {

            // The module number is fixed at 1 for every caller. Every result, including 0, is
            // handed to showError with the caller's name, and ret is returned unchanged.
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
                    id, msg);
            msg.showError(ret, functionName);
            return ret;
        }



        //删除好友
        public static int deleteFriend(long fid) {
            // Function code for deleting a friend; the friend id goes in lPara and the result is
            // returned from callContactInterface.
            final int id = 11001;
            BaseCommonStruct msg = new BaseCommonStruct();
            msg.lPara = fid;
            return callContactInterface(id, msg, "deleteFriend");
        }
    }

    /**
     * Holds chat calls on module 2; by brace nesting it also holds every method below it in this
     * file.
     */
    public static class ChatEntry {

        public static boolean IMSISOnline() {
            final int function = 20079;
            BaseCommonStruct msg = new BaseCommonStruct();
            int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, function, msg);
            // false on any nonzero code, so a failed query looks the same as being offline.
            if (iResult == 0) {
                return msg.bPara;
            } else {
                return false;
            }
        }

        public static void getNewPspGroup() {
            int function = 21073;
            BaseCommonStruct msg = new BaseCommonStruct();
            // The return code is ignored and no result field is read.
            CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, function, msg);
        }

        /**
         * @param ctx 用于打开页面的Context对象
         */

        public static void gotoPspActivity(Context ctx) {

            BaseCommonStruct msg = new BaseCommonStruct();

            msg.obj1 = ctx;

            // The result is neither checked nor logged.
            CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20072, msg);
        }

        /**
         * @param mContext 上下文对象
         * @param type     聊天类型
         * @param gUid     和谁聊天
         */
        public static void toChatActivity(Context mContext, int type, long gUid) {
            BaseCommonStruct msg = new BaseCommonStruct();
            // -1 stays for any type not in the switch and is still sent to the handler.
            int chat_type = -1;
            // 群类型转换为聊天类型
            switch (type) {
                // Worked mapping: type -99 becomes 0, 0 becomes 1, 1 becomes 3, 2 becomes 4 and 3
                // becomes 2. For example, toChatActivity(ctx, 3, 100L) sends iPara 2 with lPara
                // 100.
                case -99:
                    chat_type = 0;
                    break;
                case 0:
                    chat_type = 1;
                    break;
                case 1:
                    chat_type = 3;
                    break;
                case 2:
                    chat_type = 4;
                    break;
                case 3:
                    chat_type = 2;
                    break;
            }
            msg.iPara = chat_type;
            msg.lPara = gUid;
            msg.obj1 = mContext;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                    22060, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "toChatActivity:" + ret);
            }
        }

        /**
         * 打开群文件列表界面
         *
         * @param creatorid 群主id
         * @param category  1表示群主，0表示群成员
         * @param gid       群id
         */
        public static void toChatFileListActivity(Context mContext, long creatorid, int category, long gid) {
            BaseCommonStruct msg = new BaseCommonStruct();
            // category goes in iPara; per the javadoc, 1 means group owner and 0 means member.
            msg.iPara = category;
            // 负责人即author的id，用于删除用户的个人文件
            msg.lPara = creatorid;
            // 为删除群文件用gid为string！
            msg.sPara = String.valueOf(gid);
            msg.obj1 = mContext;
            int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                    22016, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "toChatFileListActivity:" + ret);
            }
        }

        /**
         * 删除聊天历史记录
         *
         * @param context   上下文
         * @param groupUUID 群UUID
         */
        public static void deleteChatHis(Context context, long groupUUID) {

            int ret;
            BaseCommonStruct msg = new BaseCommonStruct();

                msg.lPara = groupUUID;
                msg.obj1 = context;
            OapGroupDao daoService = ContactDaoFactory
                    .getImpl(OapGroupDao.class);
            // The DAO is queried on every call to get the group's server type for iPara. If no
            // available group matches groupUUID, 0 is sent instead.
            OapGroup targetGroup = daoService.findAvailGroupByGUid(groupUUID);
            int serverType = 0;
            if (targetGroup == null) {
                msg.iPara = serverType;
            } else {
                msg.iPara = targetGroup.getGroupServerType();
            }

                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20005, msg);
            if (ret != 0) {
                Log.e(CONTACT_CALL_TAG, "deleteChatHis:" + ret);
            }


        }

        /**
         * 通知服务器我要退群
         *
         * @param type 群类型
         * @return 调用结构
         */
        public static String ImsSendGroupCommandQuitGroup(int type, long gid) {
            String retrunStr = null;
            int ret;
            BaseCommonStruct msg = new BaseCommonStruct();
            int chat_type = -1;
            switch (type) {
                // Only types 0 and 3 are mapped (0 to 1, 3 to 2, as in toChatActivity); any other
                // type is sent as -1.
                case 0:
                    chat_type = 1;
                    break;
                case 3:
                    chat_type = 2;
                    break;
            }

                msg.iPara = chat_type;
                msg.lPara = gid;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20008, msg);
        if (ret == 0) {
            // On success the handler's string comes from obj2; on failure null is returned after
            // logging.
            retrunStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "ImsSendGroupCommandQuitGroup:" + ret);
        }

        return retrunStr;
    }


    /**
     * 公共初始化相关相关群
     *
     * @param groupKey  群标识
     * @param groupType 群类型
     */
    public static void groupLoginManagerLoginInitFixGroup(String groupKey, int groupType) {

        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                // The init and login variants for one group share function 20010 and differ only
                // in bPara: true here, false in groupLoginManagerLoginFixGroup.
                msg.iPara = groupType;
                msg.sPara = groupKey;
                msg.bPara = true;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20010, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "groupLoginManagerLoginInitFixGroup:" + ret);
        }
    }

    /**
     * Same call as groupLoginManagerLoginInitFixGroup but with bPara false.
     */
    public static void groupLoginManagerLoginFixGroup(String groupKey, int groupType) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.iPara = groupType;
                msg.sPara = groupKey;
                msg.bPara = false;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20010, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "groupLoginManagerLoginFixGroup:" + ret);
        }
    }

    /**
     * 接收MASK2 LOG回调
     *
     * @param groupKey  群标识
     * @param groupType 群类型
     */
    public static void GroupLoginManagerMASK2ReceiveLogRecGroup(String groupKey, int groupType) {

        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                // Only the group type and key are sent; bPara is left unset for this function.
                msg.iPara = groupType;
                msg.sPara = groupKey;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20017, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "GroupLoginManagerMASK2ReceiveLogRecGroup:" + ret);
        }
    }

    /**
     * 初始化所有群，并登录
     */
    public static void GroupLoginManagerLoginAllGroups() {

        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

            // The all-groups pair shares function 20011; bPara is false here and true in
            // groupLoginManagerLoginInitAllGroups.
            msg.bPara = false;
            ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                    20011, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "GroupLoginManagerLoginAllGroups:" + ret);
        }
    }

    /**
     * 公共初始化所有群
     */
    public static void groupLoginManagerLoginInitAllGroups() {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

            // bPara true marks the init variant of the all-groups call.
            msg.bPara = true;
            ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                    20011, msg);

        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "groupLoginManagerLoginInitAllGroups:" + ret);
        }
    }

    /**
     * 公共登出方法
     *
     * @param groupKey  群标识
     * @param groupType 群类型
     */
    public static void GroupLoginManagerLogoutFixGroup(String groupKey, int groupType, boolean isClear) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.iPara = groupType;
                msg.sPara = groupKey;
                // isClear is passed straight through in bPara for the handler to act on.
                msg.bPara = isClear;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20012, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "GroupLoginManagerLogoutFixGroup:" + ret);
        }
    }

    /**
     * 删除未发送的文件
     */
    public static void removeFeedbackKey(String mkey) {
        BaseCommonStruct msg = new BaseCommonStruct();
        // 需要删除文件的key
        msg.sPara = mkey;

        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                20018, msg);

        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "removeFeedbackKey:" + ret);
        }
    }

    /**
     * 呼叫im login 重连接
     *
     */
    public static void ImsSendCommandSendDoReconnectLogin() {

        int ret;
        // No struct is needed; null is passed and nothing is read back.
        ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                20061,null);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "ImsSendCommandSendDoReconnectLogin:" + ret);
        }
    }


    /**
     * @param str 透传字符串
     */
    public static void CallPlatformIImpl_s_wy_msg(long fid, String str) {
        BaseCommonStruct msg = new BaseCommonStruct();
        // The id goes in lPara and the string is sent unchanged in sPara.
        msg.lPara = fid;
        msg.sPara = str;
        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                20062, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "CallPlatformIImpl_s_wy_msg:" + ret);
        }
    }

    /**
     * 通知服务器我要加群
     *
     * @param gid 群id
     */
    public static void ImsSendGroupCommandAddGroupRequest(long gid, String applyMessage) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                // The group id goes in lPara and the apply message in sPara; the outcome is only
                // logged.
                msg.lPara = gid;
                msg.sPara = applyMessage;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20004, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "ImsSendGroupCommandAddGroupRequest:" + ret);
        }
    }

    /**
     * 通知服务器我要解散
     *
     * @return 调用结构
     */
    public static String ImsSendGroupCommandDimssGroup(long gid) {
        String retrunStr = null;
        int ret;

        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = gid;

        ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                20009, msg);
        if (ret == 0) {
            // The handler's string is returned from obj2 on success; null otherwise.
            retrunStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "ImsSendGroupCommandDimssGroup:" + ret);
        }

        return retrunStr;
    }

    /**
     * 转让群
     *
     * @param groupKey 群标识
     * @param type     群类型
     * @param uid      转让对象ID
     */
    public static String ImsSendTransferGroup(String groupKey, int type, long uid) {
        String retrunStr = null;
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                // Target user id in lPara, group type in iPara and group key in sPara.
                msg.iPara = type;
                msg.lPara = uid;
                // groupkey
                msg.sPara = groupKey;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20003, msg);
        if (ret == 0) {
            retrunStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "ImsSendTransferGroup:" + ret);
        }

        return retrunStr;
    }

    /**
     * 删除群成员
     *
     * @param gid 群id
     * @param fid 被删除用户id
     */
    public static void ImsSendGroupCommandSendDeleteGroupMemeber(long gid, long fid) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.lPara = gid;
                // The member id is sent as a decimal string, e.g. 10086 becomes "10086". This uses
                // the same function 20007 as deleteGroupMember, which can also pass an array.
                msg.sPara = "" + fid;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20007, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "ImsSendGroupCommandSendDeleteGroupMemeber:" + ret);
        }
    }

    /**
     * 群功能->修改群验证方式
     *
     * @param gid      群id
     * @param joinPerm 验证方式
     */
    public static void ImsSendGroupCommandSendModifyJoinperm(long gid, int joinPerm) {
        int ret;
        BaseCommonStruct msg = new BaseCommonStruct();

                // type
                msg.iPara = joinPerm;
                // gid
                msg.lPara = gid;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20013, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "ImsSendGroupCommandSendModifyJoinperm:" + ret);
        }
    }

    /**
     * 邀请群成员
     *
     * @param groupType 群类型
     * @param groupKey  群标识
     * @param objIds    要添加用户id数组
     */
    public static String ImsGroupAddMember(int groupType, String groupKey, long[] objIds) {
        int ret;
        String returnStr = null;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.iPara = groupType;
                msg.sPara = groupKey;
                // The id array is passed by reference in obj1, so changes to it after this call
                // are not isolated from the handler.
                msg.obj1 = objIds;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20006, msg);
        if (ret == 0) {
            returnStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "ImsGroupAddMember:" + ret);
        }

        return returnStr;
    }

    /**
     * 删除群成员
     *
     * @param gid 群id
     * @param fid 被删除用户id，或用户id数组(long[])
     */
    public static String deleteGroupMember(long gid, Object fid) {
        int ret;
        String returnStr = null;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.lPara = gid;
                // A long[] goes into obj1 and sPara stays unset. Anything else is turned into a
                // string in sPara: a Long 10086 becomes "10086", and a null fid becomes "null".
                if (fid instanceof long[]) {
                    msg.obj1 = fid;
                } else {
                    msg.sPara = "" + fid;
                }
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20007, msg);
        if (ret == 0) {
            // On success the string in obj2 is returned; on failure null is returned after
            // logging.
            returnStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "deleteGroupMember:" + ret);
        }

        return returnStr;
    }

    /**
     * 设置群自我介绍
     *
     * @param gid           群id
     * @param introduceStr  群介绍
     * @return 调用结果
     */
    public static String ImsSendModifyIntroduction(long gid, String introduceStr) {
        int ret;
        String returnStr = null;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.lPara = gid;
                msg.sPara = introduceStr;
                // gid goes in lPara and the introduction text in sPara; the string result is read
                // from obj2 only on success.
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20014, msg);
        if (ret == 0) {
            returnStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "ImsSendModifyIntroduction:" + ret);
        }

        return returnStr;
    }

    /**
     * 设置群公告
     *
     * @param gid         群id
     * @param groupType   群类型
     * @param groupNotice 群公告
     */
    public static String ImsSendModifyGroupNotice(long gid, int groupType, String groupNotice) {
        int ret;
        String returnStr = null;
        BaseCommonStruct msg = new BaseCommonStruct();

                msg.lPara = gid;
                msg.sPara = groupNotice;
                // groupType is sent in iPara alongside gid and the notice; null is returned on
                // failure.
                msg.iPara = groupType;
                ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                        20015, msg);
        if (ret == 0) {
            returnStr = (String) msg.obj2;
        } else {
            Log.e(CONTACT_CALL_TAG, "ImsSendModifyGroupNotice:" + ret);
        }

        return returnStr;
    }

    /**
     * 分发消息
     */
    public static void chatDipatchMessage(String sobjname) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.sPara = sobjname;
        // Although it sits in ChatEntry, this call goes to module 9, not 2; the name string is
        // sent in sPara.
        int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                90008, msg);
        if (ret != 0) {
            Log.e(CONTACT_CALL_TAG, "chatDipatchMessage:" + ret);
        }
    }

}
}
