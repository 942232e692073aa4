/*
 * Pairs a comment emoticon's text marker with an int resource id for use by an adapter. The
 * two-argument constructor is the only one, so both values must be given on creation.
 */
package com.nd.schoollife.common.bean.structure;

/**
 * 评论的icon对象，用于adapter
 *
 */
public class CommentIconBean {

    /**
     * 文字标记(如 [奸笑])
     */
    private String title;

    /**
     * 资源Id
     */
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String t) {
        title = t;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int id) {
        resId = id;
    }

    public CommentIconBean(String t, int id) {
        title = t;
        resId = id;
    }
}
