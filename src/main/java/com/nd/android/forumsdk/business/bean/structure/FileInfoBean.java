/*
 * A serializable attached file with an id, a list of addresses, a description, a creation time and
 * a source. Only fid has a setter, so the other fields are read-only here.
 */
package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;
import java.util.List;

/**
 * A file attached to a post, known by its file id.
 */
public class FileInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long fid;

    private List<String> url;

    private String desc;

    private long create_time;

    private String source;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    /** First address of the file (news cover and photos). */
    public String getUrl() {
        return getUrl(0);
    }

    public String getUrl(int index) {
        // Gives "" instead of null when there is no list or the index is past its end; for
        // example, a list with one address and index 1 gives "".
        return url == null || index >= url.size() ? "" : url.get(index);
    }

    public String getDesc() {
        return desc;
    }

    public long getCreateTime() {
        return create_time;
    }

    public String getSource() {
        return source;
    }
}
