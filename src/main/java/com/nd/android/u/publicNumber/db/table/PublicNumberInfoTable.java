/*
 * Names the public-number info table and its columns, and supplies its create-table and
 * create-index statements. The column names live as constants in a nested class. Table creation
 * hands that class and the table name to the BaseTable helper. The index covers only pspid.
 */
package com.nd.android.u.publicNumber.db.table;

import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.business.db.table.BaseTable;

public class PublicNumberInfoTable extends BaseTable {

    public static final String TABLE_NAME = "public_number_info";

    //表列名
    public class PublicNumberInfoColumns {
        // 公共号ID
        public static final String L_P_PSPID = "pspid";
        // 公共号类型
        public static final String I_TYPE = "type";
        // 订阅模式
        public static final String I_REGTYPE = "regtype";
        // 服务营场所
        public static final String I_SUBWAY = "subway";
        // 公共号名称
        public static final String S_NAME = "name";
        // 公共号描述
        public static final String S_DESC = "description";
        // 订阅人数
        public static final String L_SUBCOUNT = "subcount";
        // Logo地址
        public static final String S_LOGOURL = "logo_url";
        // 认证
        public static final String I_AUTH = "auth";
        // Logo更新时间
        public static final String L_LOGOUPDATETIME = "logo_update_time";
        // 是否是公共号的状态
        public static final String I_STATUS = "status";
        //是否接收消息
        public static final String I_MODE = "mode";
        //是否可以添加为好友
        public static final String I_ADDDEST = "is_add_dest";
        //公共号订阅时间
        public static final String S_SUBTIME = "sub_time";
        //公共号取关注时间
        public static final String S_UNSUBTIME = "unsub_time";
        //公共号二维码地址
        public static final String S_QRURL = "qu_url";
        //公共号是否已经接受过消息
        public static final String I_RECEIVE = "is_receive";
        //订阅者
        public static final String S_SUBERS = "subscribers";
        //该Psp是否已经接收完数据部
        public static final String I_COMPLETE = "data_complete";

        public static final String I_SUBSTATUS = "sub_status";
    }

    /**
     * The helper receives the PublicNumberInfoColumns class itself, not a list of names, so column
     * constants belong inside that class.
     */
    public static String getCreateTableStance() {
        return getCreateTableStance(TABLE_NAME, PublicNumberInfoColumns.class);
    }

    public static String getCreateIndexStance() {
        final String[] INDEX = {
                PublicNumberInfoColumns.L_P_PSPID
        };
        // Builds the index on pspid alone, with the _INDEX suffix; pspid is the column the info
        // DAO queries by.
        return DbUtils.getCreateIndexString(TABLE_NAME, "_INDEX", INDEX);
    }
}
