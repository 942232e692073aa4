package com.nd.android.u.controller.outInterface;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.controller.innerInterface.IDbOperation;

/**
 * Supplies the IDbOperation and the table lifecycle: createTable on a new database, upgrade from
 * oldVersion, and clear.
 */
public interface IDbCreator
{
    public IDbOperation getDbOperation();

    public void createTable(SQLiteDatabase db);

    public void upgrade(int oldVersion, SQLiteDatabase db);

    public void clear();
}
