/*
 * Wraps a single forum PostInfoBean in a SchoolLifeResultBase result; the post is reached through
 * getPostInfoBean and stays null until setPostInfoBean stores one.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;

/**
 * <获取帖子信息>
 */
public class ResultPostInfoBean extends SchoolLifeResultBase {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1197711503649546285L;
    private PostInfoBean postInfoBean;

    public PostInfoBean getPostInfoBean() {
        return postInfoBean;
    }

    public void setPostInfoBean(PostInfoBean postInfoBean) {
        this.postInfoBean = postInfoBean;
    }

}
