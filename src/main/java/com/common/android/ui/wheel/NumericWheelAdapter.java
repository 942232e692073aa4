/*
 * Index i shows minValue + i, so the wheel has maxValue - minValue + 1 items, or none when
 * maxValue is below minValue. For example, 0 to 59 with "%02d" gives 60 items, "00" to "59".
 */
package com.common.android.ui.wheel;

import android.content.Context;

/**
 * Wheel items minValue..maxValue, each shown through a String.format pattern (e.g. "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// With no pattern, the value is shown as plain decimal.
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}
}
