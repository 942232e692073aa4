/*
 * A checked exception that carries an integer code and an optional ErrorMsg along with the
 * message.
 */
package com.android.u.weibo.weibo.controller;

import com.android.u.weibo.weibo.business.bean.ErrorMsg;

public class WeiBoException extends Exception {

    private int mCode;

    private ErrorMsg errorMsg;

    public WeiBoException(int code, String msg, ErrorMsg errMsg) {
        super(msg);
        mCode = code;
        errorMsg = errMsg;
    }

    public WeiBoException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    /**
     * Constructors built from a cause set neither field, so getCode returns 0 and getErrorMsg
     * returns null unless setErrorMsg is called later.
     */
    public WeiBoException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public WeiBoException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return mCode;
    }

    public ErrorMsg getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(ErrorMsg errorMsg) {
        this.errorMsg = errorMsg;
    }


}
