/*
 * Retries a request once, after a fresh login, when the server answers 401. Each overridden method
 * first sends through OapHttpRequest. On a 401 it calls reLoginURL, which stores the URL in
 * mReLoginURL, fetches a new sid from AllCommonCallOtherModel.MainModel and rewrites the URL's sid
 * parameter. A non-empty sid yields the rewritten URL, and the same call is sent again with it. An
 * empty sid yields null, and the first 401 is returned; a 401 on the retry is also returned as is.
 */
package com.common.android.utils.httpRequest;

import android.content.Context;
import android.text.TextUtils;

import com.product.android.business.bean.UserInfo;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import java.io.File;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AutoLoginHttpRequest extends OapHttpRequest {

    /**
     * Created by the first getInstance call; later calls return it whatever arguments they pass.
     */
    private static IHttpRequest _instance;
    public interface IOnReLogin {
        void onLogin(UserInfo lReLoginuserInfo);
    }
    
    /**
     * 如果要刷新sid，superURL中必须由sid=这个参数。
     */
    protected String mReLoginURL;
    
    /**
     * mContext is also written from the static UapHttpRequest.getInstance, so it is a static field
     * shared by these helpers; here it gets the application context rather than the one passed in.
     */
    protected AutoLoginHttpRequest(Context ctx, int appid, int subscribetype) {
        super(ctx);
        mContext = ctx.getApplicationContext();
    }

    public static IHttpRequest getInstance(Context ctx, int appid,
            int subscribetype) {
        if (_instance == null) {
            _instance = new AutoLoginHttpRequest(ctx, appid, subscribetype);
        }
        return _instance;
    }

    @Override
    public int doDelete(String mStrURL, StringBuilder receive) {
        int ireturn = super.doDelete(mStrURL, receive);
        // Only status 401 triggers a re-login; any other code, success or failure, is returned
        // unchanged.
        if (ireturn == 401) {
            // The URL is kept in a field so the re-login step can rewrite its sid parameter before
            // the retry; the field is only used while the re-login lock is held.
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            // null means no new sid was obtained, so the original 401 is what the caller gets.
            if (retryURL != null) {
                ireturn = super.doDelete(retryURL, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doDownFile(String mStrURL, File saveFile) {
        int ireturn = super.doDownFile(mStrURL, saveFile);
        if (ireturn == 401) {
            // A download has no response buffer, so a throwaway builder is passed to the re-login
            // step.
            StringBuilder errmsg = new StringBuilder();
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                ireturn = super.doDownFile(retryURL, saveFile);
            }
        }
        return ireturn;
    }

    @Override
    public int doGet(String mStrURL, StringBuilder receive) {
        int ireturn = super.doGet(mStrURL, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                // The retry is given the same receive builder as the first attempt.
                ireturn = super.doGet(retryURL, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doPost(String mStrURL, JSONObject c, StringBuilder receive) {
        int ireturn = super.doPost(mStrURL, c, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                ireturn = super.doPost(retryURL, c, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doPost(String mStrURL, String content, StringBuilder receive) {
        int ireturn = super.doPost(mStrURL, content, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                ireturn = super.doPost(retryURL, content, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doPost(String mStrURL, byte[] b, StringBuilder receive) {
        int ireturn = super.doPost(mStrURL, b, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                ireturn = super.doPost(retryURL, b, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doPost(String url, HttpEntity entity, StringBuilder receive) {
        int ireturn = super.doPost(url, entity, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(url, errmsg);
            if (retryURL != null) {
                ireturn = super.doPost(retryURL, entity, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doPut(String mStrURL, String content, StringBuilder receive) {
        int ireturn = super.doPut(mStrURL, content, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                ireturn = super.doPut(retryURL, content, receive);
            }
        }
        return ireturn;
    }

    @Override
    public int doPut(String mStrURL, JSONObject c, StringBuilder receive) {
        int ireturn = super.doPut(mStrURL, c, receive);
        if (ireturn == 401) {
            StringBuilder errmsg = receive;
            String retryURL = reLoginURL(mStrURL, errmsg);
            if (retryURL != null) {
                ireturn = super.doPut(retryURL, c, receive);
            }
        }
        return ireturn;
    }

    /**
     * Reports success only for a non-empty sid; the rewrite is attempted either way, but an empty
     * sid leaves mReLoginURL as it was.
     */
    private boolean doReLoginOap(StringBuilder errmsg) {
        String sid = AllCommonCallOtherModel.MainModel.getRelginSid();
        DoReplaceAfterRelgin(sid);
        return !TextUtils.isEmpty(sid);
    }

    /**
     * Synchronized so concurrent 401 handlers take turns: each sets mReLoginURL, logs in again and
     * reads back its own rewritten URL before another thread can overwrite the field.
     */
    private synchronized String reLoginURL(String url, StringBuilder errmsg) {
        mReLoginURL = url;
        return doReLoginOap(errmsg) ? mReLoginURL : null;
    }

    /**
     * Replaces the value of the first "sid=" in mReLoginURL. Example: "/list?sid=old&page=2" with
     * sid "new" becomes "/list?sid=new&page=2", keeping everything from the next "&" on. A URL
     * without "sid=" is left unchanged, and so is any URL when sid is empty.
     */
    protected void DoReplaceAfterRelgin(String sid) {
        int index = mReLoginURL.indexOf("sid=");
        if (index != -1 && !TextUtils.isEmpty(sid)) {
            int end = mReLoginURL.indexOf("&", index + 4);
            StringBuilder url = new StringBuilder();
            url.append(mReLoginURL.subSequence(0, index));
            url.append("sid=");
            url.append(sid);
            // When sid is the last parameter no "&" follows, so "/list?sid=old" simply becomes
            // "/list?sid=new".
            if (end != -1) {
                url.append(mReLoginURL.subSequence(end, mReLoginURL.length()));
            }
            mReLoginURL = url.toString();
        }
    }
}
