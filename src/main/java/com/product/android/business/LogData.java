/*
 * Holds one mutable timing slot per numbered scenario in the IM, ERP and WEIBO areas, as public
 * static long fields that all start at 0. Because they are static, every part of the process reads
 * and writes the same values, and nothing here resets them after class load. Each scenario number
 * gets its own field, including the numbers that LogConst groups under one label. There are also
 * ERP fields that have no label there.
 */
package com.product.android.business;

/**
 * There are no methods, locking or validation; callers assign the fields directly. A stored 0
 * cannot be told apart from a scenario that was never recorded.
 */
public class LogData {
    // IM场景1：安装后启动
    public static long             IM1                      = 0;

    // IM场景2：二次启动系统
    public static long             IM2                      = 0;

    // IM场景3：首次登录账号（与qq相当的用户量级）
    public static long             IM3                      = 0;

    // IM场景4：二次登录账号（与qq相当的用户量级）
    public static long             IM4                      = 0;

    // IM场景5：登录后，聊天页面加载（xx条聊天消息，与qq相当的量级）
    public static long             IM5                      = 0;

    // IM场景6：登录后，切换到通讯录好友页面
    public static long             IM6                      = 0;

    // IM场景7：首次登录，组织数据加载（与qq相当的组织数用户量级）
    public static long             IM7                      = 0;

    // IM场景8：非首次登录，组织数据加载（与qq相当的组织数用户量级）
    public static long             IM8                      = 0;

    // IM场景9：登录后，切换到群组页面（群组个数与qq相当量级）
    public static long             IM9                      = 0;

    // IM场景10：打开一个个人聊天窗口
    public static long             IM10                     = 0;

    // IM场景11：打开一个群（如部门群200人，与qq相当群用户）
    public static long             IM11                     = 0;

    // IM场景12：聊天窗口发送文字（30个字母）
    public static long             IM12                     = 0;

    // IM场景13：聊天窗口发送表情（5个表情）
    public static long             IM13                     = 0;

    // IM场景14：聊天窗口发送一张图片（大小：35kb）
    public static long             IM14                     = 0;

    // IM场景15：聊天窗口接收图片（大小：35kb）
    public static long             IM15                     = 0;

    // IM场景16：聊天窗口发送拍照
    public static long             IM16                     = 0;

    // IM场景17：聊天窗口发送涂鸦
    public static long             IM17                     = 0;

    // IM场景18：聊天窗口发送手写
    public static long             IM18                     = 0;

    // IM场景19：聊天窗口发送文件
    public static long             IM19                     = 0;

    /**
     * IM20 to IM23 have no comment. They continue the file-sending range that the LogConst IM19
     * label covers as scenarios 19~23.
     */
    public static long             IM20                     = 0;

    public static long             IM21                     = 0;

    public static long             IM22                     = 0;

    public static long             IM23                     = 0;

    /**
     * IM24 and IM25 make up the voice-sending range that LogConst labels with the single IM24
     * string.
     */
    public static long             IM24                     = 0;

    public static long             IM25                     = 0;

    // ERP场景1：查看工作圈（照片墙中的数据内容）
    public static long             ERP1                     = 0;

    // ERP场景2：查看个人资料（资料中的数据内容）
    public static long             ERP2                     = 0;

    // ERP场景3：查看好友照片墙（照片张数）
    public static long             ERP3                     = 0;

    // ERP场景4：查看组织照片墙（照片个数）
    public static long             ERP4                     = 0;

    // ERP场景5：筛选照片墙的选择部门（部门人数）
    public static long             ERP5                     = 0;

    // ERP场景6：登录页面加载
    public static long             ERP6                     = 0;

    // ERP场景7：登录后，ERP页面加载
    public static long             ERP7                     = 0;

    // ERP场景8：登录后，设置页面加载
    public static long             ERP8                     = 0;

    // ERP场景9：签到
    public static long             ERP9                     = 0;

    // ERP场景10：抽奖
    public static long             ERP10                    = 0;

    // ERP场景11：日事日清
    public static long             ERP11                    = 0;

    /**
     * WEIBO1 to WEIBO3 line up one-to-one with the three single-scenario WEIBO labels in LogConst.
     */
    public static long             WEIBO1                   = 0;

    public static long             WEIBO2                   = 0;

    public static long             WEIBO3                   = 0;

    /**
     * WEIBO4 to WEIBO10 are seven separate slots for the range that LogConst labels once, as
     * WEIBO4.
     */
    public static long             WEIBO4                   = 0;
    public static long             WEIBO5                   = 0;
    public static long             WEIBO6                   = 0;
    public static long             WEIBO7                   = 0;
    public static long             WEIBO8                   = 0;
    public static long             WEIBO9                   = 0;
    public static long             WEIBO10                  = 0;
}
