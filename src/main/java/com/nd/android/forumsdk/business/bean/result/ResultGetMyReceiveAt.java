/*
 * One page of mention notices: a total count and a list of MyReceiveAtBean entries. They are set
 * separately, so the list's size need not equal total.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.MyReceiveAtBean;
import java.util.List;

/**
 * One page of notify_at.
 */
public class ResultGetMyReceiveAt extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private List<MyReceiveAtBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MyReceiveAtBean> getList() {
        return list;
    }

    public void setList(List<MyReceiveAtBean> list) {
        this.list = list;
    }
}
