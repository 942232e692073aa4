/*
 * Exercises SqliteTemplate and the fluent Query builder against an in-memory SQLite table laid out
 * by SmileyHistoryTable. setUp inserts three rows: user 1 with smileys 10 (time 100) and 11 (time
 * 300), and user 2 with smiley 10 (time 200). The tests check the SELECT text that Query builds,
 * AND-joined where clauses, ordered and limited reads, single values, an empty single-row read,
 * and that update and delete touch only matching rows.
 */
package com.common.android.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.smiley.Smiley;
import com.common.android.utils.smiley.SmileyHistoryTable;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteTemplateTest {

    private SQLiteDatabase db;
    private SqliteTemplate template;

    /**
     * Maps each cursor row to a Smiley with the table's own parser, so rows are read the same way
     * the app reads them.
     */
    private static final RowMapper<Smiley> MAPPER = new RowMapper<Smiley>() {
        @Override
        public Smiley mapRow(Cursor cursor, int rowNum) {
            return SmileyHistoryTable.parseCursor(cursor);
        }
    };

    @Before
    public void setUp() {
        // A null path gives an in-memory database, so each test starts from only the rows inserted
        // here, and close in tearDown discards them.
        db = SQLiteDatabase.create(null);
        db.execSQL(SmileyHistoryTable.CREATE_TABLE);
        template = new SqliteTemplate(db);
        insert(1, 10, "smile", 100);
        insert(1, 11, "cry", 300);
        insert(2, 10, "smile", 200);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void insert(long uid, int id, String name, long time) {
        ContentValues values = new ContentValues();
        values.put(SmileyHistoryTable.FIELD_UID, uid);
        values.put(SmileyHistoryTable.FIELD_SMILEY_ID, id);
        values.put(SmileyHistoryTable.FIELD_NAME, name);
        values.put(SmileyHistoryTable.FIELD_TIME, time);
        // A positive insert result is required, the form a new row id takes.
        assertTrue(template.insert(new Query().into(SmileyHistoryTable.TABLE_NAME).values(values)) > 0);
    }

    @Test
    public void queryBuildsItsSelect() {
        // Each where clause is wrapped in parentheses and joined with AND, orderBy calls are
        // joined with commas, and a limit given as a string is copied as it is.
        Query query = new Query().from("t", new String[] {"a", "b"}).where("a = ?", 1).where("b like 'x%'")
                .orderBy("a DESC").orderBy("b").limit("0,20");
        assertEquals("SELECT a, b FROM t WHERE (a = ?) AND (b like 'x%') ORDER BY a DESC, b LIMIT 0,20",
                query.toSelectSql());
        // Only the value for the ? placeholder becomes a selection argument; the literal 'x%'
        // clause adds none.
        assertEquals("[1]", java.util.Arrays.toString(query.getSelectionArgs()));
    }

    @Test
    public void whereClausesAreAndedAndRowsComeInOrder() {
        // A null column list selects all columns.
        Query query = new Query().from(SmileyHistoryTable.TABLE_NAME, null)
                .where(SmileyHistoryTable.FIELD_UID + " = ?", 1L)
                .orderBy(SmileyHistoryTable.FIELD_TIME + " DESC");
        List<Smiley> list = template.queryForList(query, MAPPER);
        assertEquals(2, list.size());
        // Descending time puts cry (300) before smile (100).
        assertEquals("cry", list.get(0).name);
        assertEquals("smile", list.get(1).name);

        // Smiley 10 was used at 100 by user 1 and at 200 by user 2. Descending order with limit 1
        // keeps 200, which queryForLong reads from the single selected column.
        Query one = new Query().from(SmileyHistoryTable.TABLE_NAME, new String[] {SmileyHistoryTable.FIELD_TIME})
                .where(SmileyHistoryTable.FIELD_SMILEY_ID + " = ?", 10).orderBy(SmileyHistoryTable.FIELD_TIME + " DESC")
                .limit(1);
        assertEquals(200, template.queryForLong(one));
        // No row has uid 3, so queryForObject returns null rather than throwing.
        assertNull(template.queryForObject(new Query().from(SmileyHistoryTable.TABLE_NAME)
                .where(SmileyHistoryTable.FIELD_UID + " = ?", 3), MAPPER));
    }

    @Test
    public void updateAndDeleteTouchOnlyTheSelectedRows() {
        ContentValues values = new ContentValues();
        values.put(SmileyHistoryTable.FIELD_NAME, "laugh");
        // setTable names the table to change. The values hold only the name column, so the other
        // columns keep their values.
        Query update = new Query().setTable(SmileyHistoryTable.TABLE_NAME)
                .where(SmileyHistoryTable.FIELD_SMILEY_ID + " = ?", 10).where(SmileyHistoryTable.FIELD_UID + " = ?", 2)
                .values(values);
        // Both conditions together match only user 2's smiley 10, so exactly one row changes.
        assertEquals(1, template.upload(update));

        // delete reports whether any row went: the first call removes user 1's two rows, and the
        // second finds none and gives false.
        assertTrue(template.delete(new Query().from(SmileyHistoryTable.TABLE_NAME)
                .where(SmileyHistoryTable.FIELD_UID + " = ?", 1)));
        assertFalse(template.delete(new Query().from(SmileyHistoryTable.TABLE_NAME)
                .where(SmileyHistoryTable.FIELD_UID + " = ?", 1)));

        List<Smiley> left = template.queryForList(new Query().from(SmileyHistoryTable.TABLE_NAME), MAPPER);
        assertEquals(1, left.size());
        // The one row left is user 2's, now renamed by the update above.
        assertEquals("laugh", left.get(0).name);
    }
}
