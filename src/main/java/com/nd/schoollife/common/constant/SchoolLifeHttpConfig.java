/*
 * Builds the server URLs once, at class initialization, by appending API paths to
 * Configuration.OASERVICEURL. The avatar upload URL extends SERVER_DOMAIN, so changing that base
 * moves it too.
 */
package com.nd.schoollife.common.constant;

import com.product.android.business.config.Configuration;

/**
 * 校园生活服务器地址配置
 */
public final class SchoolLifeHttpConfig {
    private SchoolLifeHttpConfig() {
    }

    /**
     * 校园生活服务器地址
     */
    public static final String SERVER_DOMAIN = Configuration.OASERVICEURL
            + "/v2/life/api/";

    /**
     * 校园广场服务器地址
     */
    public static final String SQUARE_DOMAIN = Configuration.OASERVICEURL
            + "/v2/api/";

    /**
     * 校园生活---上传图片获取url
     * <p>
     * post
     */
    public static final String URL_UPLOAD_AVATAR_TMP = SERVER_DOMAIN
            + "community/request/avatars";

}
