/*
 * Maintains uu_classrelation rows, each tying a class to a member fid with a type, a course and
 * student fields. insertClassRelation upserts on classid, fid, type and courseid: isExists decides
 * between an insert through the SqliteTemplate and updateClassRelation, and the list form repeats
 * this for each element. Searches map rows through ClassRelationMapper to
 * OapClassRelationTable.parseCursor, and the class-wide searches skip rows whose fid is 0. Two raw
 * SQL helpers join a member's course names into one string and count rows per class and type.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.db.table.OapClassRelationTable;

import java.util.List;

public class OapClassRelationDaoImpl implements OapClassRelationDao {


    /**
     * 日志标签
     **/
    private static final String TAG = "OapClassRelationDaoImpl";

    /**
     * Built over getDb(true); isExists queries getDb(false) directly instead.
     */
    private SqliteTemplate sqliteTemplate;

    public OapClassRelationDaoImpl() {
        sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    /**
     * Removes every relation of the class, whatever its type.
     */
    @Override
    public boolean deleteClassRelation(int mClassId) {
        Query query = new Query();
        query.from("uu_classrelation", new String[]{"_id"});
        query.where("classid" + " = ?", mClassId);
        return sqliteTemplate.delete(query);
    }

    /**
     * No where condition is added, unlike the classid overloads.
     */
    @Override
    public boolean deleteClassRelation() {
        Query query = new Query();
        query.from("uu_classrelation", new String[]{"_id"});
        return sqliteTemplate.delete(query);
    }

    @Override
    public boolean deleteClassRelation(int mClassId, int cType) {
        Query query = new Query();
        query.from("uu_classrelation", new String[]{"_id"});
        query.where("classid" + " = ?", mClassId)
                .where("type" + " = ?", cType);
        return sqliteTemplate.delete(query);
    }

    /**
     * Existence is judged on classid, fid, type and courseid together. The update path matches the
     * same four columns, so only that row is changed.
     */
    @Override
    public long insertClassRelation(final OapClassRelation ocr) {

        long id = -1;
        if (!isExists(ocr.getClassid(), ocr.getFid(), ocr.getType(), ocr.getCourseid())) {
            // 记录不存在才插入
            Query query = new Query();
            query.into("uu_classrelation").values(classMastersToValues(ocr));
            id = sqliteTemplate.insert(query);
        } else {
            updateClassRelation(ocr);
        }
        return id;

    }

    /**
     * Returns -1 for a null or empty list and otherwise 1, whatever each element's insert
     * returned; elements are upserted one at a time with no transaction.
     */
    @Override
    public long insertClassRelation(List<OapClassRelation> ocrList) {
        long id = -1;
        if (ocrList == null || ocrList.size() == 0) {
            // 传递参数无效
            return id;
        }
        id = 1;
        for (OapClassRelation ocrinfo : ocrList) {
            insertClassRelation(ocrinfo);
        }
        return id;

    }

    /**
     * The four conditions are ANDed, so binding them in a different order from the parameters
     * changes nothing; the cursor is closed in both outcomes.
     */
    @Override
    public boolean isExists(int classId, long fid, int type, int courseId) {
        Query query = new Query(NDDatabase.getInstance().getDb(false));
        query.from("uu_classrelation", new String[]{"_id"});

        query.where("classid" + " = ?", classId).where("fid" + " = ?", fid).where("courseid" + " = ?", courseId)
                .where("type" + " = ?", type);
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

    /**
     * Only rows with a nonzero fid are returned, across all classes and types.
     */
    @Override
    public List<OapClassRelation> searchClassRelation() {
        Query query = new Query();
        query.from("uu_classrelation", null).where("fid <>  0");
        List<OapClassRelation> list = sqliteTemplate
                .queryForList(query, new ClassRelationMapper());
        return list;
    }

    /**
     * 班级教师、班级学生、班级课程信息
     *
     * @param classId
     * @param type
     * @return
     */
    @Override
    public List<OapClassRelation> searchClassRelation(int classId, int type) {
        // Rows with fid 0 are left out, as in the other class-wide searches.
        Query query = new Query();
        query.from("uu_classrelation", null).where("classid" + " = ?", classId).where("type" + " = ?", type).where("fid <>  0");
        List<OapClassRelation> list = sqliteTemplate
                .queryForList(query, new ClassRelationMapper());
        return list;
    }

    /**
     * 更新班级关系
     *
     * @param ocr
     */
    @Override
    public void updateClassRelation(OapClassRelation ocr) {
        Query query = new Query();
        query.setTable("uu_classrelation");
        // The where clause matches classid, fid, type and courseid, so only that row receives these
        // values.
        query.where("classid" + " = ?", ocr.getClassid()).where("fid" + " = ?", ocr.getFid())
                .where("courseid" + " = ?", ocr.getCourseid()).where("type" + " = ?", ocr.getType())
                .values(classMastersToValues(ocr));
        sqliteTemplate.upload(query);

    }

    /**
     * 创建用户老师学生
     *
     * @param classMasters
     * @return
     */
    private ContentValues classMastersToValues(OapClassRelation classMasters) {
        // The four key columns are written too, so an update rewrites them with the same values
        // its where clause matched, while studentid, student_name and course_name are taken from
        // the passed object.
        ContentValues v = new ContentValues();
        v.put("classid", classMasters.getClassid());
        v.put("type", classMasters.getType());
        v.put("studentid", classMasters.getStudentId());
        v.put("student_name", classMasters.getStudentName());
        v.put("courseid", classMasters.getCourseid());
        v.put("course_name", classMasters.getCourse_name());//课程名称
        v.put("fid", classMasters.getFid());

        return v;
    }

    /**
     * Like the class mapper, this ignores the index and parses the cursor's current row.
     */
    private static final class ClassRelationMapper implements
            RowMapper<OapClassRelation> {
        @Override
        public OapClassRelation mapRow(Cursor cursor, int index) {
            return OapClassRelationTable.parseCursor(cursor);
        }
    }

    /**
     * type is not part of this filter, unlike isExists, so rows for the same fid, class and course
     * that differ only by type all match it.
     */
    @Override
    public OapClassRelation searchClassRelation(long fid, int classid, int courseid) {
        Query query = new Query();
        query.from("uu_classrelation", null).where("fid" + " = ?", fid).where("classid" + " = ?", classid).where("courseid" + " = ?", courseid);
        OapClassRelation ocr = sqliteTemplate.queryForObject(query, new ClassRelationMapper());
        return ocr;
    }

    /**
     * 获取班级课程信息
     *
     * @param fid
     * @param classid
     * @return
     */
    @Override
    public String getClassRelationCourseName(long fid, int classid) {
        String uu = null;
        Query query = new Query();

        // Values are quoted into the SQL as text: fid 1001 and classid 5 give where fid='1001' and
        // classid='5'.
        String querySql = String.format("select %s  from %s where %s='%s'  and %s='%s'", "course_name", "uu_classrelation", "fid", fid, "classid", classid);
        query.from("uu_userInfoandunit", null);
        Cursor cursor = sqliteTemplate
                .queryForCursor(query, querySql);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Course names of all matching rows are joined with commas, for example Math,English;
            // null is returned when none match. A NULL course_name comes back from getString as
            // null and is appended as the text null.
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(cursor.getString(cursor.getColumnIndex("course_name")));

            while (cursor.moveToNext()) {
                strBuf.append("," + cursor.getString(cursor.getColumnIndex("course_name")));
            }
            uu = strBuf.toString();
        }
        if (cursor != null) {
            cursor.close();
        }

        return uu;
    }

    /**
     * No fid <> 0 filter here. This overload is chosen only for a long argument, since an int
     * argument selects searchClassRelation(int classId).
     */
    @Override
    public List<OapClassRelation> searchClassRelation(long fid) {
        Query query = new Query();
        query.from("uu_classrelation", null).where("fid" + " = ?", fid);
        List<OapClassRelation> list = sqliteTemplate
                .queryForList(query, new ClassRelationMapper());
        return list;
    }

    /**
     * 每个班级各类的教师、学生数目
     *
     * @param classId
     * @param type
     * @return
     */

    @Override
    public int getCountClassRelationByType(int classId, int type) {
        // Counts with a raw count(*) over quoted values, so classid 5 and type 2 give classid='5'
        // and type='2'; 0 is returned when the cursor is null or empty.
        Query query = new Query();
        int count = 0;
        String querySql = String.format("select count(*) from %s where %s='%s' and %s='%s'", "uu_classrelation", "classid", classId,
                "type", type);
        query.from("uu_userInfoandunit", null);
        Cursor cursor = sqliteTemplate
                .queryForCursor(query, querySql);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }


    /**
     * Covers every type of the class but skips rows with fid 0.
     */
    @Override
    public List<OapClassRelation> searchClassRelation(int classId) {
        Query query = new Query();
        query.from("uu_classrelation", null).where("classid" + " = ?", classId).where("fid <>  0");
        List<OapClassRelation> list = sqliteTemplate
                .queryForList(query, new ClassRelationMapper());
        return list;
    }
}
