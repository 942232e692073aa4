/*
 * The single constant INSTANCE is the one place the picker asks for the package that holds its
 * resources.
 */
package com.nd.address.utils;

/**
 * Where the region picker looks up its layouts and ids by name.
 */
public enum AddressUtil {
	INSTANCE;

	/**
	 * Package holding the picker's resources; none is set apart, so the screens use their own
	 * package.
	 */
	public String getPackageName() {
		return null;
	}
}
