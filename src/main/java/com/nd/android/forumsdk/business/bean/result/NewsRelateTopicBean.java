/*
 * Holds one post id with only a getter; nothing here assigns it, so a new instance reports 0.
 */
package com.nd.android.forumsdk.business.bean.result;

/**
 * A news item related to another (relate_topic), known by its post id.
 */
public class NewsRelateTopicBean {

    private long post_id;

    public long getPostId() {
        return post_id;
    }
}
