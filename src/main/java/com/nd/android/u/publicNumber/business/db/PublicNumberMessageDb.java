/*
 * Creates, upgrades and gives DAO access to the uu_public_number_message table, reusing one lazily
 * built ChatMessageDao_Public until clear. createTable runs the table and index statements.
 * Upgrade adds the table for versions 7 to 9 if it is missing, then adds the mulptid and parent
 * columns in turn.
 */
package com.nd.android.u.publicNumber.business.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.business.db.DbUtils;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.publicNumber.db.dao.ChatMessageDao_Public;
import com.nd.android.u.publicNumber.db.table.PublicNumberMessageTable;

public class PublicNumberMessageDb extends AbstracPublicNumberDb {

   @Override
   public IDbOperation getDbOperation() {
      if(mDbOperation == null){
         mDbOperation = new ChatMessageDao_Public();
      }
      return mDbOperation;
   }

   @Override
   public void createTable(SQLiteDatabase db) {
       db.execSQL(PublicNumberMessageTable.CREATE_TABLE);
       db.execSQL(PublicNumberMessageTable.CREATE_INDEX);

   }
   
   @Override
   public void upgrade(int oldVersion, SQLiteDatabase db) {
      // cases fall through so older versions get every later step
      switch (oldVersion) {
      case 7:
      case 8:
      case 9:
          if(!DbUtils.isTableExist(db, "uu_public_number_message")){
             db.execSQL(PublicNumberMessageTable.CREATE_TABLE);
             db.execSQL(PublicNumberMessageTable.CREATE_INDEX);
          }
      case 10:
      case 11:
          // Example: from version 11 this adds mulptid, then falls into case 12 and adds parent.
          // From 12 only parent is added, and break stops before default.
          DbUtils.alertColumn(db, "uu_public_number_message", 
                  "mulptid", "BIGINT");
      case 12:
          DbUtils.alertColumn(db, "uu_public_number_message", 
                  "parent", "INT");
          break;
      default:
         break;
      }

   }

}
