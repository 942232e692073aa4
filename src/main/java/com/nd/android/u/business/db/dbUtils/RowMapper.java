/*
 * Callback that maps one Cursor row, with its row number, to a T.
 */
package com.nd.android.u.business.db.dbUtils;

import android.database.Cursor;

public interface RowMapper<T> {

    T mapRow(Cursor cursor, int rowNum);
}
