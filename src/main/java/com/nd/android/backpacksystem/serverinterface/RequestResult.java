/*
 * Holds the HTTP status code and raw response body as an immutable pair; communicate returns it
 * and resolveResponse reads it.
 */
package com.nd.android.backpacksystem.serverinterface;

/**
 * 一次请求的 HTTP 状态码和应答内容
 */
public class RequestResult {
    private final int mRetCode;
    private final String mRetResponse;

    public RequestResult(int retCode, String retResponse) {
        mRetCode = retCode;
        mRetResponse = retResponse;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public String getRetResponse() {
        return mRetResponse;
    }
}
