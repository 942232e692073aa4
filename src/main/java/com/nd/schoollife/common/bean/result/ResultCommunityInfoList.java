/*
 * Wraps a list of CommunityInfoBean summaries together with a total and the ghost_v and latest_v
 * values. All are plain fields with getters and setters, and no logic ties them together.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;

import java.util.List;

/**
 * 小组(兴趣社区)列表返回的结果

 * @ClassName: ResultCommunityInfoList
 * @Description: 小组(兴趣社区)列表返回的结果
 */
public class ResultCommunityInfoList extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4222263937107604925L;


    /**
     * 返回总数量(总页数)
     */
    private int total;

    /**
     * ghost_v
     */
    private long ghost_v;

    /***
     * latest_v
     */
    private long latest_v;

    private List<CommunityInfoBean> list;


    /**
     * Returns the stored total as given; nothing here checks it against list.size().
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getGhost_v() {
        return ghost_v;
    }

    public void setGhost_v(long ghost_v) {
        this.ghost_v = ghost_v;
    }

    public long getLatest_v() {
        return latest_v;
    }

    public void setLatest_v(long latest_v) {
        this.latest_v = latest_v;
    }

    public List<CommunityInfoBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference; getList returns null until this is called.
     */
    public void setList(List<CommunityInfoBean> list) {
        this.list = list;
    }

}
