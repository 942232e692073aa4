/*
 * Static bridge from the backpack code to other modules: each method packs its arguments into a
 * fresh BaseCommonStruct, passes it to CommonInterfaceManager.INSTANCE.CommonInterfaceID with a
 * fixed pair of numbers, and reads any reply back out of that same struct. A return code of 0
 * means success. Most methods log any other code under TAG with the id and then fall back to null,
 * an empty list, a default object, an empty string or -1, depending on the return type. No state
 * is kept between calls, so the methods need no call order.
 */
package com.nd.android.backpacksystem.commonInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.ErpGrowUpInfo;
import com.nd.android.backpacksystem.data.MyItems;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public final class BackpackCallOtherModel {
    private static final String TAG = "BackpackCallOtherModel";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private BackpackCallOtherModel() {
    }

    /**
     * 跳转到搜索用户页面
     */
    public static void toSearchPersonActivity(Activity activity, long itemId) {
        // The activity and the item id travel in obj1 and lPara. Nothing is returned, so a
        // non-zero code is only logged.
        BaseCommonStruct param = new BaseCommonStruct();
        param.obj1 = activity;
        param.lPara = itemId;
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
            1, 10022, param);
        if (result != 0)
            Log.e(TAG, "toSearchPersonActivity result:" + result + "  --id:10022");
    }

    /**
     * 获取关注用户ID列表
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Long> getFollowUserIdList() {
        BaseCommonStruct msg = new BaseCommonStruct();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                3, 31006, msg);
        if (result != 0)
            Log.e(TAG, "getFollowUserIdList result:" + result + "  --id:31006");
        // Returns null, not an empty list, when the call fails or obj2 is not an ArrayList, so
        // callers must null-check. Element types are not checked, hence the unchecked cast.
        return result == 0 && msg.obj2 != null && msg.obj2 instanceof ArrayList ? (ArrayList<Long>) msg.obj2
                : null;
    }

    /**
     * 获取最近用户ID列表
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Long> getLaytelyUserIdList() {
        BaseCommonStruct msg = new BaseCommonStruct();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                2, 20068, msg);
        if (result != 0)
            Log.e(TAG, "getLaytelyUserIdList result:" + result + "  --id:20068");
        // Same contract as getFollowUserIdList: any failure gives null.
        return result == 0 && msg.obj2 != null && msg.obj2 instanceof ArrayList ? (ArrayList<Long>) msg.obj2
                : null;
    }

    /**
     * 根据用户id获取用户简要信息列表
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<OapUserSimple> getUserSimpleList(List<Long> userIdList) {
        // The request goes out in obj1 and the answer is read from obj2. For example, ids [5, 9]
        // are sent as two OapUserSimple objects with only fid set to 5 and 9.
        ArrayList<OapUserSimple> userSimpleList = new ArrayList<OapUserSimple>();
        BaseCommonStruct msg = new BaseCommonStruct();
        // userIdList must be non-null, since a null list throws NullPointerException in this
        // for-each.
        for (Long fid : userIdList) {
            OapUserSimple userSimple = new OapUserSimple();
            userSimple.fid = fid;
            userSimpleList.add(userSimple);
        }
        msg.obj1 = userSimpleList;
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                1, 10021, msg);
        if (result != 0)
            Log.e(TAG, "getFollowUserSimpleList result:" + result + "  --id:10021");
        // Unlike the id getters, failure yields an empty list, so the result can be iterated
        // without a null check.
        return result == 0 && msg.obj2 != null && msg.obj2 instanceof ArrayList ? (ArrayList<OapUserSimple>) msg.obj2
                : new ArrayList<OapUserSimple>(0);
    }

    /**
     * Takes no input. Returns the list found in obj2, or a new empty list on failure.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<OapUserSimple> getDepartmentUserSimpleList() {
        BaseCommonStruct msg = new BaseCommonStruct();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                1, 10319, msg);
        if (result != 0)
            Log.e(TAG, "getDepartmentUserSimpleList result:" + result + "  --id:10319");
        return result == 0 && msg.obj2 != null && msg.obj2 instanceof ArrayList ? (ArrayList<OapUserSimple>) msg.obj2
                : new ArrayList<OapUserSimple>();
    }
    /**
     * 好友列表
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<OapUserSimple> getFriendsList(){
        BaseCommonStruct msg = new BaseCommonStruct();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                1,10023, msg);
        if (result != 0)
            Log.e(TAG, "getFriendsList result:" + result + "  --id:10023");
        // Same fallback as getDepartmentUserSimpleList: an empty list, never null.
        return result == 0 && msg.obj2 != null && msg.obj2 instanceof ArrayList ? (ArrayList<OapUserSimple>) msg.obj2
                : new ArrayList<OapUserSimple>();
    }

    /**
     * Sends the context together with the current uid and sid from ApplicationVariable, then reads
     * the reply from obj1 and obj2. Only when both hold an Integer is the two-argument
     * ErpGrowUpInfo built; otherwise the no-argument default is returned.
     */
    public static ErpGrowUpInfo getErpGroupUpInfo(Context context) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        msg.lPara = ApplicationVariable.INSTANCE.getOapUid();
        msg.sPara = ApplicationVariable.INSTANCE.getSid();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                5, 50006, msg);
        if (result != 0)
            Log.e(TAG, "getErpGroupUpInfo result:" + result + "  --id:50006");
        return result == 0 && msg.obj1 instanceof Integer && msg.obj2 instanceof Integer ? new ErpGrowUpInfo(
                (Integer) msg.obj1, (Integer) msg.obj2) : new ErpGrowUpInfo();
    }

    /*
     * 灌溉感谢语
     */
    public static String getFlowerThankTextMsg() {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = ApplicationVariable.INSTANCE.getOapUid();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                3, 31105, msg);
        if (result != 0)
            Log.e(TAG, "getFlowerThankTextMsg result:" + result + "  --id:31105");
        // A failed call and a null or empty sPara both give "", so the result is never null.
        return result == 0 && !TextUtils.isEmpty(msg.sPara) ? msg.sPara : "";
    }

    /*
     * 跳转到[参与抽奖]Activity页
     */
    public static void toLotMainActivity(Activity activity, MyItems myItems) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = activity; // activity环境对象
        // myItems must be non-null. Here the item type id goes in iPara and the amount in lPara.
        msg.iPara = myItems.getItemTypeId(); // 道具的typeId
        msg.lPara = myItems.getAmount(); // 道具的amount值
        msg.bPara = true;
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                8, 80002, msg);
        if (result != 0)
            Log.e(TAG, "getDepartmentUserSimpleList result:" + result + "  --id:80002");
    }

    /*
     * 跳转到花任务页
     */
    public static void toFlowerTaskActivity(Context context, MyItems myItems) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        // The layout differs from toLotMainActivity: the amount goes in iPara and the item id in
        // lPara.
        msg.iPara = myItems.getAmount();
        msg.lPara = myItems.getItemId();
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                9, 90006, msg);
        if (result != 0)
            Log.e(TAG, "toFlowerTaskActivity result:" + result + "  --id:90006");
    }

    /*
     * 跳转到灌溉感谢页
     */
    public static void toFlowerThankActivity(Activity activity, OapUserSimple userSimple,
            BaseItemProperty itemType) {
        // getThankMsg must return a non-null array and username must be non-null, because replace
        // rejects a null replacement. Each entry gets every {fusername} replaced, e.g. "Thanks
        // {fusername}" with username "user1" becomes "Thanks user1".
        String[] msgArray = itemType.getThankMsg();
        String[] finalArray = new String[msgArray.length];
        for (int i = 0; i < finalArray.length; i++) {
            finalArray[i] = msgArray[i].replace("{fusername}", userSimple.username);
        }
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.iPara = 0;
        msg.lPara = userSimple.fid;
        msg.obj1 = activity;
        msg.obj2 = finalArray;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                2, 22060, msg);
    }

    /**
     * 设置红花数量
     */
    public static void setRedRoseAmount(int redRoseAmount) {
        BaseCommonStruct msg = new BaseCommonStruct();
        // Only iPara is filled; no reply is read back.
        msg.iPara = redRoseAmount;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                3, 30003, msg);
    }

    /*
     * 获取接收礼物未读消息的数量，失败时返回-1
     */
    public static int getUnreadGiftMsgAmount() {
        BaseCommonStruct msg = new BaseCommonStruct();
        // On success the count is read back from the same iPara field that carried TASKAPPID, so a
        // 0 code returns the reply value and any other code returns -1.
        msg.iPara = Configuration.TASKAPPID;
        msg.sPara = Configuration.PRESEND_CODE;
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                2, 20071, msg);
        return result == 0 ? msg.iPara : -1;
    }
}
