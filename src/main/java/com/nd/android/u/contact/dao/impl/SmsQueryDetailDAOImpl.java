/*
 * Stores and reads the per-receiver delivery rows of sent SMS in a SQLite table created on
 * construction. Reads filter by owning user and smsid and map each cursor row back to a
 * SmsQueryDetailBean; inserts write one row per bean.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.SmsQueryDetailDAO;
import com.nd.android.u.contact.dataStructure.SmsQueryDetailBean;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;

import java.util.List;

/**
 * The delivery report of a sent SMS (uu_smsquerydetail), one row a receiver, kept per user and smsid.
 */
public class SmsQueryDetailDAOImpl implements SmsQueryDetailDAO {
    private SqliteTemplate sqliteTemplate;

    public SmsQueryDetailDAOImpl() {
        // The table has no primary key or unique constraint, so inserting the same list twice
        // leaves duplicate rows.
        NDDatabase.getInstance().getDb(true).execSQL("create table if not exists uu_smsquerydetail (selfuid integer, smsid text,"
                + " uid integer, username text, phone text, status integer, time2 text, errorcode integer, isread integer)");
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    @Override
    public final List<SmsQueryDetailBean> findSmsQueryDetail(long uid, String smsid) {
        Query query = new Query();
        // The uid argument is compared with selfuid, the stored owner column, not with the
        // receiver's uid column.
        query.from("uu_smsquerydetail", null).where("selfuid = ?", uid).where("smsid = ?", smsid);
        return sqliteTemplate.queryForList(query, new RowMapper<SmsQueryDetailBean>() {
            @Override
            public SmsQueryDetailBean mapRow(Cursor c, int rowNum) {
                SmsQueryDetailBean b = new SmsQueryDetailBean();
                // Columns are found by name through getColumnIndex, so the table's column order
                // does not matter.
                b.setSelfuid(c.getLong(c.getColumnIndex("selfuid")));
                b.setSmsid(c.getString(c.getColumnIndex("smsid")));
                b.setUid(c.getLong(c.getColumnIndex("uid")));
                b.setUsername(c.getString(c.getColumnIndex("username")));
                b.setPhone(c.getString(c.getColumnIndex("phone")));
                b.setStatus(c.getInt(c.getColumnIndex("status")));
                b.setTime2(c.getString(c.getColumnIndex("time2")));
                b.setErrorcode(c.getInt(c.getColumnIndex("errorcode")));
                b.setIsRead(c.getInt(c.getColumnIndex("isread")));
                return b;
            }
        });
    }

    @Override
    public final void insertSmsQueryDetailList(List<SmsQueryDetailBean> list, String smsid) {
        // An empty list inserts nothing; each bean is written by its own insert call.
        for (SmsQueryDetailBean b : list) {
            ContentValues v = new ContentValues();
            // selfuid is the current user and smsid is the argument rather than the bean's fields,
            // so every row of the list is stored under that one smsid.
            v.put("selfuid", ApplicationVariable.INSTANCE.getOapUid());
            v.put("smsid", smsid);
            v.put("uid", b.getUid());
            v.put("username", b.getUsername());
            v.put("phone", b.getPhone());
            v.put("status", b.getStatus());
            v.put("time2", b.getTime2());
            v.put("errorcode", b.getErrorcode());
            v.put("isread", b.getIsRead());
            Query query = new Query();
            query.into("uu_smsquerydetail").values(v);
            sqliteTemplate.insert(query);
        }
    }
}
