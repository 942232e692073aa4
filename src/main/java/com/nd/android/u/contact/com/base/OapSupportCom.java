/*
 * Holds two shared HTTP clients, a default one and one built with argument 1; subclasses use
 * either, and setSid gives both the same session id.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpComExt;

public class OapSupportCom {
    protected HttpComExt oapApi;

    protected HttpComExt oapApiHttps;
    
    
    public OapSupportCom(){
    	oapApi = new HttpComExt();
    	oapApiHttps = new HttpComExt(1);
    }
    
    
    public final void setSid(String sid) {
        if(oapApi != null) {
            oapApi.setSid(sid);
        }
        if(oapApiHttps != null) {
            oapApiHttps.setSid(sid);
        }
    }
    
}
