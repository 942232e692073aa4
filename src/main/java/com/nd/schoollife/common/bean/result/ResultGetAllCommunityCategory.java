/*
 * Holds the community categories the server returned, with the server's total count alongside the
 * list.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import java.util.List;

/**
 * All community categories (community/categories).
 */
public class ResultGetAllCommunityCategory extends SchoolLifeResultBase {

    private static final long serialVersionUID = 1L;

    /**
     * Set independently of list, so it need not equal list.size().
     */
    private int total;

    /**
     * Null until set.
     */
    private List<CommunityCategoryInfoBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommunityCategoryInfoBean> getList() {
        return list;
    }

    public void setList(List<CommunityCategoryInfoBean> list) {
        this.list = list;
    }
}
