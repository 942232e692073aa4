/*
 * Holds the hot search keys for groups as one list of HotKeyInfoBean, read and replaced through
 * its getter and setter.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.structure.HotKeyInfoBean;

import java.util.ArrayList;

/**
 * 小组(社区)热门搜索词
 */
public class ResultGetCommunityHotKey extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1642464972928247150L;

    private ArrayList<HotKeyInfoBean> list;

    public ArrayList<HotKeyInfoBean> getList() {
        return list;
    }

    /**
     * Stores the list reference without copying it; null until set.
     */
    public void setList(ArrayList<HotKeyInfoBean> list) {
        this.list = list;
    }
}
