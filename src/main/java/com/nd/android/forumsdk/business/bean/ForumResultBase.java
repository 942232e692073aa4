/*
 * Common base for every response bean. It carries the outcome of a request as an int result code,
 * compared against the constants below, plus a business code, a message, an error bean and a
 * catch-all payload object. isSuccess and isBusinessError look only at resultCode; the other
 * fields play no part in them.
 */
package com.nd.android.forumsdk.business.bean;

import java.io.Serializable;

/**
 * 所有响应对象的基类
 *
 */
public class ForumResultBase implements Serializable {

    /**
     * Fixed value so serialized instances keep the same class identity across builds while the
     * field layout is unchanged.
     */
    private static final long serialVersionUID = 3121808794799124805L;

    /**
     * http无链接错误码
     */
    public static final int HTTP_CODE_NO_NET_ERROR = -100;

    /**
     * http请求成功错误码
     */
    public static final int HTTP_CODE_SUCCESS = 200;

    /**
     * 业务错误代码（http 200返回，但是data节点不为空，表示业务请求过程中出现异常）
     */
    public static final int HTTP_CODE_BUSINESS_ERROR = -3;

    /**
     * http请求成功，但是Gson解析出错
     */
    public static final int HTTP_CODE_GSON_PARSE_ERROR = -2;

    /** http请求成功，但是输出数据为null */
    public static final int HTTP_CODE_OUTPUT_DATA_NULL = -1;

    /** http结果 */
    private int resultCode;

    /** 业务响应代码（大于或等于0时，表示请求成功）*/
    private String businessCode;

    /** 如果业务代码小于0，此错误码会也提供相应的错误提示 */
    private String resultMsg;

    /** http请求失败时，会返回此信息 */
    private ForumErrorBean errorBean;

    /** 除了错误码和错误时的错误信息，其他对象都放这里 */
    private Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * http请求成功，且是正常业务请求
     * @return true 结果码为 HTTP_CODE_SUCCESS
     */
    public boolean isSuccess(){
        // Only the exact value 200 counts: a bean left at the default code 0, or one holding 201
        // or any negative code, returns false.
        return resultCode == HTTP_CODE_SUCCESS;
    }

    /**
     * http请求成功，但业务请求失败
     * @return true 结果码为 HTTP_CODE_BUSINESS_ERROR
     */
    public boolean isBusinessError(){
        // Only -3 matches, so the other negative codes (-100, -2, -1) fail both this check and
        // isSuccess.
        return resultCode == HTTP_CODE_BUSINESS_ERROR;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public ForumErrorBean getErrorBean() {
        return errorBean;
    }

    public void setErrorBean(ForumErrorBean errorBean) {
        this.errorBean = errorBean;
    }
}
