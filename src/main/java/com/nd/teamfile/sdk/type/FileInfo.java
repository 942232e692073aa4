/*
 * Mutable record of one shared team file, combining the server's fields, the local table key, and
 * transfer state used only on the device. Most members are plain getters and setters. isDownloaded
 * checks the disk each time it is called instead of storing a flag. It is Serializable, and
 * FileInfoList groups these records.
 */
package com.nd.teamfile.sdk.type;

import com.common.android.utils.parser.BaseType;

import java.io.File;
import java.io.Serializable;

/**
 * 团体共享文件：服务器记录 + 本地表记录 + 下载状态
 */
public class FileInfo implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Key of the local table row, which FileDb.deleteFile uses. id is the server's id, which
     * TeamFile.deleteFile uses.
     */
    private int keyId;
    private String id;
    private String name;
    private long gid;
    private long size;
    /**
     * Uploader's uid. TeamFileManager looks it up to fill createUsername, which the server list
     * does not supply.
     */
    private long createrUid;
    private String createUsername;
    private long createTime;
    /**
     * TeamFileManager.deleteFile treats 0 as not yet on the server, while FMLocalFileAdapter reads
     * the field as an icon resource id.
     */
    private int state;
    private String md5;
    private String sha1;
    private String filepath;
    /**
     * Path of the downloaded copy; isDownloaded depends on it.
     */
    private String localCachePath;
    private boolean downloading;
    /**
     * Transfer progress, kept only in memory while an upload or download runs.
     */
    private int currentUpLoadOrDownloadProgress;

    public int getKeyId() { return keyId; }
    public void setKeyId(int keyId) { this.keyId = keyId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getGid() { return gid; }
    public void setGid(long gid) { this.gid = gid; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getCreaterUid() { return createrUid; }
    public void setCreaterUid(long createrUid) { this.createrUid = createrUid; }
    public String getCreateUsername() { return createUsername; }
    public void setCreateUsername(String createUsername) { this.createUsername = createUsername; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getSha1() { return sha1; }
    public void setSha1(String sha1) { this.sha1 = sha1; }
    public String getFilepath() { return filepath; }
    public void setFilepath(String filepath) { this.filepath = filepath; }
    public String getLocalCachePath() { return localCachePath; }
    public void setLocalCachePath(String localCachePath) { this.localCachePath = localCachePath; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public int getCurrentUpLoadOrDownloadProgress() { return currentUpLoadOrDownloadProgress; }
    public void setCurrentUpLoadOrDownloadProgress(int progress) { this.currentUpLoadOrDownloadProgress = progress; }

    /** 本地缓存文件存在即为已下载 */
    public boolean isDownloaded() {
        // Null, empty, or a path whose file has since been deleted all count as not downloaded, so
        // removing the cache file resets the state.
        return localCachePath != null && localCachePath.length() > 0 && new File(localCachePath).exists();
    }
}
