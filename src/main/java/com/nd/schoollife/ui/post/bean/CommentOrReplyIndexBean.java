/*
 * Immutable pair of a comment or reply id and its list index, set once in the constructor and only
 * read afterwards.
 */
package com.nd.schoollife.ui.post.bean;

/**
 * Tag of a comment or reply view: the item's id and its position in the list.
 */
public class CommentOrReplyIndexBean {

    private String mID;

    private int mIndex;

    public CommentOrReplyIndexBean(String id, int index) {
        mID = id;
        mIndex = index;
    }

    public String getID() {
        return mID;
    }

    public int getIndex() {
        return mIndex;
    }
}
