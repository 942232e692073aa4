/*
 * Reads attributes of the parser's current tag with no namespace, turning a missing or non-numeric
 * value into 0.
 */
package com.common.android.utils;

import org.xmlpull.v1.XmlPullParser;

/**
 * XmlPullParser helpers.
 */
public class XMLUtils {
	/**
	 * Reads the int attribute {@code name} of the current tag; 0 when it is absent or not a number.
	 */
	public static int getIntFromXml(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		if (value == null) {
			return 0;
		}
		try {
			// " 12 " parses as 12 after trimming; "1.5" falls through to 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
