/*
 * Static byte and crypto helpers. They convert integers to and from big-endian bytes, byte arrays
 * to uppercase hex and back, and compute an MD5 of a string in a chosen charset. They also provide
 * DES in ECB mode with PKCS5 padding, keyed from the key string's UTF-8 bytes. desEncrypt returns
 * raw bytes while desDecrypt expects hex, so a round trip must pass the ciphertext through
 * byte2Hex first.
 */
package com.nd.rj.common.util;

import org.apache.http.util.ByteArrayBuffer;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密与字节转换工具；整数一律按大端序（高字节在前）处理
 */
public class EncryptTool {

	/**
	 * 把value的低len个字节按大端序追加到buffer
	 */
	public static void appendIntToByteArrayBuffer(int value, int len, ByteArrayBuffer buffer) {
		// Widening the int sign-extends it, but only the low len bytes are written, so -1 with len
		// 2 appends 0xFF, 0xFF.
		appendLongToByteArrayBuffer(value, len, buffer);
	}

	public static void appendLongToByteArrayBuffer(long value, int len, ByteArrayBuffer buffer) {
		// Writes the highest byte first: value 0x1234 with len 2 appends 0x12 then 0x34, and len 0
		// appends nothing.
		for (int i = len - 1; i >= 0; i--) {
			buffer.append((int) ((value >> (8 * i)) & 0xFF));
		}
	}

	/**
	 * 大端序字节转整数
	 */
	public static int byteArrayToInt(byte[] buf) {
		// Keeps only the low 32 bits of the long, so the four bytes FF FF FF FF give -1.
		return (int) byteArrayToLong(buf);
	}

	public static long byteArrayToLong(byte[] buf) {
		long value = 0;
		for (byte b : buf) {
			// Masking with 0xFF stops negative bytes from sign-extending, so {0x01, 0x02} gives
			// 258. With more than eight bytes, the earliest ones shift out.
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/**
	 * 字节转大写十六进制串
	 */
	public static String byte2Hex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			// Masking to 0..255 keeps a negative byte to two hex digits, so -1 gives "ff".
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1) {
				// Pads a single digit, so 0x0A becomes "0A" after upper-casing and every byte
				// takes exactly two characters.
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString().toUpperCase();
	}

	private static byte[] hex2Byte(String hex) {
		byte[] buf = new byte[hex.length() / 2];
		for (int i = 0; i < buf.length; i++) {
			// Reads two hex digits per byte, in either letter case. An odd trailing digit is
			// dropped, and a pair that is not hex throws NumberFormatException.
			buf[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return buf;
	}

	/**
	 * 按charset取字节后算MD5，返回大写十六进制串；出错返回空串
	 */
	public static String getMD5str(String str, String charset) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// An unsupported charset name or a null str lands in the catch and returns "".
			return byte2Hex(md.digest(str.getBytes(charset)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher getDesCipher(int mode, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws if there are fewer; that exception
		// reaches the caller.
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	/**
	 * DES加密（ECB，PKCS5填充），key取UTF-8字节的前8个
	 */
	public static byte[] desEncrypt(String src, String key) throws Exception {
		return getDesCipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes("UTF-8"));
	}

	/**
	 * 解密十六进制表示的DES密文，返回UTF-8串
	 */
	public static String desDecrypt(String hexSrc, String key) throws Exception {
		// The input is trimmed first so surrounding whitespace or a trailing newline does not
		// break hex parsing. A wrong key or damaged ciphertext fails in doFinal and throws.
		return new String(getDesCipher(Cipher.DECRYPT_MODE, key).doFinal(hex2Byte(hexSrc.trim())), "UTF-8");
	}
}
