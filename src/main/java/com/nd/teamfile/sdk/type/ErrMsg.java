/*
 * Mutable holder of an error code and message, with default getters and setters.
 */
package com.nd.teamfile.sdk.type;

import com.common.android.utils.parser.BaseType;

/**
 * 服务器错误信息
 */
public class ErrMsg implements BaseType {
    /**
     * Stays 0 and msg stays null until the setters are called.
     */
    private int code;
    private String msg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
