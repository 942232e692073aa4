/*
 * Holds community tags in the same shape: a total count and the tag list.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import java.util.List;

/**
 * Community tags (community/tags).
 */
public class ResultGetCommunityTags extends SchoolLifeResultBase {

    private static final long serialVersionUID = 1L;

    /**
     * Set independently of list, so it need not equal list.size().
     */
    private int total;

    private List<CommunityTagInfoBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommunityTagInfoBean> getList() {
        return list;
    }

    public void setList(List<CommunityTagInfoBean> list) {
        this.list = list;
    }
}
