/*
 * Holds one package name string in a single-element enum; it starts null and returns whatever was
 * last set, unchecked.
 */
package com.huewu.pla.lib;

/**
 * 
 * 单例类，操作MultiColumnListView的包名
 *
 */
public enum MultiColumnListViewPackageName {
	INSTANCE;
	
	/**
	 * 包名
	 */
	private String mPackageName = null;
	
	/**
	 * @param packageName 设置MultiColumnListView的包名
	 */
	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}
	
	/**
	 * @return 返回MultiColumnListView的包名
	 */
	public String getPackageName() {
		return mPackageName;
	}
}
