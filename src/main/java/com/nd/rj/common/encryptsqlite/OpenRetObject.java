/*
 * Mutable result holder: a return code that starts at -1 and a database handle position that
 * starts at 0.
 */
package com.nd.rj.common.encryptsqlite;

/**
 * OpenDB 的返回值：本地库写入返回码和数据库句柄
 */
public class OpenRetObject {
	public int aRetCode = -1;
	public int aSqlitePos = 0;

	public OpenRetObject() {
	}
}
