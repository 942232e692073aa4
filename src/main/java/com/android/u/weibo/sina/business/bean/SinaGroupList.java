/*
 * Keeps the user's Sina groups and a chosen default group in one shared instance. getInstance
 * creates it on first use, and clearInstance drops it so the next call starts empty. hasDefault
 * finds the default group by name, or addDefaultGroup sets it directly, and both copy its member
 * count and id into mMemberCount and mID. The default group's member ids are stored separately and
 * used by isMember and hasMenber.
 */
package com.android.u.weibo.sina.business.bean;

import android.text.TextUtils;

import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

/**
 * @Description:新浪群组的实体类封装管理
 */
public class SinaGroupList implements BaseType {

    public static SinaGroupList INSTANCE = null; // 单例变量
    public static final int MAX_GROUP = 20; // 可以创建的最多群组
    public int mMemberCount = 0; // 群组人数

    public String mDefaultGroupName = ""; // 默认群组名
    public ArrayList<SinaGroup> mGroups; // 群列表
    public SinaGroup mDefaultGroup; // 默认群
    /**
     * Set only by setDefaultGroupMemberIds and null until then.
     */
    public ArrayList<Long> mDefaultGroupMemberIds; // 默认群成员id集合 全量
    public long mID; // 默认群ID

    public SinaGroupList() {

    }

    public static SinaGroupList getInstance() {
        // 如果单例变量未被初始化
        if (INSTANCE == null) {
            INSTANCE = new SinaGroupList();
        }
        return INSTANCE;
    }

    /**
     * 清除单例中的所有数据
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    /**
     * 设置群组集合
     * 
     * @param groups
     */
    public void setGroups(ArrayList<SinaGroup> groups) {
        // A null argument keeps the current list.
        if (groups != null) {
            this.mGroups = groups;
        }
    }

    /**
     * 判断群组集合中是否有默认群组
     * 
     * @return
     */
    public boolean hasDefault() {
        boolean result = false;
        // Once a default group is known, the answer stays true without rechecking mGroups or the
        // configured name.
        if (mDefaultGroup == null) {
            if (mGroups == null || mGroups.size() == 0) {
                result = false;
            } else {
                // The name is read from GlobalSetting on each call until a match is found; the
                // first group whose name equals it exactly becomes the default.
                mDefaultGroupName = GlobalSetting.defaultGroupName;

                if (TextUtils.isEmpty(mDefaultGroupName)) {
                    result = false;// 没有默认群组名

                } else {

                    for (SinaGroup group : mGroups) {
                        if (group.mName.equals(mDefaultGroupName)) {
                            result = true;
                            mDefaultGroup = group;
                            // Count and id are copied at this moment, so later changes to the
                            // group object do not reach these fields.
                            mMemberCount = mDefaultGroup.mMemberCount;
                            mID = mDefaultGroup.mId;
                            break;
                        }
                    }

                }

            }
        } else {
            result = true;
        }

        return result;

    }

    /**
     * 获取默认群
     * 
     * @return
     */
    public SinaGroup getDefaultGroup() {
        return mDefaultGroup;
    }

    /**
     * 添加默认群组
     */
    public void addDefaultGroup(SinaGroup group) {
        if (group != null) {
            mDefaultGroup = group;
            mMemberCount = mDefaultGroup.mMemberCount;
            mID = mDefaultGroup.mId;

            if (mGroups == null) {
                mGroups = new ArrayList<SinaGroup>();
            }

            // The group is appended without checking for an existing entry, so adding the same
            // group twice lists it twice.
            mGroups.add(mDefaultGroup);
        }

    }

    /**
     * 群个数是否达到上限
     * 
     * @return
     */
    public boolean isExceeded() {
        boolean result = true;
        // Needs mGroups set first; with MAX_GROUP 20, 19 groups gives false and 20 or more gives
        // true.
        if (mGroups.size() >= MAX_GROUP) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 设置默认群的用户ID集合
     * 
     * @param
     */
    public void setDefaultGroupMemberIds(ArrayList<Long> ids) {
        mDefaultGroupMemberIds = ids;
    }

    /**
     * 获取默认群的用户Id集合
     * 
     * @return
     */
    public ArrayList<Long> getDefaultGroupMemberIds() {
        return mDefaultGroupMemberIds;
    }

    /**
     * 判断是否为默认群成员
     * 
     * @param
     */
    public boolean isMember(long uid) {
        boolean result = false;
        if (mDefaultGroupMemberIds == null) {
            result = false;
        } else {
            // The uid is boxed so contains compares by value through Long.equals.
            if (mDefaultGroupMemberIds.contains(Long.valueOf(uid))) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 获取默认群人数
     * 
     * @return
     */
    public int getMemberCount() {
        return mMemberCount;
    }

    /**
     * 获取默认群ID
     * 
     * @return
     */
    public long getId() {
        return mID;
    }

    /**
     * 默认群是否有人
     * 
     * @return
     */

    public boolean hasMenber() {
        // Needs mDefaultGroupMemberIds set first; true when it holds at least one id.
        return mDefaultGroupMemberIds.size() > 0 ? true : false;
    }
}
