/*
 * Declares a hook that receives an open SQLiteDatabase to move data.
 */
package com.nd.rj.common.login.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface INewLoginDataMove
{
	void moveData(SQLiteDatabase db);
}
