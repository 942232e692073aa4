/*
 * A mutable bean that a background task fills and its callback reads. code starts as FAILURE, so a
 * task that never sets it reports failure.
 */
package com.nd.android.u.contact.ui.bean;

import java.util.List;

/**
 * Result handed from a background organization task to its callback: the task type, a success
 * or failure code with a message resource, the data rows and an extra value (the position to
 * insert at).
 */
public class CallBackResult {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private int type;
    /**
     * Defaults to FAILURE, and only an explicit setCode(SUCCESS) turns the result into success.
     */
    private int code = FAILURE;
    private int resId;
    /**
     * The element type is unchecked; the reader must know which type goes with each task type and
     * cast accordingly.
     */
    private List<?> datas;
    /**
     * Untyped; callers cast it to the kind they expect for the task type.
     */
    private Object extras;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getResId() {
        return resId;
    }
    public void setResId(int resId) {
        this.resId = resId;
    }
    public List<?> getDatas() {
        return datas;
    }
    public void setDatas(List<?> datas) {
        this.datas = datas;
    }
    public Object getExtras() {
        return extras;
    }
    public void setExtras(Object extras) {
        this.extras = extras;
    }
}
