/*
 * Groups seven ApiRateLimit entries, one per tracked limit: update, comment, direct message,
 * friend per hour, friend per day, IP hit and user hit. Each field stays null until its setter
 * runs, so a reader must check it before use.
 */
package com.android.u.weibo.sina.business.bean;

import com.common.android.utils.parser.BaseType;

/**
 * 类描述：流水量封装类
 */
public class RateLimitStatus implements BaseType {

    public ApiRateLimit mUpdate;

    public ApiRateLimit mComment;

    public ApiRateLimit mDirectMessage;

    public ApiRateLimit mFriendHour;

    public ApiRateLimit mFriendDay;

    public ApiRateLimit mIpHit;

    public ApiRateLimit mUserHit;

    public RateLimitStatus() {

    }

    public void setUpdate(ApiRateLimit update) {
        this.mUpdate = update;
    }

    public void setComment(ApiRateLimit comment) {
        this.mComment = comment;
    }

    public void setDirectMessage(ApiRateLimit directMessage) {
        this.mDirectMessage = directMessage;
    }

    public void setFriendHour(ApiRateLimit friendhour) {
        this.mFriendHour = friendhour;
    }

    public void setFriendDay(ApiRateLimit friendday) {
        this.mFriendDay = friendday;
    }

    public void setIpHit(ApiRateLimit iphit) {
        this.mIpHit = iphit;
    }

    public void setUserHit(ApiRateLimit userhit) {
        this.mUserHit = userhit;
    }
}
