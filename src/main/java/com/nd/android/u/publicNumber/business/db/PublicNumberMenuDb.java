/*
 * Creates, upgrades and gives DAO access to the public_number_menu table, reusing one lazily built
 * PublicNumberMenuDao until clear. Upgrade only acts for old versions 7 through 9, which get the
 * table and index if absent. Every other version leaves the schema as it is.
 */
package com.nd.android.u.publicNumber.business.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.publicNumber.db.dao.PublicNumberMenuDao;
import com.nd.android.u.publicNumber.db.table.PublicNumberMenuTable;

public class PublicNumberMenuDb extends AbstracPublicNumberDb {

   @Override
   public IDbOperation getDbOperation() {
      if(mDbOperation == null){
         mDbOperation = new PublicNumberMenuDao();
      }
      return mDbOperation;
   }

   @Override
   public void createTable(SQLiteDatabase db) {
      db.execSQL(PublicNumberMenuTable.getCreateTableStance());
      db.execSQL(PublicNumberMenuTable.getCreateIndexStance());
   }

   @Override
   public void upgrade(int oldVersion, SQLiteDatabase db) {
      switch (oldVersion) {
      case 7:
      case 8:
      case 9:
          // The table is created only where it is missing, so a database that already has it is
          // left untouched.
          if(!DbUtils.isTableExist(db, "public_number_menu")){
             db.execSQL(PublicNumberMenuTable.getCreateTableStance());
             db.execSQL(PublicNumberMenuTable.getCreateIndexStance());
          }
      default:
         break;
      }
   }

}
