/*
 * Serializable holder for one post's state: normal or deleted, its comment and praise counts,
 * whether it is praised, and its id.
 */
package com.nd.schoollife.ui.post.bean;

import java.io.Serializable;

public class PostStatusInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;

    enum PostStatus {
        NORMAL,DELETED,
    }
    
    private PostStatus status;
    
    private long commentCount;
    
    private long praiseCount;
    
    private boolean isPraise;
    
    private long postId;
}
