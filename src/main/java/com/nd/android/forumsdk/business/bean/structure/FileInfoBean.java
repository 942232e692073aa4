package com.nd.android.forumsdk.business.bean.structure;

import java.io.Serializable;

/**
 * A file attached to a post, known by its file id.
 */
public class FileInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long fid;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }
}
