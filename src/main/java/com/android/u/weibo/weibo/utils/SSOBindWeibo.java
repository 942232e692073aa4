/*
 * Runs Sina Weibo single sign-on through the SDK's SsoHandler, then fetches the user's screen name
 * and avatar, reporting each stage to the Handler given to the constructor. beginSSOBind starts
 * authorization, and the hosting Activity must pass its onActivityResult arguments to
 * myOnActivityResult so that AuthDialogListener receives the outcome. The Handler gets 0 when
 * token, expiry and uid are all present, 1 when the profile is parsed, -2 on cancel and -1 on
 * failures. The getters return values stored along the way.
 */
package com.android.u.weibo.weibo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.sina.business.comm.LocalSinaSDK;
import com.android.u.weibo.sina.business.comm.UsersAPI;
import com.product.android.business.config.Configuration;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOBindWeibo {
    
    private final String AUTH_RIDRECT_URL = "http://www.sina.com";    
    private static final String SCOPE = "friendships_groups_read,friendships_groups_write";
    private static final  String TAG = "FirstLoginOptionData";
    
    private com.weibo.sdk.android.sso.SsoHandler mSsoHandler;    
    private Context m_context;
    private String		 m_strWeiboToken;
    private String 		 m_strExpireIn;
    private String       m_strWeiboUID;
    
    private String m_strNickName;
    private String m_strAvatarUrl;

    private String       m_strRefreshToken; 
    private long		 m_lExpireTime;
    /**
     * Static and public, so the last token created by any instance is shared across all of them.
     */
    public static Oauth2AccessToken m_accessToken;
    
    public String getWeiboToken()
    {
    	return m_strWeiboToken;
    }
    
	public String getRefreshToken() {
		return m_strRefreshToken;
	}

	public String getWeiboUID()
    {
    	return m_strWeiboUID;
    }
    
    public long getExpireTime() {
		return m_lExpireTime;
	}
	
	public String getAvatarUrl()
    {
    	return m_strAvatarUrl;
    }
    
    public String getNickName()
    {
    	return m_strNickName;
    }
    
    private Handler m_handler;
    
    public SSOBindWeibo(Context context, Handler handler)
    {
    	m_context = context;
    	m_handler = handler;
    }
    
    public void beginSSOBind() 
    {
    	try {
    		Weibo weibo = Weibo.getInstance(Configuration.WEIBO_SINA_API_KEY, AUTH_RIDRECT_URL, SCOPE);
            // The context must be an Activity; otherwise the cast throws, the exception is only
            // printed and no message is sent.
            mSsoHandler = new com.weibo.sdk.android.sso.SsoHandler((Activity) m_context,weibo);
            mSsoHandler.authorize(new AuthDialogListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    public void myOnActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Before beginSSOBind has run there is no SsoHandler and the result is ignored.
    	if(mSsoHandler != null) {
    		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }
    
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
        	// The bundle carries either an authorization code, which is exchanged for a token via
        	// LocalSinaSDK, or the token fields directly.
        	String code = values.getString("code");
        	StringBuilder sb = new StringBuilder();
        	if(!TextUtils.isEmpty(code)) {
        		LocalSinaSDK.getTokenByCode(m_context, code, sb);
        		// An empty buffer after the exchange means no response text was written, reported
        		// as -1.
        		if (sb.length() == 0) {
        			m_handler.sendEmptyMessage(-1);
        			return;
        		}
        		try {
					JSONObject result = new JSONObject(sb.toString());
					if (!result.has("access_token") || !result.has("expires_in") ||
							!result.has("uid")) {
						m_handler.sendEmptyMessage(-1);
						return;
					}
					// No refresh token is read on this path, so getRefreshToken keeps its earlier
					// value.
					m_strWeiboToken = result.getString("access_token");
					m_strWeiboUID = result.getString("uid");
					m_strExpireIn = result.getString("expires_in");
					
				} catch (JSONException e) {
					e.printStackTrace();
					m_handler.sendEmptyMessage(-1);
					return;
				}
        	}
        	else {
        		getValuesByBundle(values);
        	}

        	if (!TextUtils.isEmpty(m_strWeiboToken) && !TextUtils.isEmpty(m_strExpireIn) && !TextUtils.isEmpty(m_strWeiboUID)) {
        		// 0 is sent before the session check, so it can be followed by 1, by -1, or by
        		// nothing when the session isn't valid.
        		m_handler.sendEmptyMessage(0);
        		m_accessToken = new Oauth2AccessToken(m_strWeiboToken, m_strExpireIn);
        		if(m_accessToken.isSessionValid()) {
        			// Only a valid session stores the expiry time and requests the profile; the
        			// uid must parse as a long here.
        			m_lExpireTime = m_accessToken.getExpiresTime();
        			UsersAPI usersAPI = new UsersAPI(m_accessToken);
        			usersAPI.show(Long.parseLong(m_strWeiboUID), new RequestListener(){

						@Override
						public void onIOException(IOException arg0) {
							m_handler.sendEmptyMessage(-1);
						}

						@Override
						public void onError(WeiboException arg0) {
							m_handler.sendEmptyMessage(-1);
						}

						@Override
						public void onComplete(String arg0) {
							try {
					            JSONObject json = new JSONObject(arg0);
					            // The profile JSON needs both screen_name and profile_image_url; a
					            // missing key throws and sends -1.
					            m_strNickName = json.getString("screen_name");
					            m_strAvatarUrl = json.getString("profile_image_url");
					            m_handler.sendEmptyMessage(1);
					        } catch (JSONException e) {
					            Log.i(TAG, "解析JSON出错");
					            m_handler.sendEmptyMessage(-1);
					        }
							
						}

						// Binary responses are ignored.
						@Override
						public void onComplete4binary(
								ByteArrayOutputStream arg0) {
							
						}
        				
        			});
        		}
        	}
        	else {
        		m_handler.sendEmptyMessage(-1);
        	}
        }

        private void getValuesByBundle(Bundle values)
        {
        	// Missing keys leave the fields null, which the check after this call reports as -1.
        	m_strWeiboToken= values.getString("access_token");
        	m_strExpireIn = values.getString("expires_in");
        	m_strWeiboUID = values.getString("uid");
        	m_strRefreshToken = values.getString("refresh_token");
        }
        @Override
        public void onError(WeiboDialogError e) {
            m_handler.sendEmptyMessage(-1);
        }

        @Override
        public void onCancel() {
        	// -2 separates a user cancel from the -1 failures.
        	m_handler.sendEmptyMessage(-2);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            m_handler.sendEmptyMessage(-1);
        }
    }
}
