/*
 * Persists sent-message records in a SQLite table created on construction, turning each
 * MessageInfo into a ContentValues row through toValues. Insert adds a row; update rewrites every
 * row that has the same smsid.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.MessageInfoDAO;
import com.nd.android.u.contact.dataStructure.MessageInfo;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;

/**
 * The SMS sent by the current user (uu_messageinfo), one row a send, keyed by the server's smsid.
 */
public class MessageInfoDAOImpl implements MessageInfoDAO {
    private SqliteTemplate sqliteTemplate;

    public MessageInfoDAOImpl() {
        // The table is created if absent whenever a DAO is constructed, so an insert or update on
        // a fresh database finds it.
        NDDatabase.getInstance().getDb(true).execSQL("create table if not exists uu_messageinfo (_id integer primary key autoincrement,"
                + " uid integer, smsid text, msg text, time integer, sendtoname text, receiver_ids text, msgtype integer,"
                + " receiveradmit integer, issuccess integer, isread integer, replynum integer, totalnum integer, sucnum integer, failednum integer)");
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    @Override
    public final long insertMessageInfo(MessageInfo messageInfo) {
        Query query = new Query();
        query.into("uu_messageinfo").values(toValues(messageInfo));
        return sqliteTemplate.insert(query);
    }

    @Override
    public final void updateMessageInfo(MessageInfo messageInfo) {
        Query query = new Query();
        // Rows are matched by smsid alone, not by uid, and every column from toValues is written
        // again, uid included.
        query.setTable("uu_messageinfo").values(toValues(messageInfo)).where("smsid = ?", messageInfo.getSmsid());
        sqliteTemplate.upload(query);
    }

    private ContentValues toValues(MessageInfo m) {
        ContentValues v = new ContentValues();
        // uid always comes from the current user in ApplicationVariable, never from the message,
        // so an update also stamps the row with the current user.
        v.put("uid", ApplicationVariable.INSTANCE.getOapUid());
        v.put("smsid", m.getSmsid());
        v.put("msg", m.getMsg());
        // A null time is stored as 0; otherwise the Date's milliseconds are stored.
        v.put("time", m.getTime() == null ? 0 : m.getTime().getTime());
        v.put("sendtoname", m.getSendtoname());
        v.put("receiver_ids", m.getReceiver_ids());
        v.put("msgtype", m.getMsgtype());
        v.put("receiveradmit", m.getReceiveradmit());
        v.put("issuccess", m.getIssuccess());
        v.put("isread", m.getIsRead());
        v.put("replynum", m.getReplynum());
        v.put("totalnum", m.getTotalnum());
        v.put("sucnum", m.getSucnum());
        v.put("failednum", m.getFailednum());
        return v;
    }
}
