/*
 * Runs a three-step binary login exchange over HTTP POST and ends with a login cookie. doInit gets
 * a session code and a DES-encrypted session key, doGetCheckcode can fetch a new check-code image,
 * and doLogin sends the DES-encrypted account, password and check code. Each request is built by a
 * param method, sent by doRequest and parsed by decode. Those methods share mTimeGap,
 * mSessionCode, mSessionKey, mErrorCode and mErrMsg, so doInit must succeed before doGetCheckcode
 * or doLogin. requestCookie runs the whole sequence and retries once.
 */
package com.nd.rj.common.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.LoginParam;
import com.nd.rj.common.util.EncryptTool;
import com.nd.rj.common.util.http.HttpTool4Byte;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class NdLogin91Assistant {
	/**
	 * Request type codes are written as the first 2-byte field of each packet. decode expects a
	 * response whose type field equals the matching 14xxx code.
	 */
	public static final int DATA_TYPE_INIT = 13001;
	public static final int DATA_TYPE_LOGIN = 13002;
	public static final int DATA_TYPE_GET_CHECKCODE = 13003;
	public static final int DATA_TYPE_INIT_RESPONSE = 14001;
	public static final int DATA_TYPE_LOGIN_RESPONSE = 14002;
	public static final int DATA_TYPE_GET_CHECKCODE_RESPONSE = 14003;

	private static final String APPOINT_KEY = "reg91com";
	private static final String tag = "debug";
	private static final int ENCODE_TYPE = 1; // 1为MD5

	/**
	 * These are the server statuses that mean success. decode turns each one into 0, so callers
	 * only ever test for 0.
	 */
	private static final int INIT_SUCCESS = 20180;
	private static final int GET_CHECKCODE_SUCCESS = 20182;
	private static final int LOGIN_SUCCESS = 20050;

	/**
	 * isNeedInit treats these three codes as a sign that the session or clock state is stale and
	 * needs a new doInit.
	 */
	public static final int TIMESTAMP_ERROR = 11009; // 服务端返回，时间戳不正确
	public static final int RESPONSE_TYPE_ERROR = 11000; // 服务端返回，包类型错误
	public static final int TALK_EXPIRED = 20005; // 服务端返回，会话已过期

	private int mSiteFlat;

	/**
	 * The gap is in seconds, taken from each response's timestamp and added to local time in the
	 * next request. Example: server sends 1000 and mStartTime is 990, so the gap is 10, and a
	 * request at local time 1005 sends 1015.
	 */
	private long mTimeGap = 0;// 本地时间和服务器时间差
	private long mStartTime; // 请求发送时的本地系统时间

	/**
	 * The session code is the 8 bytes read from each init, check-code or login response. Later
	 * requests send it raw and include it in their signatures.
	 */
	private String mSessionCode;// 会话码
	/**
	 * The session key is decrypted with APPOINT_KEY during init. It is the DES key for the login
	 * fields and the last element of later signatures.
	 */
	private String mSessionKey;// 会话Key
	private String mCookie;// 登录得到的cookie

	private boolean mbIsInitSuccessful = false;
	private boolean mbNeedCheckcode = false;
	private boolean mbLoginSuccess = false;
	private boolean mbInitializing = false;// 初始化中
	private int mErrorCode; // 错误码
	private String mErrMsg = "";// 错误消息
	/**
	 * This holds the latest check-code image. Its bitmap is recycled before a new image replaces
	 * it.
	 */
	private BitmapDrawable mDrawable;

	private Context mContext;
	private HttpTool4Byte mHttpTool;

	private static NdLogin91Assistant mInstance;

	// 单例方法
	public static NdLogin91Assistant getInstance(Context ctx) {
		if (mInstance == null) {
			synchronized (NdLogin91Assistant.class) {
				if (mInstance == null) {
					mInstance = new NdLogin91Assistant(ctx);
				}
			}
		}
		return mInstance;
	}

	private NdLogin91Assistant(Context ctx) {
		mContext = ctx;
		mSiteFlat = GlobalSetting.getInstance(ctx).getSiteflat();

		mErrorCode = 0;

		mHttpTool = new HttpTool4Byte(mContext);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	// 是否正在初始化
	public boolean isInitializing() {
		return mbInitializing;
	}

	// 是否已经初始化成功，每次向91发起登录请求时，须先调用doInit方法
	public boolean isInitSuccessful() {
		return mbIsInitSuccessful;
	}

	// 是否需要输入验证码
	public boolean isNeedCheckcode() {
		return mbNeedCheckcode;
	}

	// 是否需要重新初始化
	public boolean isNeedInit() {
		// This depends only on the code from the last request, so any later request changes the
		// answer.
		return mErrorCode == TALK_EXPIRED
				|| mErrorCode == RESPONSE_TYPE_ERROR
				|| mErrorCode == TIMESTAMP_ERROR;
	}

	// 错误消息
	public String getErrmsg() {
		return mErrMsg;
	}

	// 登录91得到的cookie
	public String getCookie() {
		return mCookie;
	}

	// 初始化
	public int doInit() {
		// Clearing mbNeedCheckcode here means it reflects only the check code from this init.
		mbInitializing = true;
		mbNeedCheckcode = false;
		mErrorCode = doRequest(DATA_TYPE_INIT, null, null);
		getErrmsgFromCode(mErrorCode);
		// decode has already taken the server timestamp from the rejected response into mTimeGap,
		// so the second attempt carries a corrected timestamp.
		if (mErrorCode == TIMESTAMP_ERROR) {
			// 时间误差,再获取一次
			mErrorCode = doRequest(DATA_TYPE_INIT, null, null);
			getErrmsgFromCode(mErrorCode);
		}

		mbInitializing = false;
		mbIsInitSuccessful = mErrorCode == 0;

		return mErrorCode;
	}

	// 获取验证码
	public int doGetCheckcode() {
		mErrorCode = doRequest(DATA_TYPE_GET_CHECKCODE, null, null);
		getErrmsgFromCode(mErrorCode);
		return mErrorCode;
	}

	// 登录
	// psw需要是用MD5编码存入，在GB2312编码中得到16进制表示的MD5串
	public int doLogin(String account, String psw) {
		return doLogin(account, psw, "");
	}

	public int doLogin(String account, String psw, String checkcode) {
		if (checkcode == null)
			checkcode = "";

		// The cookie is cleared first, so a failed login cannot leave an earlier cookie for
		// getCookie.
		mbLoginSuccess = false;
		mCookie = null;
		mErrorCode = doRequest(DATA_TYPE_LOGIN, account, psw, checkcode);
		getErrmsgFromCode(mErrorCode);

		return mErrorCode;
	}

	// 请求
	private int doRequest(int type, String account, String psw) {
		return doRequest(type, account, psw, "");
	}

	/**
	 * Returns 0 on success and -1 on a local failure. Otherwise it returns the non-zero DoPost
	 * result or the server status from decode. Any type other than init or check-code is sent as
	 * login.
	 */
	private int doRequest(int type, String account, String psw, String checkcode) {
		int respone_type;
		byte[] param;
		if (type == DATA_TYPE_INIT) {
			param = initParam();
			respone_type = DATA_TYPE_INIT_RESPONSE;
		} else if (type == DATA_TYPE_GET_CHECKCODE) {
			param = getCheckCodeParam();
			respone_type = DATA_TYPE_GET_CHECKCODE_RESPONSE;
		} else {
			param = getLoginParam(account, psw, checkcode);
			respone_type = DATA_TYPE_LOGIN_RESPONSE;
		}

		int result;
		if (param == null) {
			result = -1;
		} else {					
			StringBuffer src = new StringBuffer();
			ArrayList<InputStream> arrInputstream = new ArrayList<InputStream>();
			result = mHttpTool.DoPost(param, src, arrInputstream);
			if (result != 0) {
				// For this result src carries the error text. The result becomes -1 so that
				// getErrmsgFromCode keeps that text instead of overwriting it.
				if (result == R.string.nd_unknow_error) {
					mErrMsg = src.toString();
					result = -1;
				}
			} else {
				if (arrInputstream.size() > 0) {
					InputStream inputStream = arrInputstream.get(0);
					if (inputStream != null){
						try {
							result = decode(inputStream, type, respone_type);
						} catch (Exception e) {
							mErrMsg = "doRequest " + type + "," + e.getMessage();
						} finally {
							// The response stream is closed whether decode returns or throws.
							try {
								inputStream.close();
							} catch (IOException e) {
								mErrMsg = "close inputstream " + type + "," + e.getMessage();
							}
						}
					} else {
						result = -1;
					}
				} else {
					result = -1;
				}
			}			
		}
		
		return result;
	}

	// 初始化参数
	private byte[] initParam() {
		ByteArrayBuffer paramBuf = new ByteArrayBuffer(49);

		int dataType = DATA_TYPE_INIT;
		EncryptTool.appendIntToByteArrayBuffer(dataType, 2, paramBuf);

		// mStartTime is stored in seconds so decode can compute the clock gap against this
		// request.
		mStartTime = System.currentTimeMillis() / 1000;
		long timeStamp = mStartTime + mTimeGap;
		EncryptTool.appendLongToByteArrayBuffer(timeStamp, 4, paramBuf);

		byte[] sessionCodeBuf = { 0, 0, 0, 0, 0, 0, 0, 0 };
		paramBuf.append(sessionCodeBuf, 0, sessionCodeBuf.length);

		EncryptTool.appendIntToByteArrayBuffer(mSiteFlat, 2, paramBuf);

		EncryptTool.appendIntToByteArrayBuffer(ENCODE_TYPE, 1, paramBuf);

		// The signature is the MD5 of the fields' decimal text joined in wire order, with
		// APPOINT_KEY at the end in place of a session key.
		String signature = dataType + "" + timeStamp + mSiteFlat + ENCODE_TYPE
				+ APPOINT_KEY;
		signature = EncryptTool.getMD5str(signature, "UTF-8");
		signature = signature.toLowerCase(Locale.getDefault());
		byte[] signatureBuf = signature.getBytes();
		paramBuf.append(signatureBuf, 0, signatureBuf.length);

		byte[] paramByte = paramBuf.toByteArray();
		return paramByte;
	}

	// 验证码获取参数
	public byte[] getCheckCodeParam() {
		ByteArrayBuffer paramBuf = new ByteArrayBuffer(49);

		int dataType = DATA_TYPE_GET_CHECKCODE;
		EncryptTool.appendIntToByteArrayBuffer(dataType, 2, paramBuf);

		mStartTime = System.currentTimeMillis() / 1000;
		long timeStamp = mStartTime + mTimeGap;
		EncryptTool.appendLongToByteArrayBuffer(timeStamp, 4, paramBuf);

		byte[] sessionCodeBuf = mSessionCode.getBytes();
		paramBuf.append(sessionCodeBuf, 0, sessionCodeBuf.length);

		EncryptTool.appendIntToByteArrayBuffer(mSiteFlat, 2, paramBuf);

		EncryptTool.appendIntToByteArrayBuffer(ENCODE_TYPE, 1, paramBuf);
		
		String signature = dataType + "" + timeStamp + mSessionCode
				+ mSiteFlat + ENCODE_TYPE + mSessionKey;
		signature = EncryptTool.getMD5str(signature, "UTF-8");
		signature = signature.toLowerCase(Locale.getDefault());
		byte[] signatureBuf = signature.getBytes();
		paramBuf.append(signatureBuf, 0, signatureBuf.length);

		byte[] paramByte = paramBuf.toByteArray();
		return paramByte;
	}

	// 获取登录参数
	private byte[] getLoginParam(String account, String psw, String checkcode) {
		// 169 is only the starting capacity. The buffer grows to fit the hex-encoded fields.
		ByteArrayBuffer paramBuf = new ByteArrayBuffer(169);

		int dataType = DATA_TYPE_LOGIN;
		EncryptTool.appendIntToByteArrayBuffer(dataType, 2, paramBuf);

		mStartTime = System.currentTimeMillis() / 1000;
		long timeStamp = mStartTime + mTimeGap;
		EncryptTool.appendLongToByteArrayBuffer(timeStamp, 4, paramBuf);

		byte[] sessionCodeBuf = mSessionCode.getBytes();
		paramBuf.append(sessionCodeBuf, 0, sessionCodeBuf.length);

		EncryptTool.appendIntToByteArrayBuffer(mSiteFlat, 2, paramBuf);

		EncryptTool.appendIntToByteArrayBuffer(ENCODE_TYPE, 1, paramBuf);

		int gameId = 60001;
		EncryptTool.appendIntToByteArrayBuffer(gameId, 2, paramBuf);

		// 加密参数
		byte[] paramAccountSrc, paramPswSrc, paramCheckCodeSrc;
		// An encryption failure returns null, which doRequest maps to -1. getErrmsgFromCode leaves
		// the message set here unchanged.
		try {
			paramAccountSrc = EncryptTool.desEncrypt(account, mSessionKey);
		} catch (Exception e) {
			mErrMsg = "error occor while encrypt account:" + account + ","
					+ e.getMessage();
			return null;
		}
		// The length field counts hex characters, twice the cipher byte count. Example: 8 cipher
		// bytes give 16.
		int paramAccountLength = paramAccountSrc.length * 2;
		EncryptTool.appendIntToByteArrayBuffer(paramAccountLength, 2, paramBuf);
		String account_16 = EncryptTool.byte2Hex(paramAccountSrc);
		byte[] account_16_byte = account_16.getBytes();
		paramBuf.append(account_16_byte, 0, account_16_byte.length);

		try {
			paramPswSrc = EncryptTool.desEncrypt(psw, mSessionKey);
		} catch (Exception e) {
			mErrMsg = "error occor while encrypt psw:" + psw + ","
					+ e.getMessage();
			return null;
		}
		int paramPswLength = paramPswSrc.length * 2;
		EncryptTool.appendIntToByteArrayBuffer(paramPswLength, 2, paramBuf);
		String psw_16 = EncryptTool.byte2Hex(paramPswSrc);
		byte[] psw_16_byte = psw_16.getBytes();
		paramBuf.append(psw_16_byte, 0, psw_16_byte.length);

		try {
			paramCheckCodeSrc = EncryptTool.desEncrypt(checkcode, mSessionKey);
		} catch (Exception e) {
			mErrMsg = "error occor while encrypt checkcode:" + checkcode + ","
					+ e.getMessage();
			return null;
		}
		int paramCheckCodeLength = paramCheckCodeSrc.length * 2;
		EncryptTool.appendIntToByteArrayBuffer(paramCheckCodeLength, 2,
				paramBuf);
		String checkCode_16 = EncryptTool.byte2Hex(paramCheckCodeSrc);
		byte[] checkCode_16_byte = checkCode_16.getBytes();
		paramBuf.append(checkCode_16_byte, 0, checkCode_16_byte.length);

		// The signature covers the hex strings, not the raw cipher bytes, in the same order as the
		// packet fields.
		String signature = dataType + "" + timeStamp + mSessionCode + mSiteFlat
				+ "" + ENCODE_TYPE + account_16 + psw_16 + checkCode_16
				+ mSessionKey;
		signature = EncryptTool.getMD5str(signature, "UTF-8");
		signature = signature.toLowerCase(Locale.getDefault());
		byte[] signatureBuf = signature.getBytes();
		paramBuf.append(signatureBuf, 0, signatureBuf.length);

		byte[] paramByte = paramBuf.toByteArray();
		return paramByte;
	}

	// 解包
	@SuppressWarnings("null")
	private int decode(InputStream inputStream, int type, int respone_type)
			throws IOException, Exception {
		int result;
		int returnCode = getIntFromStream(inputStream, 2);

		if (returnCode != respone_type) {// 应答包类型识别不对,直接返回错误
			result = RESPONSE_TYPE_ERROR; // 服务端返回，包类型错误
			mErrMsg = "服务端返回包类型错误";
		} else {
			long timeStamp = getLongFromStream(inputStream, 4);
			// The gap is updated on every response of the right type, including those with a
			// failing status.
			mTimeGap = timeStamp - mStartTime;
			result = getIntFromStream(inputStream, 2);

			if (type == DATA_TYPE_INIT) {
				// The init body is session code(8), key length(2), encrypted key, image length(2)
				// and the image bytes. A non-success status is returned unchanged for
				// getErrmsgFromCode.
				if (result == INIT_SUCCESS) {
					mSessionCode = getStringFromStream(inputStream, 8);
					int sessionKeyLength = getIntFromStream(inputStream, 2);
					String encryptedSessionKey = getStringFromStream(
							inputStream, sessionKeyLength);

					mSessionKey = EncryptTool.desDecrypt(encryptedSessionKey,
							APPOINT_KEY);
					int checkcodeLength = getIntFromStream(inputStream, 2);
					if (checkcodeLength != 0) {
						mbNeedCheckcode = true;

						// 显示验证码
						getDrawableFromStream(inputStream, checkcodeLength);
					}
					result = 0;
				}
				Log.d(tag, "===init finish,return code=" + returnCode);
			} else if (type == DATA_TYPE_GET_CHECKCODE) {
				if (result == GET_CHECKCODE_SUCCESS) {
					mSessionCode = getStringFromStream(inputStream, 8);
					int checkcodeLength = getIntFromStream(inputStream, 2);

					result = 0;
					if (checkcodeLength != 0) {
						mbNeedCheckcode = true;

						// 显示验证码
						getDrawableFromStream(inputStream, checkcodeLength);
					}
				}
				Log.d(tag, "===checkcode " + mbNeedCheckcode + ",return code="
						+ returnCode);
			} else if (type == DATA_TYPE_LOGIN) {
				// 获取sessionCode
				mSessionCode = getStringFromStream(inputStream, 8);
				int msgLength = getIntFromStream(inputStream, 2);
				String msg = "";
				if (msgLength != 0) {
					String encryptedMsg = getStringFromStream(inputStream,
							msgLength);
					msg = EncryptTool.desDecrypt(encryptedMsg, mSessionKey);
				}

				// 登录失败
				if (result != LOGIN_SUCCESS) {
					// Only failed logins have this trailing length, which is followed by a new
					// check-code image.
					int extraLength = getIntFromStream(inputStream, 2);
					if (extraLength != 0) {
						getDrawableFromStream(inputStream, extraLength);
					}

					mErrMsg = msg;
				} else {
					result = 0;
					mCookie = msg;
				}
				mbLoginSuccess = true;
				Log.d(tag, "===login " + mbLoginSuccess + ",return code="
						+ returnCode);
			}
		}

		return result;
	}

	// 获取验证码图片
	public BitmapDrawable getDrawable() {
		return mDrawable;
	}

	// 是否需要输入验证码
	public boolean hasCheckcode() {
		return mDrawable != null;
	}

	/**
	 * An IOException is printed and swallowed. A short read leaves the remaining buffer bytes at
	 * zero before they are converted.
	 */
	private int getIntFromStream(InputStream inputStream, int length)
			throws IOException {
		byte[] buf = new byte[length];
		try {
			readFully(inputStream, buf, length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return EncryptTool.byteArrayToInt(buf);
	}

	private long getLongFromStream(InputStream inputStream, int length)
			throws IOException {
		byte[] buf = new byte[length];
		try {
			readFully(inputStream, buf, length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return EncryptTool.byteArrayToLong(buf);
	}

	private String getStringFromStream(InputStream inputStream, int length)
			throws IOException {
		byte[] buf = new byte[length];
		try {
			readFully(inputStream, buf, length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new String(buf, "UTF-8");
	}

	/**
	 * This loops because read may return fewer bytes than asked. It stops silently at end of
	 * stream and leaves the rest of buf as it was.
	 */
	private void readFully(InputStream inputStream, byte[] buf, int length)
			throws IOException {
		int off = 0;
		while (off < length) {
			int n = inputStream.read(buf, off, length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
	}

	// 从流中解析出验证图对象
	private void getDrawableFromStream(InputStream inputStream, int length)
			throws IOException {
		try {
			if (mDrawable != null) {
				Bitmap bm = mDrawable.getBitmap();
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}

			mDrawable = new BitmapDrawable(mContext.getResources(), inputStream);

			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					NdMiscCallbackListener.onGetCheckcodeFinish(mDrawable);
				}
			});
		} catch (Exception e) {
		}
	}

	// 根据错误码获取错误信息
	@SuppressWarnings("unused")
	private void getErrmsgFromCode(int errorCode) {
		// Rules in order: 0 clears the message, and -1 keeps the message already set. Values below
		// 1000 are shown as HTTP errors, and known server codes get fixed text. Anything else is
		// tried as a string resource id.
		if (errorCode == 0) {
			mErrMsg = "";
			return;
		}

		if (errorCode == -1) {
			return;
		}

		if (errorCode < 1000) {
			mErrMsg = "HTTP错误:" + mErrorCode;
			return;
		}

		switch (errorCode) {
		// decode has already set this message, so it is kept.
		case RESPONSE_TYPE_ERROR: // 服务器返回包类型错误
			break;

		case TIMESTAMP_ERROR: // 时间戳不正确
			mErrMsg = "时间戳不正确";
			break;

		case 11007: // 验证码不正确
			mErrMsg = "检验码不正确";
			break;

		case 11010: // 接口超过次数
			mErrMsg = "接口超过次数";
			break;

		case TALK_EXPIRED: // 会话已过期
			mErrMsg = "会话已过期";
			break;
		case 20006: // 数据包无法解密
			mErrMsg = "数据包无法解密";
			break;
		case 20054: // 验证码错误
			mErrMsg = "验证码错误";
			break;

		case 20181: // 请求初始化失败
			mErrMsg = "初始化失败";
			break;

		case 20183: // 请求验证码失败
			mErrMsg = "请求验证码失败";
			break;

		// 这些是登录接口共用的错误码
		case 20001: // 帐号或者密码错误
		case 20042:
			mErrMsg = "用户不存在或者密码错误";
			break;
		case 20051: // 密码长度不对
			mErrMsg = "密码长度不合法";
			break;
		case 20092: // 账号未激活
			mErrMsg = "账号未激活";
			break;
		case 20049:
			mErrMsg = "登录限制";
			break;
		default:
			try {
				// Callers assign mErrorCode before calling, so it equals errorCode here. A value
				// that is not a resource id falls through to the generic text.
				mErrMsg = mContext.getString(mErrorCode);
			} catch (Exception e) {
				mErrMsg = "未知错误：" + errorCode;
			}
			break;
		}
	}

	/*
	 * true-请求cookie成功; false-请求cookie失败
	 */
	public boolean requestCookie(LoginParam loginParam) {
		boolean hasGetCookie = false;
		// This is the same singleton as this instance.
		NdLogin91Assistant loginAssistan = NdLogin91Assistant.getInstance(mContext);

		String md5Pwd = EncryptTool.getMD5str(loginParam.pwd, "GB2312").toLowerCase(
				Locale.getDefault());

		/*
		 * 通过usr进行登录，需要先进行初始化，然后登陆进行获取cookie
		 */
		for (int i = 0; i < 2; i++) {

			if (loginAssistan.isInitSuccessful() && !loginAssistan.isNeedInit()) {
				int returnCode = loginAssistan.doLogin(loginParam.account, md5Pwd,
						loginParam.captcha);
				if (returnCode == 0) {
					if (!TextUtils.isEmpty(loginAssistan.getCookie())) {
						hasGetCookie = true;
					}
					break;
				}
			}

			// Trace on a fresh instance: pass 0 skips login, and doInit returns 0, so pass 1 logs
			// in. If login gets TALK_EXPIRED, isNeedInit is true, doInit runs again and pass 1
			// retries. A wrong password leaves the session valid, so the loop stops here.
			if (loginAssistan.isInitSuccessful() && !loginAssistan.isNeedInit()
					|| loginAssistan.doInit() != 0)
				break;
		}

		return hasGetCookie;
	}
}
