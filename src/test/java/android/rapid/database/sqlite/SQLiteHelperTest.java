/*
 * Robolectric tests for the generic SQLiteHelper, using a Person entity whose fields carry IDBId
 * column ids. Rows are inserted straight through the writable database, then read back and removed
 * through findAll and delAll, with and without a selection. The tests check field mapping
 * including a null age, row order, that a filtered query leaves no CloseGuard error, and that
 * setTableName called before first use decides the table.
 */
package android.rapid.database.sqlite;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

    public static class Person {
        @IDBId(id = "name")
        public String name;
        @IDBId(id = "age")
        public Integer age;
    }

    static class PersonHelper extends SQLiteHelper<Person> {
        PersonHelper(Context context) {
            // people.db names the database file; the tests expect the default table to be called
            // Person.
            super(context, "people.db");
        }
    }

    private PersonHelper mHelper;

    @Before
    public void setUp() {
        mHelper = new PersonHelper(RuntimeEnvironment.getApplication());
    }

    private long insert(String table, String name, Integer age) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("age", age);
        // Returns the new row id, or -1 when the insert fails, for example because the table does
        // not exist.
        return mHelper.getWritableDatabase().insert(table, null, values);
    }

    @Test
    public void readsRowsBackAndFilters() {
        insert("Person", "Ann", 30);
        insert("Person", "Bob", null);

        List<Person> all = mHelper.findAll();
        assertEquals(2, all.size());
        assertEquals("Ann", all.get(0).name);
        assertEquals(Integer.valueOf(30), all.get(0).age);
        assertEquals("Bob", all.get(1).name);
        assertNull(all.get(1).age);

        // Clearing recorded errors first means any error found afterwards came from the filtered
        // query, such as a cursor left open.
        ShadowCloseGuard.reset();
        List<Person> thirty = mHelper.findAll("age=?", new String[] {"30"});
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
        assertEquals(1, thirty.size());
        assertEquals("Ann", thirty.get(0).name);

        // A selection on an unknown column is expected to give an empty list rather than throw.
        assertTrue(mHelper.findAll("colour=?", new String[] {"red"}).isEmpty());
    }

    @Test
    public void deletesMatchingRowsThenTheRest() {
        insert("Person", "Ann", 30);
        insert("Person", "Bob", 40);

        mHelper.delAll("name=?", new String[] {"Ann"});
        List<Person> left = mHelper.findAll();
        assertEquals(1, left.size());
        assertEquals("Bob", left.get(0).name);

        mHelper.delAll();
        assertTrue(mHelper.findAll().isEmpty());
    }

    @Test
    public void setTableNameBeforeFirstUseNamesTheTable() {
        // Called before any database access, so the table is created as staff.
        mHelper.setTableName("staff");
        // A result of -1 would mean no staff table exists.
        assertNotEquals(-1, insert("staff", "Ann", 30));

        List<Person> all = mHelper.findAll();
        assertEquals(1, all.size());
        assertEquals(Integer.valueOf(30), all.get(0).age);
    }
}
