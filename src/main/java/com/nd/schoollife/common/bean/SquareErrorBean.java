/*
 * Holds the message the square server returns as its error body.
 */
package com.nd.schoollife.common.bean;

import java.io.Serializable;

/**
 * Error body of the square server.
 */
public class SquareErrorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
