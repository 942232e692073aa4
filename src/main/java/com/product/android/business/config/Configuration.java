/*
 * Holds app-wide settings as public static, mostly non-final fields: service base URLs, app ids
 * and app codes, carrier IP and port pairs, and feature flags. Fields without an initializer start
 * as null, 0 or false, and the getters return them unchanged, so they must be assigned before use.
 * The two HTTPS getters are the exception: each falls back to its plain URL when the HTTPS value
 * is null or empty. Because the fields are shared and mutable, any assignment is seen by every
 * later reader in the process.
 */
package com.product.android.business.config;

import android.text.TextUtils;

import com.nd.android.u.allcommon.R;
import com.product.android.business.ProductTypeDef;

/**
 * Declared abstract and holding only static members, so it is used without instances.
 */
public abstract class Configuration {
    
    /**
     * Holds ids kept as compile-time constants, unlike the reassignable app-id fields further
     * down.
     */
    public static class APPID {

        /**
         * ERP服务appid
         */
        public static final int ERP = 11;

    }
    
    /**
     * None of these URL fields has an initializer, so each stays null until assigned and its plain
     * getter returns null until then.
     */
    public static String ALBUM_SERVICE_URL;
    public static String OAPSERVICEURL;
    public static String OAPSERVICEURL_HTTPS;
    public static String OASERVICEURL;
    public static String TWEET_SERVER_URL;
    public static String FLOWER_SERVER_URL;
    public static String OAP_NEW_SERVER_URL;
    public static String OAP_NEW_HTTPS_SERVER_URL;
    public static String LOT_NEW_SERVER_URL;
    public static String OAP_BLACKLIST_SERVER_URL;
    public static String OAP_LT_SERVER_URL;
    public static String HR_RECOGNIZE_SERVER_URL;//人脸识别
    public static String HR_MORE_ALBUM_THUMB_URL;
    public static String LOGIN_API_SERVICE_URL;
    public static String V2_API_SERVICE_URL;
    public static String SENIOR_SYSTEM_SERVER_URL;// 高级组件
    public static String FEED_BACK_URL;
    public static String GET_DETAIL_URL;
    public static String GET_ERP_KNOW_SCOPE;
    public final static String TempDir = "temp";
    
    public static int MESSAGELENG = 110;
    
    public static int NOTIFICATION_ICON = 0;
    

    /**
     * Read once when the class loads; if the file.separator property is missing, "/" is used and
     * its first character is taken.
     */
    public static char separatorChar = System.getProperty("file.separator", "/")
            .charAt(0);

    public static String getAlbumServiceUrl() {
        return ALBUM_SERVICE_URL;
    }

