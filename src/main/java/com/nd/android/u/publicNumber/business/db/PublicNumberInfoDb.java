/*
 * Creates, upgrades and gives DAO access to the public_number_info table. getDbOperation builds
 * one PublicNumberInfoDao on its first call and reuses it until clear. createTable runs the table
 * and index statements, and upgrade brings an older schema forward.
 */
package com.nd.android.u.publicNumber.business.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.publicNumber.db.dao.PublicNumberInfoDao;
import com.nd.android.u.publicNumber.db.table.PublicNumberInfoTable;

public class PublicNumberInfoDb extends AbstracPublicNumberDb{

   @Override
   public IDbOperation getDbOperation() {
      if(mDbOperation == null){
         mDbOperation = new PublicNumberInfoDao();
      }
      return mDbOperation;
   }

   @Override
   public void createTable(SQLiteDatabase db) {
      db.execSQL(PublicNumberInfoTable.getCreateTableStance());
      db.execSQL(PublicNumberInfoTable.getCreateIndexStance());
   }
   

   @Override
   public void upgrade(int oldVersion, SQLiteDatabase db) {
      // cases fall through so older versions get every later step
      switch (oldVersion) {
      case 7:
      case 8:
      case 9:
          // The existence check means the table and index are created only where they are missing.
          if(!DbUtils.isTableExist(db, "public_number_info")){
             db.execSQL(PublicNumberInfoTable.getCreateTableStance());
             db.execSQL(PublicNumberInfoTable.getCreateIndexStance());
          }
      case 10:
      case 11:
      case 12:
          // Example: from version 8 the table is created if absent, then control falls into case
          // 10 and adds regtype. From 12 only the column is added. Versions above 12 or below 7
          // run nothing.
          DbUtils.alertColumn(db, "public_number_info", 
                  "regtype", "INT");
          break;
      default:
         break;
      }
   }

}
