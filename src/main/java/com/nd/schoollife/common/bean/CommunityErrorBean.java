/*
 * Holds the error code and message that the community server sends with a refused request;
 * SchoolLifeResultBase keeps it in errorBean.
 */
package com.nd.schoollife.common.bean;

import java.io.Serializable;

/**
 * Error body of the community server (HTTP 400/409/500): code and message.
 */
public class CommunityErrorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error_code;

    private String err_msg;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
