/*
 * Stores and reads class records in the uu_jmclass table through a SqliteTemplate created once per
 * instance from NDDatabase's getDb(true) handle. Writes go through insertOapClass, which checks
 * isExists on classid first and then either inserts a row or falls back to updateOapClass, so
 * classid acts as the key for both single and list inserts. Lookups by classid, gid or the whole
 * table map rows through ClassMapper. getClassName and getJMClass join uu_jmclass with
 * uu_jmclassrelation on classid to find the class a given fid belongs to.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.db.table.OapJMClassTable;

import java.util.Iterator;
import java.util.List;

public class OapJMClassDaoImpl implements OapJMClassDao {
   private static final String TAG = "OapClassDaoImpl";
   /**
    * Shared by every method except isExists, which builds its Query on getDb(false) instead.
    */
   private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));

   /**
    * Removes the rows whose classid matches; the "_id" column list has no effect on which rows are
    * removed.
    */
   public boolean deleteOapClass(int classid) {
      Query query = new Query();
      query.from("uu_jmclass", new String[]{"_id"});
      query.where("classid = ?", classid);
      return this.sqliteTemplate.delete(query);
   }

   /**
    * With no where clause this removes every row in uu_jmclass.
    */
   public boolean deleteOapClass() {
      Query query = new Query();
      query.from("uu_jmclass", new String[]{"_id"});
      return this.sqliteTemplate.delete(query);
   }

   /**
    * Returns the template's insert result only when the classid is new. When the classid is
    * already present the row is updated and -1 is returned, so callers cannot tell an update from
    * a failed insert by this value.
    */
   public long insertOapClass(OapJMClass oapClass) {
      long result = -1;
      if(!this.isExists(oapClass.getClassid())) {
         Query query = new Query();
         query.into("uu_jmclass").values(this.classToValues(oapClass));
         result = this.sqliteTemplate.insert(query);
      } else {
         this.updateOapClass(oapClass);
      }

      return result;
   }

   /**
    * True when at least one row has this classid. The id is bound as a string, for example 12
    * becomes "12". The cursor is closed on both paths.
    */
   public boolean isExists(int classid) {
      boolean result = false;
      Query query = new Query(NDDatabase.getInstance().getDb(false));
      query.from("uu_jmclass", new String[]{"_id"});
      query.where("classid = ?", "" + classid);
      Cursor c = query.select();
      if(c != null && c.getCount() > 0) {
         result = true;
      }

      if(c != null) {
         c.close();
      }

      return result;
   }

   /**
    * Returns all rows, each mapped by ClassMapper, in ascending classid order.
    */
   public List<OapJMClass> searchOapClasss() {
      Query query = new Query();
      query.from("uu_jmclass", null).orderBy("classid ASC ");
      return this.sqliteTemplate.queryForList(query, new ClassMapper());
   }

   public OapJMClass getClassByGid(long gid) {
      OapJMClass Result = null;
      // A gid of zero or less returns null without touching the database.
      if(gid <= 0L) {
         return Result;
      } else {
         Query query = new Query();
         query.from("uu_jmclass", null).where("gid = ?", gid);
         return this.sqliteTemplate.queryForObject(query, new ClassMapper());
      }
   }

   public void updateOapClass(OapJMClass org) {
      this.updateOapClass(org, this.classToValues(org));
   }

   /**
    * Matches rows on the classid of org and overwrites them with newValues. The result is true
    * when the template reports at least one row changed.
    */
   private boolean updateOapClass(OapJMClass org, ContentValues newValues) {
      Query query = new Query();
      query.setTable("uu_jmclass");
      query.where("classid = ?", org.getClassid()).values(newValues);
      return this.sqliteTemplate.upload(query) > 0;
   }

   /**
    * Puts all nine columns, classid included. An update keyed on classid therefore writes the same
    * classid back unchanged.
    */
   private ContentValues classToValues(OapJMClass oapClass) {
      ContentValues v = new ContentValues();
      v.put("classid", Integer.valueOf(oapClass.getClassid()));
      v.put("classname", oapClass.getClassname());
      v.put("shortname", oapClass.getShortname());
      v.put("gid", Integer.valueOf(oapClass.getGid()));
      v.put("usercount", Integer.valueOf(oapClass.getUsercount()));
      v.put("manager1", Long.valueOf(oapClass.getManager1()));
      v.put("manager2", Long.valueOf(oapClass.getManager2()));
      v.put("classver", Integer.valueOf(oapClass.getClassver()));
      v.put("orgver", Integer.valueOf(oapClass.getOrgver()));
      return v;
   }

   /**
    * A null or empty list does nothing. Each element passes through the single insert, so a
    * classid repeated within the list is inserted once and then updated by its later copies.
    */
   public void insertOapClass(List<OapJMClass> urList) {
      if(urList != null && urList.size() != 0) {
         Iterator<OapJMClass> iterator = urList.iterator();

         while(iterator.hasNext()) {
            OapJMClass oapClass = iterator.next();
            this.insertOapClass(oapClass);
         }
      }

   }

   public OapJMClass searchOapClasss(int classid) {
      Query query = new Query();
      query.from("uu_jmclass", null).where("classid = ?", classid);
      return this.sqliteTemplate.queryForObject(query, new ClassMapper());
   }

   /**
    * Returns the classname of the first joined row for this fid, or "" when the fid is in no
    * class. The cursor is closed in finally even if reading fails.
    */
   public String getClassName(long uid) {
      String result = "";
      Query query = new Query();
      query.from("uu_jmclass", null);
      String sql = "select classname from uu_jmclass , uu_jmclassrelation where fid = " + uid + " and uu_jmclassrelation.classid = uu_jmclass.classid";
      Cursor cursor = this.sqliteTemplate.queryForCursor(query, sql);

      try {
         if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(0);
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return result;
   }

   /**
    * Only classname, classid and gid are filled, from columns 0, 1 and 2 of the first joined row;
    * the other fields keep their defaults. Returns null when the fid has no class relation.
    */
   public OapJMClass getJMClass(long uid) {
      OapJMClass result = null;
      Query query = new Query();
      query.from("uu_jmclass", null);
      String sql = "select classname ,uu_jmclassrelation.classid , gid from uu_jmclass, uu_jmclassrelation where fid = " + uid + " and uu_jmclassrelation.classid = uu_jmclass.classid";
      Cursor cursor = this.sqliteTemplate.queryForCursor(query, sql);

      try {
         if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = new OapJMClass();
            result.setClassname(cursor.getString(0));
            result.setClassid(cursor.getInt(1));
            result.setGid(cursor.getInt(2));
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return result;
   }

   /**
    * Turns each cursor row into an OapJMClass by delegating to OapJMClassTable.parseCursor.
    */
   private static final class ClassMapper implements RowMapper<OapJMClass> {
      private ClassMapper() {
      }

      public OapJMClass mapRow(Cursor cursor, int rowNum) {
         return OapJMClassTable.parseCursor(cursor);
      }
   }
}
