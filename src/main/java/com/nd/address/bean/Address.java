/*
 * Holds one row of the region picker. Name, code and level are fixed at construction; only the
 * selected flag changes.
 */
package com.nd.address.bean;

import com.nd.rj.common.administrativeregions.lib.Level;

/**
 * One row of the region picker: the region's name, its code and level, and whether it is picked.
 */
public class Address {
	private final String content;
	private final String code;
	private final Level level;
	/**
	 * Starts false; setSelected changes only this row, never its neighbours.
	 */
	private boolean selected;

	public Address(String content, String code, Level level) {
		this.content = content;
		this.code = code;
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public String getCode() {
		return code;
	}

	public Level getLevel() {
		return level;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
