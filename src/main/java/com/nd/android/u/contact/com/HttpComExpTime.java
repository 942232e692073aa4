package com.nd.android.u.contact.com;

import com.common.android.utils.http.HttpComExt;


/**
 * OAP体系的请求处理类
 *
 */
public class HttpComExpTime extends HttpComExt {

}
