/*
 * Lets the shared chat DAO read and write the public-number info table. A public number's row is
 * found by an unquoted pspid match, and getAll reads every row.
 */
package com.nd.android.u.publicNumber.db.dao;

import android.database.Cursor;

import com.nd.android.u.business.db.dao.AbstractChatDao;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.publicNumber.db.table.PublicNumberInfoTable;

public class PublicNumberInfoDao extends AbstractChatDao {
    public PublicNumberInfoDao() {
        tableName = PublicNumberInfoTable.TABLE_NAME;
    }
    @Override
    protected String getIDCondition(IDbDataSupplier support) {
        // Serves as both the ID condition and the primary condition, so typeId 1001 yields pspid =
        // 1001.
        return PublicNumberInfoTable.PublicNumberInfoColumns.L_P_PSPID + " = " + support.getTypeId();
    }

    @Override
    protected String getPrimaryCondition(IDbDataSupplier support) {
        return getIDCondition(support);
    }

    @Override
    public Cursor getAll(IDbDataSupplier support) {
        String sql = "select * from " + tableName;
        Cursor cursor = sqliteTemplate.query(sql);
        return cursor;
    }

}
