/*
 * Holds app-wide settings as public static fields that any class may read or assign.
 * WEIBO_NEED_SECRETLOVE starts true. Every other field starts at Java's default (null, 0 or false)
 * until some code assigns it. A reader that runs first, such as Bind91Account formatting
 * MAIN_APP_NAME into its tip text, gets that default.
 */
package com.nd.android.u.cloud;

public class XYExtentConfig {
    public static String MAIN_USER_AGREEMENT_URL;
    public static String FORUM_SERVER_URL;              //论坛地址
    public static String ALBUM_SERVER_URL;

    public static String FORUM_FILE_STORAGE_URL;       //论坛中附件上传
    public static String FORUM_API_KEY;
    public static String MAIN_VERSION_HISTORY;
    public static String MAIN_APP_NAME;
    public static String MAIN_ABOUT_EXPLAIN;  //关于中显示的关于介绍
    public static String MAIN_PACKAGE_NAME;
    public static boolean TASK_NEED_LOTTERT;
    public static String MAIN_VERSION;
    public static int MAIN_UPGRADE_APPID;//升级appid
    public static int MAIN_CRASH_APPID;//崩溃appid
    public static String MAIN_IDENTITYCHECK_UNIT;
    public static long TASK_CUSTOMER_SERVICE_UID;
    public static String CONTACT_NEW_JUNIOR_REQUEST_CODE;//新高一好友验证码

    public static String LOGING_SOFT_PROTOCOL;  //软件许可协议的url
    public static String TEACHER_CURRICULUM_CODE;//老师课程表应用代码
    public static String STUDENT_CURRICULUM_CODE;//学生课程表应用代码
    public static String MY_STUDENT_CURRICULUM_URL;//家长学生课程表应用URL
    public static String STUDENT_CURRICULUM_APPID;//学生课程表AppId
    public static String TEACHER_CURRICULUM_APPID;//老师课程表AppId
    /**
     * Kept as a String, not a date type, so any parsing is left to its readers.
     */
    public static String NEW_JUNIOR_DATE;//新初一今年的日期
    public static int MAIN_LOGIN_PSW_ENCODING;  //登录密码加密方式
    public static int MAIN_SEARCH_FRIEND_GRADE_FROM;
    public static int MAIN_SEARCH_FRIEND_GRADE_TO;
    //微博相关控制
    public static boolean WEIBO_NEED_ALBUM;      //是否需要个人相册
    public static boolean WEIBO_NEED_CONTACTINFO;//是否需要通讯资料
    /**
     * The only field with an initializer, so it stays true unless reassigned, while its two
     * neighbours start false.
     */
    public static boolean WEIBO_NEED_SECRETLOVE = true; //是否需要好友悄悄关心功能
}
