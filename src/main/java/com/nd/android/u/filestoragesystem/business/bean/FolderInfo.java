/*
 * Holds one folder record for the IFolder interface; NdFileStorageSdk builds IFolder lists from a
 * folders/list reply through FileSystemUtil.parseFolderInfo. Most fields are public, so outside
 * code can read or write them directly as well as through the accessors, and both ways change the
 * same state. The accessors store values unchanged with no checks.
 */
package com.nd.android.u.filestoragesystem.business.bean;

import com.common.android.utils.parser.BaseType;
import com.nd.android.u.filestoragesystem.externalInterface.IFolder;

import org.json.JSONObject;

public class FolderInfo  implements BaseType, IFolder  {
    public long folderid; 
    public String cloudid; 
    public int appid; 
    public String mPath; 
    public String mName; 
    /**
     * Parent folder id, read and written by getUpFolderId and setUpFolderId.
     */
    public long up_id; 
    /**
     * Package-private, unlike its neighbours; outside this package it is reached only through
     * setFolderInfo and getFolderInfo, which share the reference rather than copying it.
     */
    JSONObject mInfo; 
    /**
     * type, id, ip, open, cloudid and appid have no accessors in this class, so they are reached
     * only as public fields.
     */
    public int type; 
    public long id; 
    /**
     * Subfolder and file counts are stored as given; nothing here keeps them in step with any
     * list.
     */
    public int mFolders; 
    public int mFiles; 
    /**
     * Last and default file ids map to getLastFid and getDefaultId; 0 until set.
     */
    public long mLast_fid; 
    public long mDefault_fid;
    public long mTime; 
    public String ip; 
    public int open; 
    public String mLocation;
    
   

    @Override
    public void setFolderId(long folerId) {
        this.folderid = folerId;
    }

    @Override
    public long getFolderId() {
        return folderid;
    }


    @Override
    public void setUpFolderId(long upid) {
        up_id = upid;
    }

    @Override
    public long getUpFolderId() {
        return up_id;
    }

    @Override
    public void setPath(String path) {
        this.mPath = path;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setFolderName(String foldername) {
        this.mName = foldername;
    }

    @Override
    public String getFolderName() {
        return mName;
    }

    @Override
    public void setFolderInfo(JSONObject info) {
        this.mInfo = info;
    }

    @Override
    public JSONObject getFolderInfo() {
        return mInfo;
    }

    @Override
    public void setFolders(int folders) {
        this.mFolders = folders;
    }

    @Override
    public int getFolders() {
        return mFolders;
    }

    @Override
    public void setFiles(int files) {
        this.mFiles = files;
    }

    @Override
    public int getFiles() {
        return mFiles;
    }

    @Override
    public void setLastFid(long fid) {
        mLast_fid = fid;
    }

    @Override
    public long getLastFid() {
        return mLast_fid;
    }

    @Override
    public void setDefaultId(long defaultId) {
        mDefault_fid = defaultId;
    }

    @Override
    public long getDefaultId() {
        return mDefault_fid;
    }

    @Override
    public void setCreateTime(long time) {
        mTime = time;
    }

    @Override
    public long getCreateTime() {
        return mTime;
    }

    @Override
    public void setLocation(String location) {
        mLocation = location;
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

   
}
