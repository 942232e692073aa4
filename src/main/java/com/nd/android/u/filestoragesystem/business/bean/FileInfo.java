/*
 * Holds one file record as plain get and set pairs for the IFile interface, and also carries the
 * parser package's BaseType type. Every setter stores its argument unchanged with no checks, so
 * null strings and zero or negative numbers pass through as given. In NdFileStorageSdk, IFile
 * objects come from FileSystemUtil.parseFileInfo, and interaction data is attached afterwards only
 * when the list response carries it.
 */
package com.nd.android.u.filestoragesystem.business.bean;

import com.common.android.utils.parser.BaseType;
import com.nd.android.u.filestoragesystem.externalInterface.IFile;
import com.nd.android.u.filestoragesystem.externalInterface.IInterActionAttr;

import org.json.JSONObject;

/**
 * 文件名
 */
public class FileInfo implements BaseType, IFile {
    
    /**
     * Numeric file id; NdFileStorageSdk passes getFid() with the response's oid object to find
     * this file's interaction entry, so a wrong or zero id means the lookup uses that value.
     */
    private long mFid;
    
    /**
     * Id of the folder that holds the file; 0 until set.
     */
    private long mFolderid;
    
    /**
     * Cloud id as a string; it is null until set.
     */
    private String mCloudid;
    
    private int mAppid;
    
    private String mPath;
    
    private String mMd5;
    
    private String mMime;
    
    private String mSort;
    
    private String mExt;
    
    private int mType;
    
    private long mId;
    
    /**
     * Size is a long, so sizes past the int range still fit.
     */
    private long mSize;
    
    private int mWidth;
    
    /**
     * Width and height default to 0 until set, and nothing here ties them to the MIME type.
     */
    private int mHeight;
    
    private String mName;
    
    /**
     * Kept by reference, so later changes to the passed JSONObject show through getInfo.
     */
    private JSONObject mInfo;
    
    private int mHits;
    
    /**
     * Stored and returned unchanged; this class does not fix the unit.
     */
    private long mTime;
    
    private String mIp;
    
    private String mLocal;
    
    private int mFlag;
    
    /**
     * Stays null unless setInterActionAttr is called. The SDK list parser calls it only when the
     * reply contains resc.oid, so readers of getInterActionAttr must handle null.
     */
    private IInterActionAttr mInterActionAttr;
    
    private static final long serialVersionUID = 1L;
    
    @Override
    public long getFid() {
        return mFid;
    }
    
    @Override
    public void setFid(long id) {
        this.mFid = id;
        
    }
    
    @Override
    public long getFolderid() {
        return mFolderid;
    }
    
    @Override
    public void setFolderid(long id) {
        this.mFolderid = id;
    }
    
    @Override
    public String getCloudid() {
        return mCloudid;
    }
    
    @Override
    public void setCloudid(String id) {
        this.mCloudid = id;
    }
    
    @Override
    public int getType() {
        return mType;
    }
    
    @Override
    public void setType(int type) {
        this.mType = type;
    }
    
    @Override
    public long getId() {
        return mId;
    }
    
    @Override
    public void setId(long id) {
        this.mId = id;
    }
    
    @Override
    public int getAppid() {
        return mAppid;
    }
    
    @Override
    public void setAppid(int id) {
        this.mAppid = id;
    }
    
    @Override
    public String getPath() {
        return mPath;
    }
    
    @Override
    public void setPath(String id) {
        this.mPath = id;
    }
    
    @Override
    public String getMd5() {
        return mMd5;
    }
    
    @Override
    public void setMd5(String id) {
        this.mMd5 = id;
    }
    
    @Override
    public String getMime() {
        return mMime;
    }
    
    @Override
    public void setMime(String id) {
        this.mMime = id;
    }
    
    @Override
    public String getSort() {
        return mSort;
    }
    
    @Override
    public void setSort(String id) {
        this.mSort = id;
    }
    
    @Override
    public String getExt() {
        return mExt;
    }
    
    @Override
    public void setExt(String id) {
        this.mExt = id;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public void setSize(long size) {
        this.mSize = size;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setWidth(int mWidthSize) {
        this.mWidth = mWidthSize;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setHeight(int mHeightSize) {
        this.mHeight = mHeightSize;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public JSONObject getInfo() {
        return mInfo;
    }

    @Override
    public void setInfo(JSONObject mInfo) {
        this.mInfo = mInfo;
    }

    @Override
    public int getHits() {
        return mHits;
    }

    @Override
    public void setHits(int mHits) {
        this.mHits = mHits;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    @Override
    public String getIp() {
        return mIp;
    }

    @Override
    public void setIp(String mIp) {
        this.mIp = mIp;
    }

    @Override
    public String getLocal() {
        return mLocal;
    }

    @Override
    public void setLocal(String mLocal) {
        this.mLocal = mLocal;
    }

    @Override
    public int getFlag() {
        return mFlag;
    }

    @Override
    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    @Override
    public void setInterActionAttr(IInterActionAttr attr) {
        // Replaces any earlier attribute object; passing null clears it.
        mInterActionAttr = attr;
    }

    /**
     * @see com.nd.android.u.filestoragesystem.externalInterface.IFile#getInterActionAttr()
     */
    @Override
    public IInterActionAttr getInterActionAttr() {
        return mInterActionAttr;
    }

}
