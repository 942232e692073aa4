/*
 * Serializable holder for the values sent when submitting a praise: a type string, a numeric post
 * type, the target post id, a from string and the tenant dimension.
 */
package com.nd.android.forumsdk.business.bean.priv;

import java.io.Serializable;

/**
 * 提交赞参数
 *
 */
public class PostPraiseParams implements Serializable {

    private static final long serialVersionUID = -3480677029082338807L;

    /** 模型种类 */
    private String atype;

    /**
     * atype, from_string and dim have no initializer, so each getter returns null until its setter
     * runs, while post_type and post_id start at 0.
     */
    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    /** 模型类型 */
    private int post_type;

    public int getPostType() {
        return post_type;
    }

    public void setPostType(int post_type) {
        this.post_type = post_type;
    }

    /** 主题id */
    private long post_id;

    public long getPostId() {
        return post_id;
    }

    public void setPostId(long post_id) {
        this.post_id = post_id;
    }

    /** from_string */
    private String from_string;

    public String getFromString() {
        return from_string;
    }

    public void setFromString(String from_string) {
        this.from_string = from_string;
    }

    /** dim 多租户的数据分权  如果是自建应用，则可以为空，如果是注册应用，则一定得传真实值*/
    private String dim;

    public String getDim() {
        return dim;
    }

    public void setDim(String dim) {
        this.dim = dim;
    }
}
