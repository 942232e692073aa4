/*
 * Pulls values out of an XML string by scanning it with a pull parser up to the first start tag
 * whose name matches, ignoring case. One method returns chosen attributes of that tag, the other
 * the text right after it. Both return null for empty input, when no tag matches, or after a parse
 * or read error.
 */
package com.nd.android.u.chatUtil;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChatXmlUtils {

	/**
	 * 根据标签解析key-value xml串
	 * 
	 * @param tag
	 * @return 如果是空返回null
	 */
	public static String[] getAttributeValueByTag(String xml, String tag,
			String... attributes) {
		if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tag)
				|| attributes == null || attributes.length == 0) {
			return null;
		}
		
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(xml
					.getBytes());

			xmlParser.setInput(inputStream, "UTF-8");

			int nEventCode = xmlParser.getEventType();
			while (nEventCode != XmlPullParser.END_DOCUMENT) {
				switch (nEventCode) {
				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();
					// Only the first matching tag is used; later ones with the same name are never
					// reached.
					if (tagName.equalsIgnoreCase(tag)) {
						int len = attributes.length;
						// Values keep the order of the attribute names asked for; an attribute the
						// tag lacks gives a null in its slot.
						String[] values = new String[attributes.length];
						for (int i = 0; i < len; i++) {
							values[i] = xmlParser.getAttributeValue("",
									attributes[i]);
						}
						
						return values;
					}
					break;
				}
				
				nEventCode = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 根据标签解析key-value xml串
	 * 
	 * @param tag
	 * @return 如果是空返回null
	 */
	public static String getValueByTag(String xml, String tag) {
		if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tag)) {
			return null;
		}
		
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(xml
					.getBytes());

			xmlParser.setInput(inputStream, "UTF-8");

			int nEventCode = xmlParser.getEventType();
			while (nEventCode != XmlPullParser.END_DOCUMENT) {
				switch (nEventCode) {
				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						// Reads just one event past the start tag: for <a>x</a> the result is "x",
						// but text broken by a nested element or comment is not joined.
						xmlParser.next();
						return xmlParser.getText();
					}
					break;
				}
				
				nEventCode = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
