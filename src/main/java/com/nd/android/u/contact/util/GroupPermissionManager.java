/*
 * Stores and reads group message-notification settings. A common default is kept in
 * mCommGroupPermission and persisted in SharedPreferences under COMMONGROUPPERMISSION. Per-group
 * values are stored through ConfigHelper under the key "<oapUid>-<groupKey>" and cached in each
 * OapGroup's mgroupSetType. A per-group read tries the group's cached field, then ConfigHelper,
 * then the common default; the default itself comes from memory or SharedPreferences.
 * getGroupSetFormType has labels for 0, 1 and 2.
 */
package com.nd.android.u.contact.util;

import com.common.android.utils.ConfigHelper;
import com.common.android.utils.FormatUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.utils.SharedPreferenceHelper;

public final class GroupPermissionManager {
    // 初始化群组的权限配置
    public static final int INITGROUPPERMISSIONSETTYPE = -1;
    public static final String COMMONGROUPPERMISSION = "commongrouppermission";
    // 刚登入时，从SP中获取一次，以后在这里获取并保存
    public static int mCommGroupPermission = INITGROUPPERMISSIONSETTYPE;
    private  GroupPermissionManager(){

    }
    /**
     * 保存群的权限
     * @param iPermission
     */
    public static void saveCommonGroupSetType(int iPermission) {
        // Writes to both preferences and memory, so the next getCommonGroupSetType returns the
        // value without reading preferences.
        SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).saveIntKey(COMMONGROUPPERMISSION, iPermission);
        mCommGroupPermission = iPermission;
    }

    /**
     * 获取常用群的权限
     * @return
     */
    public static int getCommonGroupSetType() {
        int setgrouptype = INITGROUPPERMISSIONSETTYPE;
        //不等于默认值时，已经获取过了，直接从内存中获取
        if (mCommGroupPermission != INITGROUPPERMISSIONSETTYPE) {
            setgrouptype = mCommGroupPermission;
            //从sp中获取
        } else {
            // When the key is absent, OapGroup.CONFIG_GROUPPERMISSION_DEFAULT is returned and
            // cached in memory.
            setgrouptype = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).loadIntKey(COMMONGROUPPERMISSION, OapGroup.CONFIG_GROUPPERMISSION_DEFAULT);
            mCommGroupPermission = setgrouptype;
        }
        return setgrouptype;
    }

    /**
     * 保存固定权限配置
     * @param group
     */
    public static void saveFixGroupSetType(OapGroup group) {
        // Forces the value 1 into both the group's cached field and the stored config.
        final int defaultType = 1;
        group.mgroupSetType = defaultType;
        ConfigHelper.saveGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + group.getGroupKey(), defaultType);
    }

    /**
     * 保存固定权限配置
     * @param gid
     */
    public static void saveFixGroupDefaultSetType(String gid) {
        final int defaultType = 1;
        // Writes only the stored config. A loaded OapGroup keeps its cached value, so
        // getFixGroupSetType may keep returning the old value.
        ConfigHelper.saveGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + gid, defaultType);
    }

    /**
     * 保存固定权限配置
     * @param group
     * @param iPermission
     */
    public static void saveFixGroupSetType(OapGroup group, int iPermission) {
        group.mgroupSetType = iPermission;
        ConfigHelper.saveGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + group.getGroupKey(), iPermission);
    }

    /**
     *保存固定权限配置
     * @param groupKey
     * @param iPermission
     */
    public static void saveFixGroupSetType(String groupKey, int iPermission) {
        // Updates only the stored config and leaves any cached mgroupSetType unchanged.
        ConfigHelper.saveGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + groupKey, iPermission);
    }

    /**
     *获取群权限(默认值为常用群默认值)
     * @param groupKey
     * @return
     */
    public static int getFixGroupSetType(String groupKey) {
        int setgrouptype;
        // 优先从群的内存中获取
        OapGroup group=GroupVariable.getInstance().findAllGroupByGid(FormatUtils.parseLong(groupKey));
        // A cached value other than -1 wins without touching storage. For example, if the field is
        // -1, nothing is stored and the common default is 2, then 2 is returned and written into
        // the field.
        if(group!=null&&group.mgroupSetType!=INITGROUPPERMISSIONSETTYPE){
            setgrouptype = group.mgroupSetType;
        }else{

            int defaultType = getCommonGroupSetType();

            setgrouptype = ConfigHelper.getGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + groupKey, defaultType);

            if(group!=null){
                group.mgroupSetType=setgrouptype;
            }
        }

        return setgrouptype;
    }

    /**
     *获取群权限
     * @param groupKey
     * @return
     */
    public static int getFixPspGroupSetType(String groupKey) {
        // Same lookup as getFixGroupSetType, but it never consults or updates a loaded OapGroup.
        int setgrouptype;

        int defaultType = getCommonGroupSetType();

        setgrouptype = ConfigHelper.getGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + groupKey, defaultType);

        return setgrouptype;
    }

    public static int getFixGroupSetType(long groupKey) {
        return getFixGroupSetType(""+groupKey);
    }

    /**
     *移除群权限配置
     * @param groupKey
     */
    public static void removeFixGroupSetType(String groupKey) {
        // Deletes only the stored entry. A cached mgroupSetType still answers getFixGroupSetType.
        ConfigHelper.removeGroupSetKey(ApplicationVariable.INSTANCE.getOapUid() + "-" + groupKey);
    }

    /**
     *   根据不同类型，设置是否需要接收群组消息和声音
     * @param miPermission
     * @param key
     * @param groupType
     */
    public static void switchReceiveFixGroupMsg(final int miPermission,String key,final int groupType){
        // Any non-zero permission triggers the chat module call. A value of 0 does nothing.
        if (miPermission != 0) {
            ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(key, groupType);
        }
    }

    /**
     * Values other than 0, 1 and 2 return an empty string.
     */
    public static String getGroupSetFormType(int type) {
        String name="";
        switch (type){
            case 1:
                name = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.group_notify_receive_and_notify);
                break;
            case 2:
                name = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.group_notify_receive_and_shownum);
                break;
            case 0:
                name =ApplicationVariable.INSTANCE.applicationContext.getString(R.string.group_notify_mask);
                break;
            default:
                break;
        }
        return name;
    }


}
