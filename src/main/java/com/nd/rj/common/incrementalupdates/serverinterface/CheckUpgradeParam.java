/*
 * Carries the fields of an upgrade check request and tells, through isObjectValid, whether it
 * holds enough to send. One constructor sets a custom request URL and marks the param as not on
 * the outer network. The other leaves the URL null and takes the network flag from its argument.
 * Apart from the md5 through setCurMd5, every field is fixed once constructed.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import com.nd.rj.common.interfaces.VerifyObject;
import android.text.TextUtils;

public class CheckUpgradeParam implements VerifyObject {

    private String mAppName; // 更新的程序名
    private String mProduct;           // 产品
    private String mCurMd5;           // 包文件的唯一md5Value
    private int mCurVer;        // 当前版本号
    private int mAppId;         // 业务app Id
    /**
     * Both constructors assign this field, so a caller never sees the true initializer.
     */
    private boolean mIsOuterNet = true; // 是否处于外网，默认true为外网
    private boolean isCustomUrl = false;
    private String mUrl;

    /**
     * Choosing this constructor is what makes isCustomUrl true, and mIsOuterNet is forced to false
     * here whatever the URL is.
     */
    public CheckUpgradeParam(int mAppId, String mProduct, String mAppName, int mCurVer, String mCurMd5, String mUrl) {
        this.mAppId = mAppId;
        this.mProduct = mProduct;
        this.mAppName = mAppName;
        this.mCurVer = mCurVer;
        this.mCurMd5 = mCurMd5;
        this.mIsOuterNet = false;
        this.isCustomUrl = true;
        this.mUrl = mUrl;
    }
    /**
     * 请求参数
     *
     * @param mAppId    业务app Id
     * @param mProduct  产品
     * @param mAppName  程序名
     * @param mCurVer   当前版本号
     */
    public CheckUpgradeParam(int mAppId, String mProduct, String mAppName, int mCurVer, String mCurMd5, boolean isOuterNet) {
        // mUrl is not set here and stays null, so getUrl returns null for params built this way.
        this.mAppId = mAppId;
        this.mProduct = mProduct;
        this.mAppName = mAppName;
        this.mCurVer = mCurVer;
        this.mCurMd5 = mCurMd5;
        this.isCustomUrl = false;
        this.mIsOuterNet = isOuterNet;
    }

    public boolean isCustomUrl() {
        return  isCustomUrl;
    }

    public int getAppId() {
        return mAppId;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getAppName() {
        return mAppName;
    }

    public int getCurVer() {
        return mCurVer;
    }

    public void setCurMd5(String mCurMd5) {
        this.mCurMd5 = mCurMd5;
    }

    public String getCurMd5() {
        return mCurMd5;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 当前环境是否外网，true代表是
     */
    public boolean isOuterNet() {
        return mIsOuterNet;
    }

    @Override
    public boolean isObjectValid() {
        // Only product and app name are required; an empty or null md5, a zero version or app id,
        // and a null URL all still pass.
        return !TextUtils.isEmpty(mProduct) && !TextUtils.isEmpty(mAppName);
    }
}
