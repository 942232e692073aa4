/*
 * Routes the chat module's requests and notifications to other modules through one dispatcher.
 * Each method fills a new BaseCommonStruct with its arguments, passes it to
 * CommonInterfaceManager.INSTANCE.CommonInterfaceID with a module number and a numeric interface
 * ID, and then reads any answer back from the fields of that same struct. Most calls go through
 * callContactInterface, which always uses module 1; checkUidIsMyFolling uses module 3. A few
 * methods skip the dispatcher: they read or set fields of the ApplicationVariable.INSTANCE
 * singleton, or call the IM SDK. Every call builds its own struct, so the only state these methods
 * share is that singleton.
 */
package com.nd.android.u.commonInterfaceImpl;

import android.content.Context;
import android.util.Log;

import com.nd.android.u.chatInterfaceImpl.IChatCallOtherModel_Business;
import com.nd.android.u.controller.bean.DefaultGroup;
import com.nd.android.u.imSdk.IMSdkCall;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.ChatGroup;

import ims.outInterface.IGroup;

import java.util.ArrayList;

/**
 * Carries no fields. Each method builds, sends and reads its own struct, so a call never depends
 * on an earlier one.
 */
public class ChatCallOtherModelImpl_Business implements IChatCallOtherModel_Business {
    @Override
    public boolean checkUidIsMyFolling(Context context, long uid) {
        // The uid goes in lPara and the answer comes back in bPara. bPara is returned whatever
        // result code the dispatcher gives; the code only goes to showError.
        BaseCommonStruct bc = new BaseCommonStruct();
        bc.lPara = uid;
        int lResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 31004, bc);
        bc.showError(lResult, "checkUidIsMyFolling");
        return bc.bPara;
    }

    /**
     * Shared path for the module 1 calls. It sends the struct, lets showError handle the code
     * under the given label, and returns the code. The dispatcher writes its outputs into the
     * struct it was given. So callers that ignore the code read those fields whether or not the
     * call succeeded.
     */
    private int callContactInterface(int nResultType, BaseCommonStruct params, String errMsg) {
        int lResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, nResultType, params);
        params.showError(lResult, errMsg);
        return lResult;
    }

    @Override
    public int getShareFileCategory(long folderid) {
        // The folder id goes in lPara and the category is read from iPara. The result code is
        // dropped.
        int contactInterfaceID = 10323;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = folderid;
        callContactInterface(contactInterfaceID, param, "getShareFileCategory");

        return param.iPara;
    }

    @Override
    public boolean checkUidIsBlackList(long uid) {
        // The uid goes in lPara and the yes/no answer is read from bPara.
        int contactInterfaceID = 10104;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = uid;
        callContactInterface(contactInterfaceID, param, "checkUidIsBlackList");

        return param.bPara;
    }

    @Override
    public void notifyGroupTransferResult(int lResult) {
        // Only the result code is sent, in iPara, with no group key. The add-member, delete-member
        // and info-change notices below use the same one-field form.
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = lResult;
        int contactInterfaceID = 10201;
        callContactInterface(contactInterfaceID, param, "notifyGroupTransferResult");

    }

    @Override
    public void notifyGroupDismissResult(String groupKey, int lResult) {
        // The key travels in sPara and the result in iPara.
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = lResult;
        param.sPara = groupKey;
        int contactInterfaceID = 10219;
        callContactInterface(contactInterfaceID, param, "notifyGroupDismissResult");
    }

    @Override
    public void notifyGroupQuitResult(String groupKey, int groupType, int lResult) {
        BaseCommonStruct param = new BaseCommonStruct();
        // Array order is part of the contract with the receiver. Index 0 holds the group type and
        // index 1 the result code.
        int[] intPara = {groupType, lResult};
        param.sPara = groupKey;
        param.obj1 = intPara;
        int contactInterfaceID = 10206;
        callContactInterface(contactInterfaceID, param, "notifyGroupQuitResult");
    }

    @Override
    public void notifyGroupAddMemberResult(int lResult) {
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = lResult;
        int contactInterfaceID = 10210;
        callContactInterface(contactInterfaceID, param, "notifyGroupAddMemberResult");
    }

    @Override
    public void notifyGroupDelMemberResult(int lResult) {
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = lResult;
        int contactInterfaceID = 10209;
        callContactInterface(contactInterfaceID, param, "notifyGroupDelMemberResult");
    }

    @Override
    public void notifyGroupInfoModResult(int lResult) {
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = lResult;
        int contactInterfaceID = 10213;
        callContactInterface(contactInterfaceID, param, "notifyGroupInfoModResult");
    }

    @Override
    public void notifySignatureChanged(long lUid, String signature) {
        // Sends the uid in lPara and the new signature text in sPara.
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        param.sPara = signature;
        int contactInterfaceID = 10003;
        callContactInterface(contactInterfaceID, param, "notifySignatureChanged");
    }

    @Override
    public void notifySysavaterChanged(long lUid, int avatar) {
        // Sends the uid in lPara and the avatar number in iPara.
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        param.iPara = avatar;
        int contactInterfaceID = 10004;
        callContactInterface(contactInterfaceID, param, "notifySysavaterChanged");
    }

    @Override
    public void groupChangeInfo(String lGroupId, int groupType, String groupInfo) {
        BaseCommonStruct param = new BaseCommonStruct();
        // The array holds the group id first and the info text second. The groupType argument is
        // not sent.
        String[] objPara1 = {lGroupId, groupInfo};
        param.obj1 = objPara1;
        int contactInterfaceID = 10202;
        callContactInterface(contactInterfaceID, param, "groupChangeInfo");
    }

    @Override
    public String groupAuthUpdate(String groupKey, long lUid, int UserAuth) {
        int contactInterfaceID = 10203;
        BaseCommonStruct param = new BaseCommonStruct();
        // Three inputs share one struct: auth level in iPara, uid in lPara, key in sPara.
        param.iPara = UserAuth;
        param.lPara = lUid;
        param.sPara = groupKey;
        int ret = callContactInterface(contactInterfaceID, param, "groupAuthUpdate");
        String groupAuth = null;
        // Only result 0 counts as success, and then obj2 must hold a String. Any other code
        // returns null and logs under the label text shown.
        if (ret == 0)
            groupAuth = (String) param.obj2;
        else
            Log.e("CHAT", "groupUpdateMember:" + ret);
        return groupAuth;
    }

    @Override
    public String groupUpdateMember(String groupKey, long lUid, long lMgrUid, int flag, int groupType) {
        int contactInterfaceID = 10204;
        BaseCommonStruct param = new BaseCommonStruct();
        param.sPara = groupKey;
        // Here obj2 is an input holding {lUid, lMgrUid}. The same field is read back as a String
        // on success. The receiver must therefore replace obj2 with a String; if the long array
        // stays, the cast throws ClassCastException.
        int[] intParams = {flag, groupType};
        long[] longParams = {lUid, lMgrUid};
        param.obj1 = intParams;
        param.obj2 = longParams;
        int ret = callContactInterface(contactInterfaceID, param, "groupUpdateMember");
        String groupAuth = null;
        if (ret == 0)
            groupAuth = (String) param.obj2;
        else
            Log.e("CHAT", "groupUpdateMember:" + ret);
        return groupAuth;
    }

    @Override
    public void groupDismessed(long lGroupId, int nType) {
        int contactInterfaceID = 10211;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lGroupId;
        param.iPara = nType;
        callContactInterface(contactInterfaceID, param, "groupDismessed");
    }

    @Override
    public void groupMsgQuit(long lGroupId, long uid, int nType) {
        int contactInterfaceID = 10205;
        // Packed as {group id, uid}. The type goes separately in iPara.
        long[] tlong = {lGroupId, uid};
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = nType;
        param.obj1 = tlong;
        callContactInterface(contactInterfaceID, param, "groupMsgQuit");
    }

    @Override
    public String getGroupNameByGUid(long gId, long uid) {
        // Uses the same interface ID and label as the private getGroupNameByGid. Only the group id
        // is sent; uid is not forwarded.
        int contactInterfaceID = 10309;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = gId;
        callContactInterface(contactInterfaceID, param, "getGroupNameByGid");
        return param.sPara;
    }

    @Override
    public int getReceivegroupmsg() {
        // Nothing is sent, and the setting is read from iPara.
        int contactInterfaceID = 10304;
        BaseCommonStruct param = new BaseCommonStruct();
        callContactInterface(contactInterfaceID, param, "getReceivegroupmsg");
        return param.iPara;
    }

    @Override
    public void updateReceiveGroupMsg(int objCode, int bInsert) {
        int contactInterfaceID = 10315;
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = objCode;
        // The int bInsert is widened into the long field lPara.
        param.lPara = bInsert;
        callContactInterface(contactInterfaceID, param, "updateReceiveGroupMsg");
    }

    @Override
    public String getGroupSetNameByType(int lMid) {
        int contactInterfaceID = 10318;
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = lMid;
        callContactInterface(contactInterfaceID, param, "getGroupSetNameByType");
        return param.sPara;
    }

    @Override
    public int getGroupMsgReceiveType(String groupKey) {
        int contactInterfaceID = 10305;
        BaseCommonStruct param = new BaseCommonStruct();
        param.sPara = groupKey;
        callContactInterface(contactInterfaceID, param, "getGroupMsgReceiveType");
        return param.iPara;
    }

    public void clearFixGroupMsgReceiveType(String groupKey) {
        // Declared without @Override. It sends only the group key under 10321 and reads nothing
        // back.
        int contactInterfaceID = 10321;
        BaseCommonStruct param = new BaseCommonStruct();
        param.sPara = groupKey;
        callContactInterface(contactInterfaceID, param, "saveFixGroupMsgReceiveType");
    }

    @Override
    public void joinGroup(String groupKey, int groupType, int err) {
        int contactInterfaceID = 10207;
        BaseCommonStruct param = new BaseCommonStruct();
        param.sPara = groupKey;
        // Ordered {group type, error code} in obj1.
        int[] iParanm = {groupType, err};
        param.obj1 = iParanm;
        callContactInterface(contactInterfaceID, param, "joinGroup");
    }

    @Override
    public void depMemberChangeNotifi() {
        // Carries no arguments. The empty struct only satisfies the dispatcher's signature. The
        // calls to 10306, 11009 and 10101 below do the same.
        int contactInterfaceID = 10212;
        BaseCommonStruct param = new BaseCommonStruct();
        callContactInterface(contactInterfaceID, param, "depMemberChangeNotifi");
    }

    @Override
    public boolean isGroupsExist() {
        int contactInterfaceID = 10306;
        BaseCommonStruct param = new BaseCommonStruct();
        callContactInterface(contactInterfaceID, param, "isGroupsExist");
        return param.bPara;
    }

    @Override
    public void initAllGroup() {
        int contactInterfaceID = 11009;
        BaseCommonStruct param = new BaseCommonStruct();
        callContactInterface(contactInterfaceID, param, "initAllGroup");
    }

    @Override
    public void clearBindUserList() {
        int contactInterfaceID = 10101;
        BaseCommonStruct param = new BaseCommonStruct();
        callContactInterface(contactInterfaceID, param, "clearBindUserList");
    }

    @Override
    public long getGroupOwnerId(int groupType, long lGroupId) {
        int contactInterfaceID = 10307;
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = groupType;
        param.lPara = lGroupId;
        callContactInterface(contactInterfaceID, param, "getGroupOwnerId");
        // Defaults to 0 when the owner cannot be read. A null obj2 fails while unboxing with
        // NullPointerException, and a value that is not a Long fails with ClassCastException. Both
        // are caught, so 0 is returned after the stack trace prints.
        long lResult = 0L;
        try {
            lResult = (Long) param.obj2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lResult;
    }

    @Override
    public ArrayList<Long> getGroupMemberIds(long lGroupId) {
        int contactInterfaceID = 10314;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lGroupId;
        int ret = callContactInterface(contactInterfaceID, param, "getGroupMemberIds");
        // Returns the list only when the code is 0 and obj2 is set. Because of erasure, the cast
        // checks only that obj2 is an ArrayList; its elements are not checked here.
        if(ret == 0 && param.obj2 != null){
            try{
                ArrayList<Long> result = (ArrayList<Long>) param.obj2;
                return result;
            }catch (Exception e){
                // not a list: fall through and return null
            }
        }
        return null;
    }

    @Override
    public ArrayList<IGroup> getUserGroups() {
        int contactInterfaceID = 10308;
        BaseCommonStruct param = new BaseCommonStruct();
        callContactInterface(contactInterfaceID, param, "getUserGroups");
        // Starts as null so that each early return gives null.
        ArrayList<IGroup> wrappers = null;
        ArrayList<ChatGroup> result;
        try {
            // A null obj2 returns null, and a non-list value takes the catch path and returns null.
            result = (ArrayList<ChatGroup>) param.obj2;
            if (result == null) {
                return wrappers;
            }
        } catch (Exception e) {
            return wrappers;
        }

        // An empty result list gives an empty wrapper list, not null. Each element is cast to
        // ChatGroup as the loop reads it, outside the try above.
        wrappers = new ArrayList<IGroup>();
        for (ChatGroup group : result) {
            // Each wrapper keeps only the group key and type. Other ChatGroup data is not carried
            // into the IGroup list.
            DefaultGroup wrapper = new DefaultGroup(group.getGroupKey(), group.getGroupType());
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    @Override
    public void getOapUserInBackgroundThread(long lUid) {
        int contactInterfaceID = 10017;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        callContactInterface(contactInterfaceID, param, "getOapUserInBackgroundThread");
    }

    @Override
    public String getLocalGroupName(long lGroupId) {
        int contactInterfaceID = 10316;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lGroupId;
        callContactInterface(contactInterfaceID, param, "getLocalGroupName");
        String groupName = param.sPara;
        return groupName;
    }

    @Override
    public String getGroupName(int groupType, long lGroupId) {
        // Chooses the lookup by type. Normal and discussion groups use interface 10309, and
        // department groups use 10310. The unit type gives a fixed resource string, and any other
        // type falls back to the id as text, so id 42 becomes "42".
        String groupName = "";
        if (groupType == ChatGroup.getNormalGroupType() || groupType == ChatGroup.getDiscussionGroupType()) {
            groupName = getGroupNameByGid(lGroupId);
        } else if (groupType == ChatGroup.getDepartGroupType()) {
            groupName = getGroupNameByDeptid(lGroupId);
        } else if (groupType == ChatGroup.getUntidGroupType()) {
            groupName = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.broadcase);
        } else {
            groupName = "" + lGroupId;
        }
        return groupName;
    }

    /**
     * Sends the group id in lPara and reads the name from sPara.
     */
    private String getGroupNameByGid(long gId) {
        int contactInterfaceID = 10309;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = gId;
        callContactInterface(contactInterfaceID, param, "getGroupNameByGid");
        return param.sPara;
    }

    /**
     * Same shape as getGroupNameByGid but with interface 10310, which getGroupName uses for
     * department groups.
     */
    private String getGroupNameByDeptid(long gId) {
        int contactInterfaceID = 10310;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = gId;
        callContactInterface(contactInterfaceID, param, "getGroupNameByDeptid");
        return param.sPara;
    }

    @Override
    public String getUserName(long lUid) {
        // The uid goes in lPara and the name comes back in sPara. The avatar and signature lookups
        // below follow the same pattern.
        int contactInterfaceID = 10006;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        callContactInterface(contactInterfaceID, param, "getUserName");
        return param.sPara;
    }

    @Override
    public int getSysAvatarId(long lUid) {
        int contactInterfaceID = 10002;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        callContactInterface(contactInterfaceID, param, "getSysAvatarId");
        return param.iPara;
    }

    @Override
    public String getUserSignature(long lUid) {
        int contactInterfaceID = 10007;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        callContactInterface(contactInterfaceID, param, "getUserSignature");
        return param.sPara;
    }

    @Override
    public String getGroupNotice(int groupType, long gId) {
        // Only normal and discussion groups query interface 10312. Department groups get a fixed
        // string, and every other type, including the unit type, gets the class-group string.
        // These strings come from the chat module's R class, while getGroupName reads this app's
        // R.
        String groupNotice = "";
        if (groupType == ChatGroup.getNormalGroupType() || groupType == ChatGroup.getDiscussionGroupType()) {
            int contactInterfaceID = 10312;
            BaseCommonStruct param = new BaseCommonStruct();
            param.lPara = gId;
            callContactInterface(contactInterfaceID, param, "getGroupNotice");
            groupNotice = param.sPara;
        } else if (groupType == ChatGroup.getDepartGroupType()) {
            groupNotice = ApplicationVariable.INSTANCE.applicationContext.getString(com.nd.android.u.chat.R.string.department_group);
        } else {
            groupNotice = ApplicationVariable.INSTANCE.applicationContext.getString(com.nd.android.u.chat.R.string.class_group);

        }
        return groupNotice;
    }


    @Override
    public boolean isInMyFriendGroup(long lUid) {
        // The uid goes in lPara and membership is read from bPara.
        int contactInterfaceID = 10016;
        BaseCommonStruct param = new BaseCommonStruct();
        param.lPara = lUid;
        callContactInterface(contactInterfaceID, param, "isInMyFriendGroup");
        return param.bPara;
    }

    @Override
    public void agreeToAddGroup(long gId, long uid, int flag) {
        // First tells the IM SDK, passing the group id as a decimal string and always the normal
        // group type. Only after that does it notify the contact module with the flag in iPara and
        // {gId, uid} in obj1.
        IMSdkCall.GroupMessage.agreeJoinGroup(gId + "", ChatGroup.getNormalGroupType(), uid, flag);

        long[] tlong = {gId, uid};
        int contactInterfaceID = 10208;
        BaseCommonStruct param = new BaseCommonStruct();
        param.iPara = flag;
        param.obj1 = tlong;
        callContactInterface(contactInterfaceID, param, "agreeToAddGroup");
    }

    @Override
    public long getOapUid() {
        // 0 means the id is not set, so it falls back to the other id. For example, an oap id of 0
        // and a uap id of 123 return 123. If both are 0, it returns 0.
        long uid = ApplicationVariable.INSTANCE.getOapUid();
        if (uid == 0) uid = ApplicationVariable.INSTANCE.getUapUid();
        return uid;
    }

    @Override
    public long getUapUid() {
        // Mirror of getOapUid with the order swapped: the uap id is tried first and the oap id is
        // the fallback.
        long uid = ApplicationVariable.INSTANCE.getUapUid();
        if (uid == 0) uid = ApplicationVariable.INSTANCE.getOapUid();
        return uid;
    }

    @Override
    public void notifyOffline(boolean isOffline) {
        // Writes straight to the shared singleton. Other code reads the flag from there; nothing
        // here passes through the dispatcher.
        ApplicationVariable.INSTANCE.isForceOffline = isOffline;
    }

    @Override
    public void notifyIdentityExpired(boolean isExpired) {
        // Same kind of direct singleton write, for the identity-expiry flag.
        ApplicationVariable.INSTANCE.isIdentityExpired = isExpired;
    }

    @Override
    public int getUnitid() {
        return ApplicationVariable.INSTANCE.getUnitid();
    }

    @Override
    public void setExpiredSid() {
        ApplicationVariable.INSTANCE.setExpiredSid();
    }

    @Override
    public String getSid(boolean getFromLocal) {
        // true returns the locally held sid from getLocalSid, and false uses getSid.
        if (getFromLocal) return ApplicationVariable.INSTANCE.getLocalSid();
        return ApplicationVariable.INSTANCE.getSid();
    }
}
