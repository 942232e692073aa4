/*
 * Gives read access to a bundled SQLite database of schools and colleges. The constructor copies
 * the asset db/school_info into the app's files directory and opens that copy. If the copy or the
 * open fails, the database handle stays null and every query returns an empty list or an empty
 * info object instead of throwing. Lookups by exact name or code use only the first matching row,
 * converted by the cursor mapping helpers. Each query closes its cursor before returning.
 */
package com.nd.android.u.cloud.readschoolinfo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class SchoolInfoDBHelper {

    public static final String DB_FILE_NAME = "school_info";
    private static final String SCHOOL_TABLE_NAME = "school_items";
    private static final String COLLEGE_TABLE_NAME = "college_items";
    private static final String COLUMN_SCHOOL_NAME = "school_name";
    private static final String COLUMN_SCHOOL_CODE = "school_code";
    private static final String COLUMN_UNIT_NAME = "unit_name";
    private static final String COLUMN_UNIT_CODE = "unit_code";

    /**
     * Null when the copy or the open failed; each query checks it before touching the database.
     */
    private SQLiteDatabase mDB;

    public SchoolInfoDBHelper(Context context) {
        try {
            // The asset is copied over the file on every construction, so the opened database
            // always starts from the asset's contents.
            File dbFile = copyAssetsDB(context);
            if (dbFile != null && dbFile.exists()) {
                mDB = SQLiteDatabase.openDatabase(dbFile.getPath(), null,SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDB = null;
        }
    }

    public List<HighSchoolInfo> querySchoolBySubName(String subSchoolName) {
        List<HighSchoolInfo> schoolInfoList = new ArrayList<HighSchoolInfo>();
        if (mDB != null) {
            // Prefix match: the input abc becomes the pattern abc%, which matches names starting
            // with abc. A % or _ inside the input also acts as a wildcard.
            Cursor cursor = mDB.query(SCHOOL_TABLE_NAME, null, COLUMN_SCHOOL_NAME + " LIKE ?", new String[] { subSchoolName + "%" }, null, null, null);
            while (cursor.moveToNext()) {
                HighSchoolInfo schoolInfo = cursorToSchoolInfoItem(cursor);
                // Rows that fail isObjectValid are left out of the result list.
                if (schoolInfo.isObjectValid()) {
                    schoolInfoList.add(cursorToSchoolInfoItem(cursor));
                }

            }
            cursor.close();
        }
        return schoolInfoList;
    }

    public HighSchoolInfo querySchoolByName(String schoolName) {
        if (mDB != null) {
            Cursor cursor = mDB.query(SCHOOL_TABLE_NAME, null, COLUMN_SCHOOL_NAME + " =?", new String[] { schoolName }, null, null, null);
            // Only the first matching row is used; with no match, an empty HighSchoolInfo is
            // returned rather than null.
            if (cursor.moveToNext()) {
                HighSchoolInfo schoolInfo = cursorToSchoolInfoItem(cursor);
                cursor.close();
                return schoolInfo;
            }
            cursor.close();
        }
        return new HighSchoolInfo();
    }

    public HighSchoolInfo querySchoolByCode(String schoolCode) {
        if (mDB != null) {
            Cursor cursor = mDB.query(SCHOOL_TABLE_NAME, null, COLUMN_SCHOOL_CODE + " =?", new String[] { schoolCode }, null, null, null);
            if(cursor.moveToNext()) {
                HighSchoolInfo schoolInfo = cursorToSchoolInfoItem(cursor);
                cursor.close();
                return schoolInfo;
            }
            cursor.close();
        }
        return new HighSchoolInfo();
    }

    private HighSchoolInfo cursorToSchoolInfoItem(Cursor cursor) {
        // Columns are looked up by name, so the table's column order does not matter.
        String schoolName = cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_NAME));
        String schoolCode = cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_CODE));
        return new HighSchoolInfo(schoolName, schoolCode);
    }


    private File getDBPath(Context ctx) {
        // The database lives in internal app storage, not external storage.
        return new File(ctx.getFilesDir(), DB_FILE_NAME);
    }

    private File copyAssetsDB(Context ctx) {
        File targetFile = null;
        // If the internal files directory is unavailable, no copy happens and null is returned,
        // so the database is not opened at all.
        if (ctx.getFilesDir() != null) {
            InputStream dbIn = null;
            FileOutputStream dbOut = null;
            try {
                dbIn = ctx.getAssets().open("db/" + DB_FILE_NAME);
                targetFile = getDBPath(ctx);
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                // FileOutputStream truncates any earlier copy, so after the loop the file holds
                // exactly the asset bytes.
                dbOut = new FileOutputStream(targetFile);
                int bRead = 0;
                byte[] bBuffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read, up to 1024.
                while ((bRead = dbIn.read(bBuffer)) > 0) {
                    dbOut.write(bBuffer, 0, bRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null result tells the constructor not to open the database, even if a partial
                // file was written.
                targetFile = null;
            } finally {
                try {
                    if (dbIn != null) {
                        dbIn.close();
                    }
                    if (dbOut != null) {
                        dbOut.flush();
                        dbOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }

	private CollegeInfo cursorToCollege(Cursor cursor) {
		String unitName = cursor.getString(cursor.getColumnIndex(COLUMN_UNIT_NAME));
		String unitCode = cursor.getString(cursor.getColumnIndex(COLUMN_UNIT_CODE));
		// Arguments go in as code first, then name, unlike the school mapping, which passes name
		// first.
		return new CollegeInfo(unitCode, unitName);
	}    
    
	public CollegeInfo queryCollegeByName(String collegeName) {
        if (mDB != null) {
            Cursor cursor = mDB.query(COLLEGE_TABLE_NAME, null, COLUMN_UNIT_NAME + " =?", new String[] { collegeName }, null, null, null);
            if (cursor.moveToNext()) {
                CollegeInfo info = cursorToCollege(cursor);
                cursor.close();
                return info;
            }
            cursor.close();
        }
        // Empty CollegeInfo when there is no match or no database, the same as the school lookups.
        return new CollegeInfo();
	}
	
	public CollegeInfo queryCollegeByCode(String collegeCode) {
        if (mDB != null) {
            Cursor cursor = mDB.query(COLLEGE_TABLE_NAME, null, COLUMN_UNIT_CODE + " =?", new String[] { collegeCode }, null, null, null);
            if (cursor.moveToNext()) {
                CollegeInfo info = cursorToCollege(cursor);
                cursor.close();
                return info;
            }
            cursor.close();
        }
        return new CollegeInfo();
	}
	
	
	public List<CollegeInfo> queryCollege() {
	    List<CollegeInfo> collegeInfoList = new ArrayList<CollegeInfo>();
        if (mDB != null) {
            // Returns all colleges sorted by unit code, descending, skipping rows that fail
            // isObjectValid.
            Cursor cursor = mDB.query(COLLEGE_TABLE_NAME, null, null, null, null, null, COLUMN_UNIT_CODE + " DESC");
            while (cursor.moveToNext()) {
                CollegeInfo info = cursorToCollege(cursor);
                if (info.isObjectValid()) {
                    collegeInfoList.add(info);
                }
            }
            cursor.close();
        }
        return collegeInfoList;
	}
}
