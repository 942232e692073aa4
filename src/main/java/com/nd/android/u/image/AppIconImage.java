/*
 * Holds the identity of an application icon (owner uid, appid, url, code) and derives from it a
 * cache file name, equality, and a Parcel form for passing it between Android components.
 * getFileName prefers an MD5 of the url and falls back to the numeric ids. writeToParcel and
 * CREATOR must keep the same field order. Java serialization is also declared, so these four
 * fields are the serialized state.
 */
package com.nd.android.u.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.android.utils.MD5ArithmeticUtils;

import java.io.Serializable;

/**
 * 应用图标对象
 */
public class AppIconImage implements Parcelable, Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private long uid;
    private int appid;
    private String url;
    private String code;

    /**
     * 构造
     */
    public AppIconImage() {
    }
    
    /**
     * 构造
     * @param uid
     * @param appid
     * @param url
     * @param code
     */
    public AppIconImage(long uid, int appid, String url, String code) {
        this.uid = uid;
        this.url = url;
        this.appid = appid;
        this.code = code;
    }

    /**
     * 获取uid
     * @return long
     */
    public long getUid() {
        return uid;
    }

    /**
     * 设置uid
     * @param long
     * @return void
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 获取appid
     * @return int
     */
    public int getAppid() {
        return appid;
    }

    /**
     * 设置appid
     * @param int
     * @return void
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * 获取url
     * @return String
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置url
     * @param String
     * @return void
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * 获取code
     * @return String
     */
    public String getCode() {
        return code;
    }
    
    /**
     * 设置code
     * @param String
     * @return void
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取头像图标文件缓存文件名
     * @return String
     */
    public String getFileName() {
        // uid + appid is evaluated as long addition before the string join, so uid 10 with appid 5
        // gives "15.png", not "105.png".
        String fileName = uid + appid + ".png";
        if (url != null && !"".equals(url)) {
            // A non-empty url wins, and the name is then the MD5 of the url alone, with no .png
            // suffix.
            fileName = MD5ArithmeticUtils.getMd5(url);
        }

        return fileName;
    }
    
    @Override
    public int hashCode() {
        // Only uid feeds the hash, cast to its low 32 bits; objects that are equal under equals
        // share a uid, so they share a hash.
        return (int)uid;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppIconImage) {
            AppIconImage img = (AppIconImage)obj;
            // Equality needs matching uid, appid, code and url, and this object's own code and url
            // must be non-null.
            if (uid == img.uid && code != null && code.equals(img.getCode()) && 
                appid == img.appid && url != null && url.equals(img.getUrl())) {
                return true;
            }
        }

        return false;
    }
    
    @Override
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("uid=" + uid);
        strbuf.append(",appid=" + appid);
        strbuf.append(",url=" + url);
        strbuf.append(",code=" + code);

        return strbuf.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The write order uid, appid, url, code is the order CREATOR reads back; changing only one
        // side mixes up the fields.
        dest.writeLong(uid);
        dest.writeInt(appid);
        dest.writeString(url);
        dest.writeString(code);
    }
    
    public static final Parcelable.Creator<AppIconImage> CREATOR = new Parcelable.Creator<AppIconImage>() {

        @Override
        public AppIconImage createFromParcel(Parcel source) {
            AppIconImage img = new AppIconImage();
            // read in the same order as writeToParcel
            img.uid = source.readLong();
            img.appid = source.readInt();
            img.url = source.readString();
            img.code = source.readString();
            
            return img;
        }

        @Override
        public AppIconImage[] newArray(int size) {
            return new AppIconImage[size];
        }
    };
}
