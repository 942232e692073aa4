// Stand-in for the WeChat open SDK (a billing service, not available here): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
