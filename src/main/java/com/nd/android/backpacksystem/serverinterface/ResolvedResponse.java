/*
 * Pairs a success flag with the parsed object; the no-argument constructor gives false and null.
 */
package com.nd.android.backpacksystem.serverinterface;

import com.nd.android.backpacksystem.data.VerifyObject;

/**
 * 解析后的应答：成功时为解析出的数据，失败时为服务器的错误信息；应答无法解析时无效
 */
public class ResolvedResponse implements VerifyObject {
    private boolean mSuccess;
    private Object mResolvedObj;

    public ResolvedResponse() {
    }

    public ResolvedResponse(boolean success, Object resolvedObj) {
        mSuccess = success;
        mResolvedObj = resolvedObj;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public Object getResolvedObj() {
        return mResolvedObj;
    }

    @Override
    public boolean isObjectValid() {
        // Only the object is checked, not mSuccess, so a failed response that carries an error
        // message still counts as valid.
        return mResolvedObj != null;
    }
}
