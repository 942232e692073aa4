/*
 * Common fields of school-life results: the HTTP status code and message, a business code, and an
 * error body. isSuccess accepts only 200, and isBusinessError marks 400, 409 and 500. Any other
 * code is neither, including the default 0 before a code is set.
 */
package com.nd.schoollife.common.bean;

import java.io.Serializable;

/**
 * Base of the school-life server's results: the HTTP code and message SchoolLifeBaseCom sets, and
 * the module's error bean when the server refused the request (HTTP 400, 409 or 500).
 */
public class SchoolLifeResultBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /** http请求成功 */
    public static final int HTTP_CODE_SUCCESS = 200;

    private int resultCode;

    private String resultMsg;

    private String businessCode;

    /** CommunityErrorBean or SquareErrorBean, by the module that answered */
    private Object errorBean;

    public boolean isSuccess() {
        // Only exactly 200 counts, so 201 or 204 report false.
        return resultCode == HTTP_CODE_SUCCESS;
    }

    /**
     * The codes whose bodies SchoolLifeBaseCom reads as a business error.
     */
    public boolean isBusinessError() {
        // A 404 reports false here and also fails isSuccess, so callers must handle that third
        // case.
        return resultCode == 400 || resultCode == 409 || resultCode == 500;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public Object getErrorBean() {
        return errorBean;
    }

    /**
     * Typed as Object, so readers must check it with instanceof before casting.
     */
    public void setErrorBean(Object errorBean) {
        this.errorBean = errorBean;
    }
}
