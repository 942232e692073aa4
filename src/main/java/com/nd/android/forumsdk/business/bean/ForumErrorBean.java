/*
 * A serializable holder for a server error's code and message, both kept as strings and reached
 * only through getters and setters.
 */
package com.nd.android.forumsdk.business.bean;

import java.io.Serializable;

/**
 * Business error body of a forum reply: the server's code and message.
 */
public class ForumErrorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
