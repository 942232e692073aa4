/*
 * Team categories: a total count and a list of CategoryInfoBean entries. total is set separately
 * from the list, not counted from it.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import java.util.List;

/**
 * Team categories (get_team_category).
 */
public class ResultGetTeamCategory extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private List<CategoryInfoBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CategoryInfoBean> getList() {
        return list;
    }

    public void setList(List<CategoryInfoBean> list) {
        this.list = list;
    }
}
