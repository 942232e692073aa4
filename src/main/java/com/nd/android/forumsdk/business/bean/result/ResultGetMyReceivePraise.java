/*
 * One page of praise notices: a total count and a list of MyReceivePraise entries. They are set
 * separately, so total is not derived from the list's size.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.MyReceivePraise;
import java.util.List;

/**
 * One page of notify_praise.
 */
public class ResultGetMyReceivePraise extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private List<MyReceivePraise> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MyReceivePraise> getList() {
        return list;
    }

    public void setList(List<MyReceivePraise> list) {
        this.list = list;
    }
}
