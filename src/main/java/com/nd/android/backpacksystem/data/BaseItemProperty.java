/*
 * Describes one item type. Its fields are set only by Json2ItemProperty, from the server's JSON,
 * or by CREATOR, from a Parcel; there are no setters. writeToParcel and createFromParcel must keep
 * the same field order. isObjectValid passes only when ItemType maps the type id to a type.
 */
package com.nd.android.backpacksystem.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 道具类型的基本属性（名字、图标、简介、感谢语、默认赠言、是否可赠送）
 */
public class BaseItemProperty implements VerifyObject, Parcelable {

    /**
     * 赠送限制
     */
    public enum EXCLUSIVE_FLAG {
        /** 可赠送 */
        CAN_GIVE,
        /** 不可赠送 */
        CAN_NOT_GIVE
    }

    /**
     * Json2ItemProperty also stores -1 here when itemtype is missing.
     */
    private long mItemTypeId = -1;
    private String mName;
    private String mIconUrl;
    private String mBrief;
    /**
     * An empty array, not null, so an object without thanks still yields a usable zero-length
     * array.
     */
    private String[] mThankMsg = new String[0];
    private String mDefaultMsg;
    /**
     * Json2ItemProperty always overwrites this default.
     */
    private EXCLUSIVE_FLAG mExclusiveFlag = EXCLUSIVE_FLAG.CAN_GIVE;

    public BaseItemProperty() {
    }

    public long getItemTypeId() {
        return mItemTypeId;
    }

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getBrief() {
        return mBrief;
    }

    public String[] getThankMsg() {
        return mThankMsg;
    }

    public String getDefalutMsg() {
        return mDefaultMsg;
    }

    public EXCLUSIVE_FLAG getExclusiveFlag() {
        return mExclusiveFlag;
    }

    @Override
    public boolean isObjectValid() {
        return ItemType.valueToType(mItemTypeId) != null;
    }

    /**
     * 解析一个道具类型：{itemtype, name, icon, brief, thanks:[], default_msg, exclusive}，exclusive 为 1 时不可赠送
     */
    public static BaseItemProperty Json2ItemProperty(JSONObject json) {
        BaseItemProperty p = new BaseItemProperty();
        // None of the opt reads throw on a missing key; each falls back to a default.
        p.mItemTypeId = json.optLong("itemtype", -1);
        p.mName = json.optString("name");
        p.mIconUrl = json.optString("icon");
        p.mBrief = json.optString("brief");
        p.mDefaultMsg = json.optString("default_msg");
        JSONArray thanks = json.optJSONArray("thanks");
        // When thanks is absent or not an array, mThankMsg keeps its empty default. Each element
        // is read with optString, so a number such as 5 becomes its text.
        if (thanks != null) {
            p.mThankMsg = new String[thanks.length()];
            for (int i = 0; i < thanks.length(); i++) {
                p.mThankMsg[i] = thanks.optString(i);
            }
        }
        // Only exclusive equal to 1 gives CAN_NOT_GIVE; a missing key, 0 or 2 all give CAN_GIVE.
        p.mExclusiveFlag = json.optInt("exclusive", 0) == 1 ? EXCLUSIVE_FLAG.CAN_NOT_GIVE
                : EXCLUSIVE_FLAG.CAN_GIVE;
        return p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mItemTypeId);
        dest.writeString(mName);
        dest.writeString(mIconUrl);
        dest.writeString(mBrief);
        dest.writeStringArray(mThankMsg);
        dest.writeString(mDefaultMsg);
        // Stored by ordinal (CAN_GIVE 0, CAN_NOT_GIVE 1), so the reader must use the same constant
        // order.
        dest.writeInt(mExclusiveFlag.ordinal());
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any change there must be
     * mirrored here.
     */
    public static final Parcelable.Creator<BaseItemProperty> CREATOR = new Parcelable.Creator<BaseItemProperty>() {
        @Override
        public BaseItemProperty createFromParcel(Parcel in) {
            BaseItemProperty p = new BaseItemProperty();
            p.mItemTypeId = in.readLong();
            p.mName = in.readString();
            p.mIconUrl = in.readString();
            p.mBrief = in.readString();
            // createStringArray restores a null array as null, matching writeStringArray.
            p.mThankMsg = in.createStringArray();
            p.mDefaultMsg = in.readString();
            // A stored ordinal outside 0..1 throws ArrayIndexOutOfBoundsException.
            p.mExclusiveFlag = EXCLUSIVE_FLAG.values()[in.readInt()];
            return p;
        }

        @Override
        public BaseItemProperty[] newArray(int size) {
            return new BaseItemProperty[size];
        }
    };
}
