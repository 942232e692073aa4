/*
 * Team tags: a total count and a list of TagInfoBean entries, each holding an id and a name. total
 * is set separately from the list and is not derived from its size.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;
import java.util.List;

/**
 * Team tags (get_team_tags).
 */
public class ResultGetTags extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private List<TagInfoBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TagInfoBean> getList() {
        return list;
    }

    public void setList(List<TagInfoBean> list) {
        this.list = list;
    }
}
