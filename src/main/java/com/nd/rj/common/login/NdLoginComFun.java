/*
 * Static helpers for login screens: toasts, and RSA encryption of a string with a public key given
 * in hex. It also provides MD5 digests over GB2312 bytes through EncryptTool, switching an
 * EditText on or off, and a mobile-number check.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.rj.common.util.EncryptTool;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * 登录界面公共方法
 */
public class NdLoginComFun {

	/**
	 * Exactly eleven digits, the first of which is 1.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static void ShowToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 用十六进制给出的RSA公钥（模数、指数）按PKCS#1 v1.5加密UTF-8串，返回大写十六进制密文；出错返回空串
	 */
	public static String RSAEncrypt(String src, String modulusHex, String exponentHex) {
		try {
			// Both hex strings are parsed as positive BigIntegers; a malformed hex string throws,
			// and the method returns an empty string.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16),
					new BigInteger(exponentHex, 16));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding is random, so the same input gives a different ciphertext on
			// each call.
			return EncryptTool.byte2Hex(cipher.doFinal(src.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GB2312编码下的MD5，小写十六进制
	 */
	public static String Md5Digest(String src) {
		return Md5Digest(src, false);
	}

	public static String Md5Digest(String src, boolean isUpperCase) {
		String md5 = EncryptTool.getMD5str(src, "GB2312");
		// When upper case is asked, the EncryptTool result is returned unchanged; otherwise it is
		// lower-cased.
		return isUpperCase ? md5 : md5.toLowerCase();
	}

	public static void SetEditTextEditable(EditText editText, boolean editable) {
		// All three flags change together, so the field can neither take focus nor be edited, and
		// passing true restores all of them.
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setEnabled(editable);
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
