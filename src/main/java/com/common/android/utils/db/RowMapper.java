package com.common.android.utils.db;

import android.database.Cursor;

/**
 * Maps the cursor's current row to one object of type T.
 */
public interface RowMapper<T> {

    /**
     * 将单个的数据库记录映射成需要的对象
     * @param cursor
     * @param rowNum 每个T对象的行索引，用于区分cursor中的不同T对象
     * @return
     */
     public T mapRow(Cursor cursor, int rowNum);

}
