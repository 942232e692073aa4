/*
 * Masks password input by drawing a heart for every character. getTransformation wraps the field's
 * text in a CharSequence that keeps the real length but answers every charAt and toString with
 * hearts. The field's real content stays untouched while only hearts are drawn.
 * getDefaultShowPassword gives a fixed heart string for a field that stands for an already saved
 * password.
 */
package com.nd.rj.common.login.jobnumber;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 密码框的显示方式：每个字符显示为心形
 */
public class HeartPasswordTransformationMethod extends PasswordTransformationMethod {
	private static final char HEART = '\u2665';
	private static final int DEFAULT_SHOW_LENGTH = 6;

	/**
	 * 已保存密码时在密码框中显示的占位内容
	 */
	public static String getDefaultShowPassword() {
		// Always six hearts, whatever the saved password's length, so the placeholder reveals
		// nothing about it.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < DEFAULT_SHOW_LENGTH; i++) {
			sb.append(HEART);
		}
		return sb.toString();
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		// The wrapper holds the source itself rather than a copy, so its length follows later
		// edits to the field's text.
		return new HeartCharSequence(source);
	}

	private static class HeartCharSequence implements CharSequence {
		private final CharSequence mSource;

		HeartCharSequence(CharSequence source) {
			mSource = source;
		}

		@Override
		public int length() {
			// The length comes from the live source; after typing "abc" this returns 3, and three
			// hearts are drawn.
			return mSource.length();
		}

		@Override
		public char charAt(int index) {
			// The index is not checked against length here; every position maps to the heart.
			return HEART;
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// Wrapping the source's sub-range keeps slices masked, and out-of-range bounds are
			// left for the source's own subSequence to reject.
			return new HeartCharSequence(mSource.subSequence(start, end));
		}

		@Override
		public String toString() {
			// Built from the length alone, so the string form never includes a source character.
			char[] chars = new char[length()];
			java.util.Arrays.fill(chars, HEART);
			return new String(chars);
		}
	}
}
