/*
 * Builds random strings of lowercase letters a to z from a SecureRandom, with a length drawn from
 * a range the caller gives.
 */
package com.common.android.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机生成16~255位字母
 *
 */
public class BlowfishUtils {
	/**
	 * 密钥最小长度
	 */
	private static final int MIN_LEN = 16;
	/**
	 * 密钥最大长度
	 */
	private static final int MAX_LEN = 255;
	/**
	 * 字母数
	 */
	private static final int LETTER_CONUT = 26;

	/**
	 * 产生一个长度在16~255之间的随机字符串
	 * 
	 * @return 代表16~255个字符长的随机字符串
	 */
	public static String getBlowFish() {
		return BlowfishUtils.getBlowFish(MIN_LEN, MAX_LEN);
	}

	/**
	 * 产生一个长度在[minlength, maxlength)之间的随机字符串
	 * 
	 * @param minlength
	 *            产生的随机字符的最小长度
	 * @param maxlength
	 *            产生的随机字符的最大长度
	 * @return 代表[minlength, maxlength)个字符的随机字符串
	 */
	@SuppressWarnings("PMD")
	public static String getBlowFish(int minlength, int maxlength) {
		Random rd = new SecureRandom();

		int length = 0;
		// Draws a value from 0 to maxlength minus one and redraws until it reaches minlength, so
		// the length lies in [minlength, maxlength); the default call gives 16 to 254.
		while (length < minlength) {
			length = rd.nextInt(maxlength);
		}

		StringBuffer buf = new StringBuffer(length);
		char firstLetter = 'a';
		for (int index = 0; index < length; ++index) {
			// nextInt(26) added to 'a' picks one of the 26 lowercase letters.
			buf.append((char) (rd.nextInt(LETTER_CONUT) + firstLetter));
		}

		return buf.toString();
	}
}
