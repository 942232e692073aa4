/*
 * One page of comment notices: a total count and a list of MyReceiveCommentBean entries. They are
 * set separately, so total is not derived from the list and may differ from its size.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.MyReceiveCommentBean;
import java.util.List;

/**
 * One page of notify_comment.
 */
public class ResultGetMyReceiveComment extends ForumResultBase {

    private static final long serialVersionUID = 1L;

    private int total;

    private List<MyReceiveCommentBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MyReceiveCommentBean> getList() {
        return list;
    }

    public void setList(List<MyReceiveCommentBean> list) {
        this.list = list;
    }
}
