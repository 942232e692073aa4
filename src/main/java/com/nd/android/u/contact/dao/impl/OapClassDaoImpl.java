/*
 * Keeps class records in the uu_class table, upserted by classid. insertOapClass asks isExists,
 * then either inserts through the SqliteTemplate or overwrites the matching row with the values
 * built by classToValues. Reads map rows to OapClass through OapClassMapper, which hands each row
 * to OapClassTable.parseCursor. Raw SQL joins uu_class with uu_classrelation to build a teacher's
 * course labels and to find a member's class name. A max query gives the newest updatetime.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.db.table.OapClassTable;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;
import java.util.List;

public class OapClassDaoImpl implements OapClassDao {

    /**
     * 日志标签
     **/
    private static final String TAG = "OapClassDaoImpl";

    /**
     * Built over the getDb(true) handle; isExists and getCourseClasses query getDb(false) directly
     * instead.
     */
    private SqliteTemplate sqliteTemplate;

    public OapClassDaoImpl() {
        sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    @Override
    public boolean deleteOapClass(int classId) {
        Query query = new Query();
        query.from("uu_class", new String[]{"_id"});
        query.where("classid" + " = ?", classId);
        return sqliteTemplate.delete(query);
    }

    /**
     * 删除全部
     */
    @Override
    public boolean deleteOapClass() {
        // No where condition is added here, unlike deleteOapClass(int), which limits the delete to
        // one classid.
        Query query = new Query();
        query.from("uu_class", new String[]{"_id"});
        return sqliteTemplate.delete(query);
    }

    /**
     * Returns the new row id only when classid is new; for an existing classid the row is updated
     * instead and -1 is returned.
     */
    @Override
    public long insertOapClass(final OapClass oapClass) {
        long id = -1;
        if (!isExists(oapClass.getClassid())) {
            Query query = new Query();
            query.into("uu_class").values(classToValues(oapClass));
            id = sqliteTemplate.insert(query);
        } else {
            updateOapClass(oapClass);
        }
        return id;
    }

    /**
     * 检验是否存在
     *
     * @param classId
     * @return
     */
    @Override
    public boolean isExists(int classId) {
        Query query = new Query(NDDatabase.getInstance().getDb(false));
        query.from("uu_class", new String[]{"_id"});
        // The classid is bound as a string here, while the other queries bind the int; the cursor
        // is closed whether or not a row was found.
        query.where("classid" + " = ?", "" + classId);
        Cursor cursor = query.select();
        boolean rs = false;
        if (cursor != null && cursor.getCount() > 0) {
            rs = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return rs;
    }

    @Override
    public List<OapClass> searchOapClasss() {
        Query query = new Query();
        query.from("uu_class", null).orderBy("classid" + " ASC ");
        List<OapClass> list = sqliteTemplate
                .queryForList(query, new OapClassMapper());
        return list;
    }

    /**
     * 得到老师所教的班级
     *
     * @param myoapid
     * @return
     */
    @Override
    public List<String> getCourseClasses(long myoapid) {
        // Stays null, not an empty list, when the cursor is null or has no rows.
        List<String> list = null;
        StringBuffer stbuf = new StringBuffer();
        String strTeacher = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.teacher);
        // Each label is built with SQLite's || operator from class name, a dash, course name and
        // the localized teacher word: class Class 1 and course Math give Class 1-Math followed by
        // that word.
        stbuf.append("SELECT uu_class.classname||'-'||uu_classrelation.course_name||'" + strTeacher + "' as name from ");
        stbuf.append(" uu_classrelation, uu_class where uu_classrelation.uid='" + myoapid + "'");
        // A relation must have uid and fid both equal to myoapid and type 2, and it joins uu_class
        // on fid = uu_class.uid and a shared classid.
        stbuf.append(" and uu_classrelation.fid='" + myoapid + "' and type=2  and uu_classrelation.fid=uu_class.uid and  uu_classrelation.classid=uu_class.classid");
        Log.i(TAG, String.format("[stbuf]=%s", stbuf.toString()));

        Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(stbuf.toString(), null);

        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<String>();
            cursor.moveToFirst();
            String strClass = null;
            while (!cursor.isAfterLast()) {
                strClass = cursor.getString(cursor.getColumnIndex("name"));
                list.add(strClass);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Rewrites all thirteen columns of the row with the same classid; the boolean from the private
     * overload is discarded.
     */
    @Override
    public void updateOapClass(OapClass oapClass) {
        ContentValues newValues = classToValues(oapClass);
        updateOapClass(oapClass, newValues);
    }

    /**
     * 更新班级
     *
     * @param oapClassInfo
     * @param newValues
     * @return
     */
    private boolean updateOapClass(OapClass oapClassInfo, ContentValues newValues) {
        // Returns true when upload returns a value above zero.
        Query query = new Query();
        query.setTable("uu_class");
        query.where("classid" + " = ?", oapClassInfo.getClassid()).values(newValues);
        int rs = sqliteTemplate.upload(query);
        return rs > 0;
    }

    /**
     * 将OapClass封装为ContentValues
     *
     * @param oapClassInfo
     * @return
     */
    private ContentValues classToValues(OapClass oapClassInfo) {
        // classid is included, so an update also writes classid back with the value its where
        // clause already matched.
        ContentValues v = new ContentValues();

        v.put("classid", oapClassInfo.getClassid());
        v.put("classname", oapClassInfo.getClassname());
        v.put("shortname", oapClassInfo.getShortname());
        v.put("gradeid", oapClassInfo.getGradeid());
        v.put("typeid", oapClassInfo.getTypeid());
        v.put("unitid", oapClassInfo.getUnitid());
        v.put("gid", oapClassInfo.getGid());
        v.put("gid1", oapClassInfo.getGid1());
        v.put("usercount", oapClassInfo.getUsercount());
        v.put("manager1", oapClassInfo.getManager1());
        v.put("manager2", oapClassInfo.getManager2());
        v.put("updatetime", oapClassInfo.getUpdatetime());
        v.put("updatetime2", oapClassInfo.getUpdatetime2());
        return v;
    }

    /**
     * A null or empty list does nothing; otherwise each class is upserted on its own, with no
     * transaction around the loop.
     */
    @Override
    public void insertOapClass(List<OapClass> oapClassList) {
        if (oapClassList == null || oapClassList.size() == 0) {
            // 传递参数无效
            return;
        }

        for (OapClass oapClassinfo : oapClassList) {
            insertOapClass(oapClassinfo);
        }
    }

    @Override
    public int getMaxUpdatetime() {
        Query query = new Query();

        //查询max（updatetime）的数据库SQl语句
        String querySql = String.format("select max(%s) as maxupdatetime from %s", "updatetime", "uu_class");

        query.from("uu_class", null);
        Cursor cursor = sqliteTemplate.queryForCursor(query, querySql);

        // Stays 0 when the cursor is null or has no first row.
        int maxupdatetime = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //获取第一列的整型值
                maxupdatetime = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxupdatetime;
    }

    @Override
    public OapClass searchOapClasss(int classId) {
        Query query = new Query();
        query.from("uu_class", null).where("classid" + " = ?", classId);
        OapClass oapclass = sqliteTemplate.queryForObject(query, new OapClassMapper());
        return oapclass;
    }


    /**
     * Joins uu_classrelation to uu_class on classid with fid equal to uid and keeps only the first
     * row's classname. A uid in several classes therefore yields just one of them, since there is
     * no ORDER BY. An empty string means no match.
     */
    @Override
    public String getClassName(long uid) {
        String className = "";
        Query query = new Query();
        query.from("uu_class", null);
        Cursor cursor = null;
        try {
            cursor = sqliteTemplate
                    .queryForCursor(query,
                            "select classname from uu_class , uu_classrelation where fid = " + uid
                                    + " and uu_classrelation.classid = uu_class.classid");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                className = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return className;
    }

    /**
     * Ignores the row index and parses the cursor's current row, so the cursor position decides
     * which row is read.
     */
    private static final class OapClassMapper implements
            RowMapper<OapClass> {
        @Override
        public OapClass mapRow(Cursor cursor, int index) {
            return OapClassTable.parseCursor(cursor);
        }
    }
}
