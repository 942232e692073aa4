/*
 * Plain holder for a user's avatar record: a uid, an image url, and two long timestamps, one for
 * the last update and one for the last display. None of the setters perform any checks.
 */
package com.nd.android.u.contact.dataStructure;

public class HeaderImage {
    /**
     * 用户id
     */
    private long uid;
    /**
     * 用户图像
     */
    private String url;
    /**
     * 上次更新时间
     */
    private long updatetime;
    /**
     * 头像最近一次显示时间
     */
    private long showupdatetime;

    public long getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getShowupdatetime() {
        return showupdatetime;
    }

    public void setShowupdatetime(long showupdatetime) {
        this.showupdatetime = showupdatetime;
    }
}
