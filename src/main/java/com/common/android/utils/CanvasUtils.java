/*
 * Measures the space a string takes when drawn with a given Paint, returning null when either
 * input is null.
 */
package com.common.android.utils;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class CanvasUtils {
	/***
	 * 
	 * @功能描述 计算文字占位像素
	 * @param str
	 *            要计算的字符串
	 * @param paint
	 *            要绘制的画笔
	 * @return 计算出来的点对象（x代表宽度，y代表高度）
	 */
	public static Point calculateTextBound(String str, Paint paint) {
		Point result = null;
		if (str != null && paint != null) {
			Rect rect = new Rect();
			paint.getTextBounds(str, 0, str.length(), rect);
			int tHeight = rect.height();

			// Width is the advance width from measureText, not the glyph box that gives the
			// height.
			int tWidth = (int) paint.measureText(str);
			result = new Point(tWidth, tHeight);
		}
		return result;
	}
}
