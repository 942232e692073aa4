/*
 * Immutable value for one region row, plus static helpers that validate a code and read its level
 * from its trailing zeros.
 */
package com.nd.rj.common.administrativeregions.lib;

/**
 * 一个行政区域：6位区划代码（省 PP0000，市 PPCC00，区县 PPCCDD）、全称和简称
 */
public class Fileds {
	private final String mCode;
	private final String mName;
	private final String mShortName;

	public Fileds(String code, String name, String shortName) {
		mCode = code;
		mName = name;
		mShortName = shortName;
	}

	public String getCode() {
		return mCode;
	}

	/**
	 * @param isFullName 为真时返回全称（如"福建省"），否则返回简称（如"福建"）
	 */
	public String getName(boolean isFullName) {
		return isFullName ? mName : mShortName;
	}

	public Level getLevel() {
		return getLevel(mCode);
	}

	static Level getLevel(String code) {
		// Example: 350000 ends in 0000 and is level 1, 350200 ends only in 00 and is level 2, and
		// 350203 is level 3. The order of the checks matters because every level-1 code also ends
		// in 00.
		if (code.endsWith("0000")) {
			return Level.LEVEL_1;
		} else if (code.endsWith("00")) {
			return Level.LEVEL_2;
		}
		return Level.LEVEL_3;
	}

	/**
	 * 是否为6位数字的区划代码
	 */
	public static boolean isCodeValid(String code) {
		return code != null && code.matches("\\d{6}") && !code.equals("000000");
	}
}
