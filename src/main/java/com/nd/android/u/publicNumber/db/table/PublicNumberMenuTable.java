/*
 * Names the public-number menu table and its pspid, data, expire and time columns. It builds the
 * create-table statement from the nested column class and a create-index statement over pspid.
 */
package com.nd.android.u.publicNumber.db.table;

import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.business.db.table.BaseTable;

public class PublicNumberMenuTable  extends BaseTable {
    public static final String TABLE_NAME = "public_number_menu";

    //表列名
    public class PublicNumberMenuColumns {
        // 公共号ID
        public static final String L_P_PSPID = "pspid";
        // 公共号data
        public static final String T_DATA = "data";
        //过期时间
        public static final String L_EXPIREIN = "expire";
        public static final String L_TIME = "time";

    }

    public static String getCreateTableStance() {
        return getCreateTableStance(TABLE_NAME, PublicNumberMenuColumns.class);
    }

    /**
     * pspid is the only indexed column, and it is the column the menu DAO filters on.
     */
    public static String getCreateIndexStance() {
        final String[] INDEX = {
                PublicNumberMenuColumns.L_P_PSPID
        };
        return DbUtils.getCreateIndexString(TABLE_NAME, "_INDEX", INDEX);
    }
}
