/*
 * Holds text font attributes and turns them into a tagged string: the mask, effects, point size,
 * colour and face name, joined by colons between the &<fmt> and <fmt>& markers.
 */
package com.nd.android.u.controller.bean;

import java.io.Serializable;

/**
 * 字体格式
 */
public final class FontFormat implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String start = "&<fmt>";
	private final String end = "<fmt>&";

	private String dwMask = "4026531840";
	private String dwEffects = "67108864";
	private int dwPointSize = 14;

	private int crTextColor = 0;
	private String szFaceName = "Tahoma";

	public String getDwMask() {
		return dwMask;
	}

	public void setDwMask(String dwMask) {
		this.dwMask = dwMask;
	}

	public String getDwEffects() {
		return dwEffects;
	}

	public void setDwEffects(String dwEffects) {
		this.dwEffects = dwEffects;
	}

	public int getDwPointSize() {
		return dwPointSize;
	}

	public void setDwPointSize(int dwPointSize) {
		this.dwPointSize = dwPointSize;
	}

	public int getCrTextColor() {
		return crTextColor;
	}

	public void setCrTextColor(int crTextColor) {
		this.crTextColor = crTextColor;
	}

	public String getSzFaceName() {
		return szFaceName;
	}

	public void setSzFaceName(String szFaceName) {
		this.szFaceName = szFaceName;
	}

	@Override
	public String toString() {

		// With the defaults this yields &<fmt>4026531840:67108864:14:0:Tahoma<fmt>&.
		return start + dwMask + ":" + dwEffects + ":" + dwPointSize + ":" + crTextColor + ":" + szFaceName + end; 
	}
	
	/**
	 * Returns a fixed string that ignores any instance's fields and differs from the defaults in
	 * mask and point size.
	 */
	public static String getString() {
		return "&<fmt>4278190079:67108864:9:0:Tahoma<fmt>&";
	}
}
