/*
 * Maintains the uu_jmclassrelation table, which links a class id to member fids together with a
 * userver value. The relation-object insert calls isExists on classid and fid and, on a match,
 * updates that pair's row instead of inserting, so classid plus fid acts as the key. Reads either
 * include every row or skip rows whose fid is 0, depending on the method. The list delete and the
 * OapUser update work on NDDatabase's getDb(true) database directly, keyed only by fid, so they
 * touch that fid's rows in every class.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.db.table.OapJMClassRelationTable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.Iterator;
import java.util.List;

public class OapJMClassRelationDaoImpl implements OapJMClassRelationDao {
   private static final String TAG = "OapJMClassRelationDaoImpl";
   /**
    * Used by the Query-based methods; the isExists overloads query through getDb(false) instead.
    */
   private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));

   /**
    * Removes every member row of the class, including any row whose fid is 0.
    */
   public boolean deleteClassRelation(int classid) {
      Query query = new Query();
      query.from("uu_jmclassrelation", new String[]{"_id"});
      query.where("classid = ?", classid);
      return this.sqliteTemplate.delete(query);
   }

   /**
    * No where clause, so every relation row is removed.
    */
   public boolean deleteClassRelation() {
      Query query = new Query();
      query.from("uu_jmclassrelation", new String[]{"_id"});
      return this.sqliteTemplate.delete(query);
   }

   /**
    * Returns the template's insert result for a new classid/fid pair, or -1 when an existing pair
    * was updated instead.
    */
   public long insertClassRelation(OapJMClassRelation classRelation) {
      long result = -1;
      if(!this.isExists(classRelation.getClassid(), classRelation.getFid(), classRelation.getUserver())) {
         Query query = new Query();
         query.into("uu_jmclassrelation").values(this.classMastersToValues(classRelation));
         result = this.sqliteTemplate.insert(query);
      } else {
         // The update is keyed on classid and fid, so it rewrites only this pair's row with this
         // userver.
         this.updateClassRelation(classRelation);
      }

      return result;
   }

   /**
    * Returns 1 for any non-empty list, whatever each insert did, and -1 for a null or empty list.
    * Pairs repeated within the list end up as one row carrying the last copy's userver.
    */
   public long insertClassRelation(List<OapJMClassRelation> urList) {
      if(urList != null && urList.size() != 0) {
         Iterator<OapJMClassRelation> iterator = urList.iterator();

         while(iterator.hasNext()) {
            OapJMClassRelation classRelation = iterator.next();
            this.insertClassRelation(classRelation);
         }

         return 1;
      } else {
         return -1;
      }
   }

   /**
    * A row counts as present when both classid and fid match.
    */
   public boolean isExists(int classid, long fid, int userver) {
      boolean result = false;
      Query query = new Query(NDDatabase.getInstance().getDb(false));
      query.from("uu_jmclassrelation", new String[]{"_id"});
      query.where("classid = ?", classid).where("fid = ?", fid);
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
    * True when this fid appears in any class.
    */
   public boolean isExists(long fid) {
      boolean result = false;
      Query query = new Query(NDDatabase.getInstance().getDb(false));
      query.from("uu_jmclassrelation", new String[]{"_id"});
      query.where("fid = ?", fid);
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
    * Lists every relation row except those with fid 0.
    */
   public List<OapJMClassRelation> searchClassRelation() {
      Query query = new Query();
      query.from("uu_jmclassrelation", null).where("fid <>  0");
      return this.sqliteTemplate.queryForList(query, new ClassJMRelationMapper());
   }

   /**
    * Same filter as searchClassRelation(int): rows of this class, without fid 0 rows.
    */
   public List<OapJMClassRelation> searchClassRelation(int classid, int type) {
      Query query = new Query();
      query.from("uu_jmclassrelation", null).where("classid = ?", classid).where("fid <>  0");
      return this.sqliteTemplate.queryForList(query, new ClassJMRelationMapper());
   }

   /**
    * Matches on classid and fid and rewrites all three columns from org.
    */
   public void updateClassRelation(OapJMClassRelation org) {
      Query query = new Query();
      query.setTable("uu_jmclassrelation");
      query.where("classid = ?", org.getClassid()).where("fid = ?", org.getFid()).values(this.classMastersToValues(org));
      this.sqliteTemplate.upload(query);
   }

   /**
    * Column values for insert and update; classid and fid are written too, so an update keeps the
    * key columns the same.
    */
   private ContentValues classMastersToValues(OapJMClassRelation classMasters) {
      ContentValues v = new ContentValues();
      v.put("classid", Integer.valueOf(classMasters.getClassid()));
      v.put("fid", Long.valueOf(classMasters.getFid()));
      v.put("userver", Integer.valueOf(classMasters.getUserver()));
      return v;
   }

   /**
    * Unlike the class-based searches, this one does not filter on fid, so it returns every class
    * row for that fid.
    */
   public List<OapJMClassRelation> searchClassRelation(long fid) {
      Query query = new Query();
      query.from("uu_jmclassrelation", null).where("fid = ?", fid);
      return this.sqliteTemplate.queryForList(query, new ClassJMRelationMapper());
   }

   /**
    * Counts every row of the class with a formatted SQL string; fid 0 rows are counted too, unlike
    * searchClassRelation(int). Returns 0 when no cursor or row comes back.
    */
   public int getCountClassRelationByType(int classid) {
      int count = 0;
      Query query = new Query();
      String sql = String.format("select count(*) from %s where %s=\'%s\' ", new Object[]{"uu_jmclassrelation", "classid", Integer.valueOf(classid)});
      query.from("uu_userInfoandunit", null);
      Cursor cursor = this.sqliteTemplate.queryForCursor(query, sql);
      if(cursor != null && cursor.getCount() > 0) {
         cursor.moveToFirst();
         count = cursor.getInt(0);
      }

      if(cursor != null) {
         cursor.close();
      }

      return count;
   }

   public List<OapJMClassRelation> searchClassRelation(int classid) {
      Query query = new Query();
      query.from("uu_jmclassrelation", null).where("classid = ?", classid).where("fid <>  0");
      return this.sqliteTemplate.queryForList(query, new ClassJMRelationMapper());
   }

   /**
    * Each fid removes its rows from every class, not just one. Each delete runs separately with no
    * shared transaction, so a failure midway leaves the earlier deletes in place.
    */
   public void deleteClassRelation(List<Integer> deleteStudentFids) {
      Iterator<Integer> iterator = deleteStudentFids.iterator();

      while(iterator.hasNext()) {
         Integer fid = iterator.next();
         NDDatabase.getInstance().getDb(true).delete("uu_jmclassrelation", "fid=?", new String[]{fid + ""});
      }

   }

   /**
    * Sets userver on every relation row of the user's fid, across all of that user's classes.
    */
   public void updateClassRelation(OapUser oapUser) {
      ContentValues values = new ContentValues();
      values.put("userver", Integer.valueOf(oapUser.getUserver()));
      NDDatabase.getInstance().getDb(true).update("uu_jmclassrelation", values, "fid=?", new String[]{oapUser.getFid() + ""});
   }

   /**
    * Turns each cursor row into an OapJMClassRelation by delegating to
    * OapJMClassRelationTable.parseCursor.
    */
   private static final class ClassJMRelationMapper implements RowMapper<OapJMClassRelation> {
      private ClassJMRelationMapper() {
      }

      public OapJMClassRelation mapRow(Cursor cursor, int rowNum) {
         return OapJMClassRelationTable.parseCursor(cursor);
      }
   }
}
