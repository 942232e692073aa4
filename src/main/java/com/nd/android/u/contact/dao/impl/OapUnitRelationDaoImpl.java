/*
 * Manages uu_unitrelation rows that tie a fid to a unit and a department, with an updatetime on
 * each row. Single inserts check isExists on fid, unitid and deptid and update the matching row
 * instead of inserting a duplicate. Bulk loads skip that check and call SQLiteDatabase.replace
 * inside explicit transactions, either in batches of 50 or as one transaction for the whole list.
 * Reads map rows with UnitRelationMapper. The max-updatetime queries let a caller learn the newest
 * updatetime stored for a unit or a department.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapUnitRelation;

import java.util.List;

public class OapUnitRelationDaoImpl implements OapUnitRelationDao {
   private static final String TAG = "OapUnitRelationDaoImpl";
   private SqliteTemplate sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));

   /**
    * All four columns, so the same values serve inserts, updates and replace calls.
    */
   private ContentValues unitRelationToValues(OapUnitRelation oapUR) {
      ContentValues v = new ContentValues();
      v.put("deptid", Integer.valueOf(oapUR.getDeptid()));
      v.put("fid", Long.valueOf(oapUR.getFid()));
      v.put("unitid", Integer.valueOf(oapUR.getUnitid()));
      v.put("updatetime", oapUR.getUpdatetime());
      return v;
   }

   /**
    * Removes only the row matching all three of fid, unitid and deptid.
    */
   public final boolean deleteUnitRelation(long fid, int unitid, int deptid) {
      Query query = new Query();
      query.from("uu_unitrelation", new String[]{"_id"});
      query.where("deptid = ?", deptid).where("unitid = ?", unitid).where("fid = ?", fid);
      return this.sqliteTemplate.delete(query);
   }

   /**
    * Removes the fid's rows in every department of the unit.
    */
   public final boolean deleteUnitRelation(long fid, int unitid) {
      Query query = new Query();
      query.from("uu_unitrelation", new String[]{"_id"});
      query.where("unitid = ?", unitid).where("fid = ?", fid);
      return this.sqliteTemplate.delete(query);
   }

   /**
    * Removes every member row of one department within a unit.
    */
   public final boolean deleteUnitRelation(int deptId, int unitId) {
      Query query = new Query();
      query.from("uu_unitrelation", new String[]{"_id"});
      query.where("unitid = ?", unitId).where("deptid = ?", deptId);
      return this.sqliteTemplate.delete(query);
   }

   /**
    * No where clause, so the whole table is cleared.
    */
   public final boolean deleteUnitRelation() {
      Query query = new Query();
      query.from("uu_unitrelation", new String[]{"_id"});
      return this.sqliteTemplate.delete(query);
   }

   /**
    * Removes the fid from every unit and department.
    */
   public final boolean deleteUnitRelation(long fid) {
      Query query = new Query();
      query.from("uu_unitrelation", new String[]{"_id"});
      query.where("fid = ?", fid);
      return this.sqliteTemplate.delete(query);
   }

   /**
    * Returns every relation row of the fid, one per unit/department pair it is in.
    */
   public final List<OapUnitRelation> searchUnitRelationByfid(long fid) {
      Query query = new Query();
      query.from("uu_unitrelation", null).where("fid = ?", fid);
      return this.sqliteTemplate.queryForList(query, new UnitRelationMapper());
   }

   /**
    * Returns the largest updatetime in one department of a unit, read with getInt. The result
    * stays 0 when no cursor or row comes back. The ids are formatted into the SQL quoted, for
    * example unitid='5'.
    */
   public final int getMaxUpdatetimeByDepart(int unitId, int departId) {
      int updatetime = 0;
      Query query = new Query();
      String sql = String.format("select max(%s) as maxid from %s where %s=\'%s\' and %s=\'%s\'", new Object[]{"updatetime", "uu_unitrelation", "unitid", Integer.valueOf(unitId), "deptid", Integer.valueOf(departId)});
      query.from("uu_unitrelation", null);
      Cursor cursor = this.sqliteTemplate.queryForCursor(query, sql);
      if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
         updatetime = cursor.getInt(0);
         cursor.close();
      } else if(cursor != null) {
         cursor.close();
      }

      return updatetime;
   }

   /**
    * Same as getMaxUpdatetimeByDepart but across every department of the unit.
    */
   public final int getMaxUpdatetimeByUnit(int UnitId) {
      int updatetime = 0;
      Query query = new Query();
      String sql = String.format("select max(%s) as maxid from %s where %s=\'%s\'", new Object[]{"updatetime", "uu_unitrelation", "unitid", Integer.valueOf(UnitId)});
      query.from("uu_unitrelation", null);
      Cursor cursor = this.sqliteTemplate.queryForCursor(query, sql);
      if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
         updatetime = cursor.getInt(0);
         cursor.close();
      } else if(cursor != null) {
         cursor.close();
      }

      return updatetime;
   }

   /**
    * Returns the template's insert result for a new fid/unit/department triple, or -1 when an
    * existing row was updated instead.
    */
   public final long insertUnitRelation(OapUnitRelation ur) {
      long result = -1;
      if(!this.isExists(ur.getFid(), ur.getUnitid(), ur.getDeptid())) {
         Query query = new Query();
         query.into("uu_unitrelation").values(this.unitRelationToValues(ur));
         result = this.sqliteTemplate.insert(query);
      } else {
         this.updateUnitRelation(ur);
      }

      return result;
   }

   /**
    * Splits the list into ranges of at most 50 and writes each range in its own transaction. For
    * 120 rows the ranges are [0,50), [50,100) and [100,120), and the loop stops once end reaches
    * count. An empty list still makes one call with start and end both 0, which opens and ends a
    * transaction that writes nothing. The return value is always 0.
    */
   public final long insertUnitRelation(List<OapUnitRelation> urList) {
      if(urList != null) {
         int count = urList.size();
         int start = 0;

         // write in batches of 50 rows, one transaction per batch
         int end = 50;
         if(end > count) {
            end = count;
         }

         while(true) {
            this.insertUnitRelation(urList, start, end);
            start = end;
            if(end == count) {
               return 0;
            }

            end += 50;
            if(end > count) {
               end = count;
            }
         }
      }

      return 0;
   }

   /**
    * Writes urList entries from index start up to end (exclusive) with replace, which inserts each
    * row and overwrites any row it conflicts with on a unique key. If any write throws,
    * setTransactionSuccessful is skipped and endTransaction rolls back the whole range.
    */
   public final long insertUnitRelation(List<OapUnitRelation> urList, int start, int end) {
      SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
      db.beginTransaction();
      int j = start;

      try {
         for(; j < end; ++j) {
            OapUnitRelation ur = urList.get(j);
            db.replace("uu_unitrelation", null, this.unitRelationToValues(ur));
         }

         db.setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
      }

      db.endTransaction();
      return 0;
   }

   /**
    * Writes the whole list in a single transaction. setTransactionSuccessful is reached only after
    * the last element, so any exception rolls back every row of the list.
    */
   public final void insertUnitRelationBySingle(List<OapUnitRelation> urList) {
      if(urList != null) {
         SQLiteDatabase db = NDDatabase.getInstance().getDb(true);
         db.beginTransaction();

         try {
            int size = urList.size();
            int j = 0;

            while(true) {
               if(j >= size) {
                  db.setTransactionSuccessful();
                  break;
               }

               OapUnitRelation ur = urList.get(j);
               db.replace("uu_unitrelation", null, this.unitRelationToValues(ur));
               ++j;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         db.endTransaction();
      }

   }

   /**
    * A row counts as present only when deptid, fid and unitid all match.
    */
   public final boolean isExists(long fid, int unitid, int departId) {
      boolean result = false;
      Query query = new Query(NDDatabase.getInstance().getDb(false));
      query.from("uu_unitrelation", new String[]{"_id"});
      query.where("deptid = ?", departId).where("fid = ?", fid).where("unitid = ?", unitid);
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
    * True when the fid belongs to any unit.
    */
   public boolean isExists(long fid) {
      boolean result = false;
      Query query = new Query(NDDatabase.getInstance().getDb(false));
      query.from("uu_unitrelation", new String[]{"_id"});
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

   public final List<OapUnitRelation> searchUnitRelation() {
      Query query = new Query();
      query.from("uu_unitrelation", null);
      return this.sqliteTemplate.queryForList(query, new UnitRelationMapper());
   }

   /**
    * Runs on the caller's database rather than the instance's template database, for example
    * inside a transaction the caller already holds.
    */
   public final List<OapUnitRelation> searchUnitRelation(SQLiteDatabase db, int unitid) {
      Query query = new Query();
      query.from("uu_unitrelation", null).where("unitid = ?", unitid);
      return this.sqliteTemplate.queryForList(db, query, new UnitRelationMapper());
   }

   public final List<OapUnitRelation> searchUnitRelation(int unitid, int departId) {
      Query query = new Query();
      query.from("uu_unitrelation", null).where("deptid = ?", departId).where("unitid = ?", unitid);
      return this.sqliteTemplate.queryForList(query, new UnitRelationMapper());
   }

   public final List<OapUnitRelation> searchUnitRelation(int unitid) {
      Query query = new Query();
      query.from("uu_unitrelation", null).where("unitid = ?", unitid);
      return this.sqliteTemplate.queryForList(query, new UnitRelationMapper());
   }

   /**
    * Matches on deptid, fid and unitid and rewrites all four columns, including updatetime.
    * Returns true when at least one row changed.
    */
   public final boolean updateUnitRelation(OapUnitRelation ur) {
      Query query = new Query();
      query.setTable("uu_unitrelation");
      query.where("deptid = ?", ur.getDeptid()).where("fid = ?", ur.getFid()).where("unitid = ?", ur.getUnitid()).values(this.unitRelationToValues(ur));
      return this.sqliteTemplate.upload(query) > 0;
   }

   /**
    * Returns a single mapped object for the fid. searchUnitRelationByfid returns all of the fid's
    * rows instead.
    */
   public final OapUnitRelation searchUnitRelation(long fid) {
      Query query = new Query();
      query.from("uu_unitrelation", null).where("fid = ?", fid);
      return this.sqliteTemplate.queryForObject(query, new UnitRelationMapper());
   }

   public final List<OapUnitRelation> searchUnitRelationByDeptid(int deptid) {
      Query query = new Query();
      query.from("uu_unitrelation", null).where("deptid = ?", deptid);
      return this.sqliteTemplate.queryForList(query, new UnitRelationMapper());
   }

   /**
    * Reads uu_depart, not uu_unitrelation, and returns the deptid for the gid, or 0 when nothing
    * matches.
    */
   public int getDeptidByGid(long gid) {
      int deptid = 0;
      String sql = String.format("select deptid from uu_depart where gid=\'%d\'", new Object[]{Long.valueOf(gid)});
      Cursor cursor = this.sqliteTemplate.query(sql);
      if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
         deptid = cursor.getInt(0);
         cursor.close();
      } else if(cursor != null) {
         cursor.close();
      }

      return deptid;
   }

   private static final class UnitRelationMapper implements RowMapper<OapUnitRelation> {
      private UnitRelationMapper() {
      }

      /**
       * Returns null for a null or empty cursor. Otherwise it reads the four columns by name, so
       * the mapping does not depend on column order.
       */
      public OapUnitRelation mapRow(Cursor cursor, int rowNum) {
         if(cursor != null && cursor.getCount() > 0) {
            OapUnitRelation unitrelation = new OapUnitRelation();
            unitrelation.setDeptid(cursor.getInt(cursor.getColumnIndex("deptid")));
            unitrelation.setUnitid(cursor.getInt(cursor.getColumnIndex("unitid")));
            unitrelation.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
            unitrelation.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
            return unitrelation;
         } else {
            return null;
         }
      }
   }
}
