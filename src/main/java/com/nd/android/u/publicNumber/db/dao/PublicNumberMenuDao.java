/*
 * Points the shared chat DAO at the public-number menu table and selects rows by pspid, using one
 * unquoted condition for both ID and primary lookups.
 */
package com.nd.android.u.publicNumber.db.dao;

import com.nd.android.u.business.db.dao.AbstractChatDao;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.publicNumber.db.table.PublicNumberInfoTable;
import com.nd.android.u.publicNumber.db.table.PublicNumberMenuTable;

public class PublicNumberMenuDao extends AbstractChatDao {
    public PublicNumberMenuDao() {
        tableName = PublicNumberMenuTable.TABLE_NAME;
    }

@Override
protected String getIDCondition(IDbDataSupplier support) {
    // The column value here is pspid, which is also the menu table's column name.
    return PublicNumberInfoTable.PublicNumberInfoColumns.L_P_PSPID + " = " + support.getTypeId();
}

    @Override
    protected String getPrimaryCondition(IDbDataSupplier operation) {
        return getIDCondition(operation);
    }
}
