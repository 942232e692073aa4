/*
 * Result codes shared by the chat CI routes.
 */
package com.nd.android.u.controller;

/*定义chat CI专用路由的通用结果码*/
public class ChatCIConst {
    public static final int COM_RET_OK = 0;
    public static final int COM_RET_ERROR = -2;
}
