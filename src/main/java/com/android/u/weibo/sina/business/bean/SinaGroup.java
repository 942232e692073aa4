/*
 * Holds one Sina group as its setters fill it: the id as a number and as text, name, mode,
 * visibility, like and member counts, description, avatar URL, creator and creation time. String
 * fields start empty rather than null, while mUser stays null until set.
 */
package com.android.u.weibo.sina.business.bean;

import com.android.u.weibo.sina.utils.SinaUtil;
import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

/**
 * @Description:新浪的群组实体
 *
 */
public class SinaGroup implements BaseType {

    public long mId; // 群组ID
    public String mIdString = "";
    public String mName = "";
    public String mMode = ""; // 群组访问模式
    public int mVisible = 0; // 是否是私有群组
    public int mLikeCount = 0;// 群组被点赞数
    public int mMemberCount = 0;// 群组成员数
    public String mDescription = "";// 群组描述
    public String mProfileImgUrl = "";// 群组头像 URL
    public String mCreateAtString = "";// 创建时间
    public long mCreateAt = 0;// 创建时间的格式化长整数
    public WbUserInfo mUser;// 创建群组者

    public SinaGroup() {

    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setIdString(String idString) {
        this.mIdString = idString;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setMode(String modo) {
        this.mMode = modo;
    }

    public void setVisible(int visib) {
        this.mVisible = visib;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setMemberCount(int memberCount) {
        this.mMemberCount = memberCount;
    }

    public void setDescription(String des) {
        this.mDescription = des;
    }

    public void setProfileImgUrl(String profileImageUrl) {
        this.mProfileImgUrl = profileImageUrl;
    }

    /**
     * Sets both creation fields together: the text is kept and parsed with the pattern EEE MMM dd
     * HH:mm:ss z yyyy into mCreateAt, so writing mCreateAtString directly would leave mCreateAt
     * out of step.
     */
    public void setCreateString(String createAt) {
        this.mCreateAtString = createAt;
        this.mCreateAt = SinaUtil.sinaDate2Long(mCreateAtString, "EEE MMM dd HH:mm:ss z yyyy");
    }

    public void setUser(WbUserInfo user) {
        mUser = user;
    }
}
