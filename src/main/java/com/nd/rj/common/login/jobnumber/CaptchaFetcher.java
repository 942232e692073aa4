/*
 * Declares how a login screen obtains a captcha image as a Drawable, given a Context.
 */
package com.nd.rj.common.login.jobnumber;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 从服务端取验证码图片；在后台线程中调用，失败返回null
 */
public interface CaptchaFetcher {
	Drawable getCaptchaFromServer(Context ctx);
}
