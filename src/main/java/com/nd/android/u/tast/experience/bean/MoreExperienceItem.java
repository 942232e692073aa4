/*
 * Holds one experience task entry for display: its name, rewards, condition values, status, link,
 * type codes, expiry, participants, description and identifying code and id. Each field is stored
 * and returned through plain accessors, with no checks and no derived values. The class is
 * Serializable, so entries can be written and read with Java serialization.
 */
package com.nd.android.u.tast.experience.bean;

import com.nd.android.u.tast.experience.activity.DateWidgetActivity;

import java.io.Serializable;

public class MoreExperienceItem implements Serializable {
    /**
     * Fixed version number, so serialized entries stay readable as long as the fields remain
     * compatible. Changing it makes previously serialized entries fail to load.
     */
    private static final long serialVersionUID = -5477355126853212445L;

    private String mItemname;

    private int mExp;

    private int mMoney;

    private int mFlower;

    private String mCondition;

    /**
     * This is the only field with a non-default starting value, so entries count as open until
     * setIsopen(false) is called. Numbers start at 0 and references at null.
     */
    private boolean mIsopen = true;

    /**
     * Its type must also be Serializable, or serializing an entry whose status is non-null fails.
     */
    private DateWidgetActivity.MORE_EXP_STATUS mStatus;

    private String mUrl;

    private int statusimg;

    private int scoreType;

    private int type;

    private String expiredate;

    private String parttakers;

    private int times;

    private String mItemDesc;

    private String itemCode;

    private int conditionN;
    private int conditionM;

    /**
     * The only long field; all other numeric fields are ints.
     */
    private long itemid;
    private int isnew;


    public int getConditionN() {
        return conditionN;
    }

    public void setConditionN(int _conditionN) {
        this.conditionN = _conditionN;
    }

    public int getConditionM() {
        return conditionM;
    }

    public void setConditionM(int _conditionM) {
        this.conditionM = _conditionM;
    }

    /**
     * Pairs with getmItemCode below; both read and write the itemCode field.
     */
    public void setItemCode(String _itemCode) {
        this.itemCode = _itemCode;
    }

    public String getmItemCode() {
        return this.itemCode;
    }


    public int getTimes() {
        return times;
    }

    public void setTimes(int _times) {
        this.times = _times;
    }

    public DateWidgetActivity.MORE_EXP_STATUS getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setStatus(DateWidgetActivity.MORE_EXP_STATUS _status) {
        this.mStatus = _status;
    }

    public void setUrl(String _url) {
        this.mUrl = _url;
    }

    public String getCondition() {
        return mCondition;
    }

    public void setCondition(String _condition) {
        this.mCondition = _condition;
    }

    public int getFlower() {
        return mFlower;
    }

    public void setFlower(int _flower) {
        this.mFlower = _flower;
    }

    public String getItemname() {
        return mItemname;
    }

    public void setItemname(String _itemname) {
        this.mItemname = _itemname;
    }

    public int getExp() {
        return mExp;
    }

    public void setExp(int _exp) {
        this.mExp = _exp;
    }

    public int getMoney() {
        return mMoney;
    }

    public void setMoney(int _money) {
        this.mMoney = _money;
    }


    public boolean isIsopen() {
        return mIsopen;
    }

    public void setIsopen(boolean _isopen) {
        this.mIsopen = _isopen;
    }

    public int getStatusImg() {
        return statusimg;
    }

    /**
     * Stores the argument in statusimg, which getStatusImg returns.
     */
    public void setStatusImg(int _fullSignStatus) {
        this.statusimg = _fullSignStatus;
    }

    public String getmItemDesc() {
        return mItemDesc;
    }

    public void setmItemDesc(String _mItemDesc) {
        mItemDesc = _mItemDesc;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int _scoreType) {
        this.scoreType = _scoreType;
    }

    public int getType() {
        return type;
    }

    public void setType(int _type) {
        this.type = _type;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String _expiredate) {
        this.expiredate = _expiredate;
    }

    public String getParttakers() {
        return parttakers;
    }

    public void setParttakers(String _parttakers) {
        this.parttakers = _parttakers;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long _itemid) {
        this.itemid = _itemid;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int _isnew) {
        this.isnew = _isnew;
    }

}
