/*
 * Enum singleton that keeps one package name string, null until setPackageName is called;
 * getPackageName returns whatever value was set last.
 */
package com.nd.rj.common.incrementalupdates.utils;

public enum IncrementalPackageName {

	INSTANCE;

	private String mPackageName = null;

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public String getPackageName() {
		return this.mPackageName;
	}

}
