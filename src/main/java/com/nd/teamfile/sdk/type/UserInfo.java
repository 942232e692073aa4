/*
 * Mutable holder of an uploader's uid and name, cached in the local user table by TeamFileManager.
 */
package com.nd.teamfile.sdk.type;

import com.common.android.utils.parser.BaseType;

/**
 * 文件上传者
 */
public class UserInfo implements BaseType {
    private long uid;
    private String name;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    /**
     * TeamFileManager copies this name into FileInfo.setCreateUsername.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
