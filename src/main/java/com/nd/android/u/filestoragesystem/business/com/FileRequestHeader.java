/*
 * Adds session, client and application headers to an outgoing Apache HTTP request. The session id
 * from ApplicationVariable goes out three times: as a PHPSESSID cookie, as SID and as UAP-SID. It
 * is joined by the tag, user id, client type, app id, cloud id and the Weibo key pair from
 * Configuration.
 */
package com.nd.android.u.filestoragesystem.business.com;

import com.common.android.utils.httpRequest.ISetHeadAgent;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

/**
 * 后台请求头实体
 */
public class FileRequestHeader implements ISetHeadAgent {
    /**
     * 设置http头信息
     * @param httpRequest
     */
    @Override
    public void setHttpHeader(HttpRequestBase httpRequest) {
        // Only COOKIE and CLOUDID are removed before being added, so each stays single. Every
        // other header is only appended, so running this twice on one request duplicates them.
        httpRequest.removeHeaders("COOKIE");
        httpRequest.addHeader(new BasicHeader("COOKIE",
                "PHPSESSID=" + ApplicationVariable.INSTANCE.getLocalSid()));
        httpRequest.addHeader(new BasicHeader("SID",
                ApplicationVariable.INSTANCE.getLocalSid()));
        httpRequest.addHeader(new BasicHeader("TAGID",String.valueOf(Configuration.TAG_ID)));
        httpRequest.addHeader(new BasicHeader("CUID",String.valueOf(ApplicationVariable.INSTANCE.getOapUid())));
        httpRequest.addHeader(new BasicHeader("CLIENTTYPE","Android"));
        httpRequest.addHeader(new BasicHeader("APPID",String.valueOf(Configuration.OAP_APPID)));
        httpRequest.removeHeaders("CLOUDID");
        httpRequest.addHeader((new BasicHeader("CLOUDID", Configuration.CLOUNDID)));
        httpRequest.addHeader(new BasicHeader("WEIBO-API-KEY", Configuration.WEIBO_APP_KEY));
        httpRequest.addHeader(new BasicHeader("WEIBO-API-SECRET", Configuration.WEIBO_APP_SECRET));
        httpRequest.addHeader(new BasicHeader("UAP-SID",ApplicationVariable.INSTANCE.getLocalSid()));

    }

}
