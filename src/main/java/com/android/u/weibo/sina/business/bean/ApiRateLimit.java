/*
 * Holds one rate-limit entry: a name, the allowed count, the count left, the seconds left, the
 * limit's time unit and when the limit was hit. Counts start at 0 and strings at null until the
 * setters run.
 */
package com.android.u.weibo.sina.business.bean;

import com.common.android.utils.parser.BaseType;

/**
 * 类描述：限制了http和api范围
 */
public class ApiRateLimit implements BaseType {

    public String mName; //名称
    public int mLimit = 0; //限制次数
    public int mRemain = 0; //剩余次数
    public long mRemainSecond = 0; //剩余时间(秒)
    public String mLimitTimeUnit; // 限制类型
    public String mExceedTime; //被limit的起始时间

    public ApiRateLimit() {

    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public void setRemain(int remain) {
        this.mRemain = remain;
    }

    public void setRemainSecond(long remainsecond) {
        this.mRemainSecond = remainsecond;
    }

    public void setLimitTimeUnit(String type) {
        this.mLimitTimeUnit = type;
    }

    public void setExceedTime(String time) {
        this.mExceedTime = time;
    }
}