    public static String getOAPServiceUrl() {
        return OAPSERVICEURL;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an HTTPS value of "" returns
     * OAPSERVICEURL instead. If both are unset, the result is null.
     */
    public static String getHttpsOAPServiceUrl() {
        return TextUtils.isEmpty(OAPSERVICEURL_HTTPS) ? OAPSERVICEURL : OAPSERVICEURL_HTTPS;
    }

    public static String getOAServiceUrl() {
        return OASERVICEURL;
    }
    
    public static String getTweetServerURL(){
        return TWEET_SERVER_URL;
    }

    public static String getFlowerServerUrl() {
        return FLOWER_SERVER_URL;
    }

    public static String getOapNewServerUrl() {
        return OAP_NEW_SERVER_URL;
    }
    
    public static String getOapNewHttpsServerUrl() {
        // Falls back to OAP_NEW_SERVER_URL when the HTTPS one is null or empty.
        return TextUtils.isEmpty(OAP_NEW_HTTPS_SERVER_URL) ? OAP_NEW_SERVER_URL : OAP_NEW_HTTPS_SERVER_URL;
    }

    public static String getLotNewServerUrl() {
        return LOT_NEW_SERVER_URL;
    }
    
    public static String getOapBlackListServerUrl() {
        return OAP_BLACKLIST_SERVER_URL;
    }

    public static String getOapLoveAndTagServerUrl() {
        return OAP_LT_SERVER_URL;
    }

    public static String getHRRecognizeServerURL() {
        return HR_RECOGNIZE_SERVER_URL;
    }
    
    public static String getLoginApiServiceUrl() {
        return LOGIN_API_SERVICE_URL;
    }
    
    public static String getSeniorSystemServerURL() {
        return SENIOR_SYSTEM_SERVER_URL;
    }

    public static String PATH;
    public static String DOWNLOAD_PATH;
    public static String GETPASS_URL;
    public static String REGISTER_URL;
    public static int LOGIN_TYPE;
    /**
     * Off unless some code sets it to true at runtime.
     */
    public static boolean DEBUG = false;
    public static boolean ISEXITPSP;

    /**
     * 新浪微博Appkey
     */
    public static String WEIBO_SINA_API_KEY;

    /**
     * 教市微博应用 key
     */
    public static String WEIBO_APP_KEY;

    /**
     * 教市微博应用 secret
     */
    public static String WEIBO_APP_SECRET;

    /**
     * 官方网站地址
     */
    public static String OFFICIALWEBSITE_URL;

    /**
     * Unlike OAPSERVICEURL_HTTPS, this field has no getter here with a fallback, so readers get
     * null until it is assigned.
     */
    public static String OAHTTPSSERVICEURL;


    /**
     * 帮助更新地址
     */
    public static String HELP_UPDATE_URL;
    /**
     * 我的产品地址
     */
    public static String MYPRODUCT;

    public static int TAG_ID;

    /**
     * OAP APPid
     */
    public static int OAP_APPID = 173;
    /**
     * These ids have defaults but are not final, so a product setup can overwrite them before they
     * are read.
     */
    public static int MYAPPID = 4988;
    public static int PMSAPPID = 9121;

    /***
     * 私密爱APPID
     */
    public static int SECRETLOVEAPPID = 1067;

    /**
     * 任务系统APPID
     */
    public static int TASKAPPID = 1064;

    /**
     * 中国人事APPID
     */
    public static int CHINAPARTNERID = 100003;
    /**
     * 明星APPID
     */
    public static int STARAPPID = 1072;

    /**
     * 新校园风景线APPID
     */
    public static int NEWAPPID = 45;

    /**
     * 奖券、精灵奖励系统APPID
     */
    public static int LOTTER_SYSTEM_APPID = 9122;

    public static String LOTTER_SYSTEM_APPCODE = "9180";

    /**
     * 客服的appid
     */
    public static int CONTACT_SENIOR_APPID;

    /*** 我的产品相关AppCode ****/
    public static String ACTION_KEEPALIVE;
    public static String CLOUNDID;
    /**
     * 心语赠送精灵appCode
     */
    public static String FLOWERCODE = "flower";
    public static String WEBOCODE;
    /**
     * 排行appCode
     */
    public static String PAIHANGCODE = "paihang";
    /**
     * 暗恋按appCode
     */
    public static String SECRETLOVECODE = "secretlove";
    /**
     * 抽奖管理按appCode
     */

    public static String LOTTERYCODE = "lottery";
    /**
     * 建议反馈按appCode
     */
    public static String SUGGESTPRODID;

    public static String SUGGESTPRODNAME;
    /**
     * 受赠排行按appCode
     */
    public static String GIFTGIVERCODE = "giftgiver";
    /**
     * 中国人事appCode
     */
    public static String CHINAPARTNERCODE;

    /**
     * 任务系统appCode
     * 
     */
    public static String PMSAPPCODE;

    /**
     * 生日提醒
     */
    public static String BIRTHDAYREMINDCODE = "birthdayremind";

    /**
     * 礼物赠送
     */
    public static String PRESEND_CODE = "present";
    /**
     * 向系统加奖励精灵接口
     */
    public static String SYSADD_LOTTER_GIFT_CODE;
    /**
     * 相册的应用名
     */
    public static String ALBUMAPPNAME;
    /**
     * 相册的appcode
     */
    public static String ALBUM_APPCODE;
    /**
     * 默认头像
     */
    public static int DEFAULTFACEIMAGE = R.drawable.face_default;
    /**
     * 默认单元
     */
    public static int DEFAULTUNITID;

    public static String FLURRYKEY;

    public static boolean NEED_SCHOOL_NEWS_HOMEPAGE = false;//是否需要校园资讯的首页

    public static boolean CONTACT_NEED_NEW_JUNIOR = false; //由联系人模块控制是否使用新的三级关系查询，不影响到其他模块的接口

    /****中国电信的IP以及port*******/
    public static String CTCCIP;
    /**
     * Each carrier port is 0 until assigned, and each IP is null until then; the IP and port of
     * one carrier are meant to be set as a pair.
     */
    public static int CTCCPORT;

    /****中国联通的IP以及port*******/
    public static String CUCCIP;
    public static int CUCCPORT;
    /****中国移动的IP以及port*******/
    public static String CMCCIP;
    public static int CMCCPORT;

    /** 控制启动时调用中国联通流量接口 */
    public static boolean NEED_UNICOMFLOW = false;

    public static boolean IS_OLD_LOGIN = true;

    /**
     * Null until assigned, so code that reads the product type before setup gets null.
     */
    public static ProductTypeDef.Product PRODUCT;

    public static boolean ISUAPAPP;

    public static boolean IS_EXTERNAL_FILE_DIR = false;

}
