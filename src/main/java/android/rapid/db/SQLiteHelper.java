/*
 * Stores objects of one class in a SQLite table named after the class's simple name, with one
 * column per IDBOutlet-annotated field. Construction scans the class's declared fields into COLUMN
 * (column name to field type). onCreate, which also runs on every open, builds the table from
 * COLUMN. The findAll methods turn each row into a new instance made through the nullary
 * constructor, and they set its annotated fields. The delAll methods remove rows. Each failure is
 * logged and swallowed, so a call returns whatever it built before the failure.
 */
package android.rapid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteHelper extends SQLiteOpenHelper
{

	private static final String USER_DB_NAME = "rapid.db";

	/**
	 * Only String and Integer have entries, so get returns null for any other field type.
	 */
	private static final HashMap<Class<?>, String> CLASS_TYPES = new HashMap<Class<?>, String>();

	/**
	 * If two fields share an id, the last one scanned decides the type.
	 */
	private HashMap<String, Class<?>> COLUMN = new HashMap<String, Class<?>>();

	/**
	 * This is per-row scratch: every registered column is rewritten before that row's fields are
	 * set.
	 */
	private HashMap<String, Object> COLUMN_VALUE = new HashMap<String, Object>();

	private String USER_TABLE_NAME;

	private Class<?> CLS;

	static
	{
		CLASS_TYPES.put(String.class, "TEXT");
		CLASS_TYPES.put(Integer.class, "INTEGER");
	}

	public SQLiteHelper(Context context, Object object)
	{
		// Every entity shares one database file at version 1; onOpen creates each entity's table.
		super(context, USER_DB_NAME, null, 1);
		CLS = object.getClass();
		USER_TABLE_NAME = object.getClass().getSimpleName();
		registerObjectOutlet(object.getClass());
	}

	public SQLiteHelper(Context context, Class<?> clas)
	{
		super(context, USER_DB_NAME, null, 1);
		CLS = clas;
		USER_TABLE_NAME = clas.getSimpleName();
		registerObjectOutlet(clas);
	}

	/**
	 * getDeclaredFields skips inherited fields, so superclass columns are never registered. A
	 * failure on one field is logged and the loop goes on.
	 */
	public void registerObjectOutlet(Class<?> clazz)
	{
		Field[] fields = clazz.getDeclaredFields();
		if (fields != null && fields.length > 0)
		{
			for (Field field : fields)
			{
				try
				{
					field.setAccessible(true);
					IDBOutlet outlet = field.getAnnotation(IDBOutlet.class);
					if (outlet != null)
					{
						COLUMN.put(outlet.id(), field.getType());
					}
				}
				catch (Exception e)
				{
					Log.e("SQLiteHelper", "registerDBColumn exception");
				}
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder createTableSqlSB = new StringBuilder();
		createTableSqlSB.append("CREATE TABLE IF NOT EXISTS " + USER_TABLE_NAME);
		createTableSqlSB.append(" (");
		// A field annotated "_index" is dropped so the key column is not declared twice, and
		// findAll then never fills it.
		COLUMN.remove("_index");
		createTableSqlSB.append("_index INTEGER PRIMARY KEY AUTOINCREMENT,");
		for (Map.Entry<String, Class<?>> entry : COLUMN.entrySet())
		{
			createTableSqlSB.append(entry.getKey() + " " + CLASS_TYPES.get(entry.getValue()));
			createTableSqlSB.append(",");
		}
		// This strips the trailing comma. For one String column "name" on class User, the result
		// is "CREATE TABLE IF NOT EXISTS User (_index INTEGER PRIMARY KEY AUTOINCREMENT,name
		// TEXT)". With no columns, it strips the comma after the key. HashMap order leaves the
		// column order unspecified.
		createTableSqlSB.deleteCharAt(createTableSqlSB.length() - 1);
		createTableSqlSB.append(")");
		db.execSQL(createTableSqlSB.toString());
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// IF NOT EXISTS makes this repeat harmless when the table already exists.
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("ALTER TABLE " + USER_TABLE_NAME + " ADD COLUMN other TEXT");
	}

	/**
	 * Closes only the cursor, not the database.
	 */
	public List findAll()
	{
		List list = new ArrayList();
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = null;
		try
		{
			c = database.rawQuery("SELECT * FROM " + USER_TABLE_NAME, null);
			while (c.moveToNext())
			{
				Object object = CLS.newInstance();
				for (String column : COLUMN.keySet())
				{
					int index = c.getColumnIndex(column);
					// Integer columns use getInt unless the value is NULL. Every other case uses
					// getString, so a NULL Integer column gives null, not 0.
					Object value = COLUMN.get(column) == Integer.class && !c.isNull(index) ? c.getInt(index) : c.getString(index);
					COLUMN_VALUE.put(column, value);
				}
				Field[] fields = object.getClass().getDeclaredFields();
				if (fields != null && fields.length > 0)
				{
					for (Field field : fields)
					{
						field.setAccessible(true);
						IDBOutlet outlet = field.getAnnotation(IDBOutlet.class);
						if (outlet != null)
						{
							field.set(object, COLUMN_VALUE.get(outlet.id()));
						}
					}
				}
				list.add(object);
			}
		}
		catch (Exception e)
		{
			Log.e("SQLiteHelper", "getData exception");
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return list;
	}
	

	/**
	 * sql is appended raw after WHERE, and args bind to its ? marks. For example, ("name = ?",
	 * {"a"}) runs "SELECT * FROM User WHERE name = ?".
	 */
	public List findAll(String sql, String args[])
	{
		SQLiteDatabase database = getReadableDatabase();
		List list = new ArrayList();
		Cursor c = null;
		try
		{
			c = database.rawQuery("SELECT * FROM " + USER_TABLE_NAME + " WHERE " + sql,
					args);
			while (c.moveToNext())
			{
				Object object = CLS.newInstance();
				for (String column : COLUMN.keySet())
				{
					int index = c.getColumnIndex(column);
					Object value = COLUMN.get(column) == Integer.class && !c.isNull(index) ? c.getInt(index) : c.getString(index);
					COLUMN_VALUE.put(column, value);
				}
				Field[] fields = object.getClass().getDeclaredFields();
				if (fields != null && fields.length > 0)
				{
					for (Field field : fields)
					{
						field.setAccessible(true);
						IDBOutlet outlet = field.getAnnotation(IDBOutlet.class);
						if (outlet != null)
						{
							field.set(object, COLUMN_VALUE.get(outlet.id()));
						}
					}
				}
				list.add(object);
			}
		}
		catch (Exception e)
		{
			Log.e("SQLiteHelper", "findAll exception");
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
			// Unlike the no-argument overload, this closes the database too.
			database.close();
		}
		return list;
	}

	/**
	 * The table is kept. Under SQLite AUTOINCREMENT, the deleted _index values are not reused.
	 */
	public void delAll()
	{
		SQLiteDatabase database = getWritableDatabase();
		try
		{
			database.execSQL("DELETE FROM " + USER_TABLE_NAME);
		}
		catch (Exception e)
		{
			Log.e("SQLiteHelper", "delAll exception");
		}
		finally
		{
			database.close();
		}
	}

	public void delAll(String sql, String args[])
	{
		SQLiteDatabase database = getWritableDatabase();
		try
		{
			// The same raw WHERE clause is used, with args passed as bind arguments.
			database.execSQL("DELETE FROM " + USER_TABLE_NAME + " WHERE " + sql, args);
		}
		catch (Exception e)
		{
			Log.e("SQLiteHelper", "delAll exception");
		}
		finally
		{
			database.close();
		}
	}

}
