/*
 * Holds one compile-time debug flag, fixed at false, for the incremental-update utilities.
 */
package com.nd.rj.common.incrementalupdates.utils;

public class Global {
	public static final boolean isDebug = false;
}
