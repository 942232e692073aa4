/*
 * Encrypts a UTF-8 string with an RSA public key given as hex modulus and exponent strings,
 * wrapping RSAEngine in PKCS1Encoding.
 */
package ims.crypto;

import java.math.BigInteger;

public class RSAEncryptUtil {

	public static final String MODULUS = "CB1A2E829C2D0A79BA486C3519C6633DA3D2DF1F58D6DB7EC740310C8E69BD253CED5A4B57D08300C9C1AF07A0369F75923F7CD2E19D7F44B82DC18012C2B733D9EC68C97DE15D4012E579FDB7DB7BE1E766C36538768E489BE8596C9E37683A0CE7554E1C9EF26C6724699D3DB386093FBDDD8D34E3CF9BA29E138DFECCC401";
	public static final String PUBEXP = "10001";

	/**
	 * Returns null when encoding or processBlock throws, so callers must check the result; one
	 * processBlock call covers the whole input.
	 */
	public static byte[] RSAEncrypt(String cryptText, String modul, String pubExp) {
		BigInteger bmodul = new BigInteger(modul, 16);// 16进制字符串转化成BitInteger类
		BigInteger bpubExp = new BigInteger(pubExp, 16);
		RSAKeyParameters pubkey = new RSAKeyParameters(false, bmodul, bpubExp);// 初始化RSA类

		AsymmetricBlockCipher engine = new PKCS1Encoding(new RSAEngine());
		engine.init(true, pubkey);
		byte[] data = null;
		try {
			byte[] input = cryptText.getBytes("utf-8");
			data = engine.processBlock(input, 0,
					input.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
