/*
 * A Cursor that copies a whole query result from SQLiteDatabase into memory as strings during
 * construction, then serves rows from that copy. The constructor reads column names and every row
 * through the queryPos handle, and always clears that result afterwards, so later calls never
 * touch the database. Movement methods change mRowIndex and mIsAfterLast. The typed getters parse
 * the stored strings.
 */
package com.nd.rj.common.encryptsqlite;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class SQLiteCursor implements Cursor {
    /**
     * Returned by getColumnIndex when no column list exists.
     */
    private int CPPSQLITE_ERRPR = -1;

    private ArrayList<String> mColumns;

    /**
     * One inner list per row, holding values in column order.
     */
    private ArrayList<ArrayList<String>> mQryData;

    /**
     * -1 means before the first row, so the first moveToNext lands on row 0.
     */
    private int mRowIndex = -1;
    private int mRowCount = 0;
    private int mColCount = 0;
    /**
     * Set only when moveToNext runs past the end; every successful move clears it.
     */
    private boolean mIsAfterLast = false;


    public SQLiteCursor(SQLiteDatabase db, int queryPos)
    {
        // The finally block releases the queryPos result even if reading a field throws.
        try
        {
            mColCount = db.numFields(queryPos);
            mColumns = new ArrayList();
            for (int i = 0; i < mColCount; i++)
            {
                String colName = db.getFieldName(i, queryPos);

                mColumns.add(colName);
            }
            mQryData = new ArrayList();
            // Each true return of more reads one row of mColCount values by column index.
            while (db.more(queryPos)) {
                ArrayList temp = new ArrayList();
                for (int i = 0; i < mColCount; i++)
                {
                    String value = db.getStringByIndex(i, queryPos);
                    temp.add(value);
                }
                mQryData.add(temp);
                // After construction this equals mQryData.size().
                mRowCount++;
            }
        }
        finally {
            db.clearResult(queryPos);
        }
    }


    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    private String getColValue(String colName) {
        String result = null;
        if (this.mColumns != null) {
            // An unknown name gives -1, which makes getColValue(int) return null.
            int index = this.mColumns.indexOf(colName);
            result = getColValue(index);
        }
        return result;
    }

    private String getColValue(int index)
    {
        String result = null;
        // Returns null before the first row or for a column outside 0..mColCount-1. After
        // moveToNext fails at the end, mRowIndex stays on the last row, so values still come from
        // that row. Do not call getters after close(), because it empties the row lists.
        if ((this.mRowIndex >= 0) && (index >= 0) && (index < this.mColCount))
        {
            result = this.mQryData.get(this.mRowIndex).get(index);
        }
        return result;
    }
    /**
     * indexOf returns -1 for an unknown name, the same value as CPPSQLITE_ERRPR.
     */
    public int getColumnIndex(String fieldName) {
        if (this.mColumns != null) {
            return this.mColumns.indexOf(fieldName);
        }
        return this.CPPSQLITE_ERRPR;
    }

    public String getString(String colName) {
        return getColValue(colName);
    }

    public String getString(int index) {
        return getColValue(index);
    }

    public int getInt(String colName)
    {
        String value = getColValue(colName);
        // Null or "" becomes 0, "42" becomes 42, and non-numeric text throws
        // NumberFormatException.
        return (value != null) && (!value.equals("")) ? Integer.parseInt(value) : 0;
    }

    public int getInt(int index)
    {
        String value = getColValue(index);
        return (value != null) && (!value.equals("")) ? Integer.parseInt(value) : 0;
    }

    public long getLong(String colName)
    {
        String value = getColValue(colName);
        // Same null or empty rule as getInt, parsed as long.
        return (value != null) && (!value.equals("")) ? Long.parseLong(value) : 0L;
    }

    public long getLong(int index)
    {
        String value = getColValue(index);
        return (value != null) && (!value.equals("")) ? Long.parseLong(value) : 0L;
    }

    public double getDouble(String colName)
    {
        String value = getColValue(colName);
        // Same null or empty rule, parsed as double.
        return (value != null) && (!value.equals("")) ? Double.parseDouble(value) : 0.0D;
    }

    public double getDouble(int index)
    {
        String value = getColValue(index);
        return (value != null) && (!value.equals("")) ? Double.parseDouble(value) : 0.0D;
    }

    public int getPosition()
    {
        return this.mRowIndex;
    }

    public boolean moveToFirst()
    {
        boolean result = false;
        if (this.mRowCount > 0) {
            this.mIsAfterLast = false;
            this.mRowIndex = 0;
            result = true;
        }
        return result;
    }

    public boolean moveToLast()
    {
        boolean result = false;
        if (this.mRowCount > 0) {
            this.mIsAfterLast = false;
            this.mRowIndex = (this.mRowCount - 1);
            result = true;
        }
        return result;
    }

    public boolean moveToNext()
    {
        // result is true unless the next index leaves 0..mRowCount-1. With 3 rows at index 2,
        // newIndex 3 fails: isAfterLast becomes true and the position stays 2.
        boolean result = true;
        int newIndex = this.mRowIndex + 1;
        if ((newIndex >= 0) && (newIndex < this.mRowCount)) {
            this.mIsAfterLast = false;
            this.mRowIndex = newIndex;
        }
        else {
            this.mIsAfterLast = true;
            result = false;
        }
        return result;
    }

    public boolean moveToPrevious()
    {
        boolean result = false;
        // From row 0 or -1 this returns false without moving, and leaves isAfterLast as it was.
        int newIndex = this.mRowIndex - 1;
        if ((newIndex >= 0) && (newIndex < this.mRowCount)) {
            this.mIsAfterLast = false;
            this.mRowIndex = newIndex;
            result = true;
        }
        return result;
    }

    public boolean moveToPosition(int position)
    {
        boolean result = false;
        // An out-of-range position leaves both the row and the after-last flag unchanged.
        if ((position >= 0) && (position < this.mRowCount)) {
            this.mIsAfterLast = false;
            this.mRowIndex = position;
            result = true;
        }
        return result;
    }

    public boolean isAfterLast()
    {
        return this.mIsAfterLast;
    }

    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
    }

    public void deactivate() {
    }

    public byte[] getBlob(int columnIndex) {
        return null;
    }

    public String getColumnName(int columnIndex)
    {
        // An index outside the column list throws IndexOutOfBoundsException.
        return this.mColumns != null ? this.mColumns.get(columnIndex) : null;
    }

    public int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException
    {
        return 0;
    }

    public int getColumnCount()
    {
        return this.mColCount;
    }

    public String[] getColumnNames()
    {
        return null;
    }

    public int getCount()
    {
        return this.mRowCount;
    }

    public Bundle getExtras()
    {
        return null;
    }

    public float getFloat(int columnIndex)
    {
        return 0.0F;
    }

    public int getType(int columnIndex)
    {
        return 0;
    }

    public boolean getWantsAllOnMoveCalls()
    {
        return false;
    }

    public boolean isBeforeFirst()
    {
        return false;
    }

    public boolean isClosed()
    {
        return false;
    }

    public boolean isFirst()
    {
        return this.mRowIndex == 0;
    }

    public boolean isLast()
    {
        // On an empty cursor mRowIndex is -1 and mRowCount - 1 is -1, so this returns true.
        return this.mRowIndex == this.mRowCount - 1;
    }

    public boolean isNull(int columnIndex)
    {
        return false;
    }

    public boolean move(int offset)
    {
        return false;
    }

    public short getShort(int columnIndex)
    {
        return 0;
    }

    public Uri getNotificationUri()
    {
        return null;
    }

    public void registerContentObserver(ContentObserver observer)
    {
    }

    public void registerDataSetObserver(DataSetObserver observer)
    {
    }

    public boolean requery()
    {
        return false;
    }

    public Bundle respond(Bundle extras)
    {
        return null;
    }

    public void setNotificationUri(ContentResolver cr, Uri uri)
    {
    }

    public void setExtras(Bundle extras)
    {
    }

    public void unregisterContentObserver(ContentObserver observer)
    {
    }

    public void unregisterDataSetObserver(DataSetObserver observer)
    {
    }

    public void close()
    {
        // Empties the row and column lists, but keeps the counts and position.
        if (this.mQryData != null)
            this.mQryData.clear();
        if (this.mColumns != null)
            this.mColumns.clear();
    }
}
