/*
 * Stores public-number chat messages on top of the shared chat DAO. The constructor points the
 * base class at the public-number message table, getIDCondition narrows queries to one
 * conversation by gid, and updateByCmd routes command 0 to an extraflag update keyed by
 * generateid.
 */
package com.nd.android.u.publicNumber.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.android.u.business.db.dao.AbstractChatDao;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.publicNumber.db.table.PublicNumberMessageTable;
import com.product.android.utils.LogUtils;

public class ChatMessageDao_Public extends AbstractChatDao {

    public ChatMessageDao_Public() {
        tableName = PublicNumberMessageTable.TABLE_NAME;
    }

    @Override
    protected String getIDCondition(IDbDataSupplier support) {
        // A null id, or one whose text is "0", yields null. Any other id that is not the " 1 = 1 "
        // literal becomes a quoted gid match, so id 123 gives gid = '123'.
        Object id = support.getTypeId();
        // " 1 = 1 " 表示不限定会话，直接作为条件使用
        return (id == null || id.toString().equals("0")) ? null : (id.equals(" 1 = 1 ") ? id.toString() : PublicNumberMessageTable.FIELD10_GID + " = '" + support.getTypeId() + "'");
    }

    @Override
    public boolean updateByCmd(IDbDataSupplier operation, int cmd, Object para) {
        // Only cmd 0 is handled; any other value returns false without touching the database.
        switch (cmd) {
            case 0:
                return updateExtraflag(operation, para);
        }
        return false;
    }

    private boolean updateExtraflag(IDbDataSupplier operation, Object para) {
        boolean bRet = false;
        String generateId = operation.getGenerateId();
        if (TextUtils.isEmpty(generateId)) {
            LogUtils.d("DB_ERROR", "updateExtraflag fail:null generateId of " + tableName);
            return bRet;
        }
        int extraflag;
        try {
            // para must be a boxed Integer; a Long or a String lands in the catch and the update
            // is skipped.
            extraflag = (Integer) para;
        } catch (ClassCastException e) {
            LogUtils.d("DB_ERROR", "updateExtraflag fail:value is not a number: " + para);
            return bRet;
        }
        Query query = new Query();
        ContentValues values = new ContentValues();
        values.put(PublicNumberMessageTable.FIELD9_EXTRAFLAG, extraflag);

        query.from(tableName).where("generateid" + " = ?", generateId).values(values);

        int num = sqliteTemplate.upload(query);
        // Any non-negative count is success, including 0 rows when no message has that generateid.
        if (num > -1) {
            bRet = true;
        }

        return bRet;
    }

}
