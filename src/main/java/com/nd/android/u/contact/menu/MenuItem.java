/*
 * A plain bean for one menu entry, with a getter and a setter for each of its four fields.
 */
package com.nd.android.u.contact.menu;

/**
 * 菜单项：id（0 为空位）、标题、背景图名及其资源id
 */
public class MenuItem {
	private int id;
	private String title;
	/**
	 * bg holds a name; rId holds the matching resource id and is set separately through setRId.
	 */
	private String bg;
	private int rId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public int getrId() {
		return rId;
	}

	public void setRId(int rId) {
		this.rId = rId;
	}
}
