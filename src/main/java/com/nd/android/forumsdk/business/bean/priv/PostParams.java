/*
 * A serializable request body for creating a post. It holds the target region, the post type, the
 * text content and article, the attached files and the mentioned user ids. Every field is plain
 * data with a getter and setter, and nothing here checks or fills defaults.
 */
package com.nd.android.forumsdk.business.bean.priv;

import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of posts_post: where the post goes (region), its kind (post_type) and its content.
 */
public class PostParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * region_type and region_id together name where the post goes; both are 0 until set.
     */
    private int region_type;

    private long region_id;

    private int post_type;

    private String content;

    private String article;

    /**
     * The setter keeps the caller's list itself, so later changes to that list show up here.
     */
    private ArrayList<FileInfoBean> file;

    /**
     * The mentioned users are held as one string, not a list; the caller sets its format.
     */
    private String at_uids;

    public int getRegion_type() {
        return region_type;
    }

    public void setRegion_type(int region_type) {
        this.region_type = region_type;
    }

    public long getRegion_id() {
        return region_id;
    }

    public void setRegion_id(long region_id) {
        this.region_id = region_id;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public ArrayList<FileInfoBean> getFile() {
        return file;
    }

    public void setFile(ArrayList<FileInfoBean> file) {
        this.file = file;
    }

    public String getAt_uids() {
        return at_uids;
    }

    public void setAt_uids(String at_uids) {
        this.at_uids = at_uids;
    }
}
