/*
 * Maps an entity type T onto one SQLite table by reflection. The constructor takes the entity
 * class from the subclass's type argument and collects its @IDBId fields into a column map.
 * onCreate turns that map into a CREATE TABLE statement with an extra _index key. The findAll
 * methods build one T per row through its no-argument constructor and fill the annotated fields.
 * Every statement uses mTableName, so setTableName must run before the table is first created.
 */
package android.rapid.database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLiteHelper<T> extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteHelper";
    /**
     * Only String and Integer field types have an SQL type here; onCreate looks up each column's
     * field type in this map.
     */
    private static final HashMap<Class<?>, String> CLASS_TYPES = new HashMap<Class<?>, String>();

    static {
        CLASS_TYPES.put(String.class, "TEXT");
        CLASS_TYPES.put(Integer.class, "INTEGER");
    }

    private HashMap<String, Class<?>> mColumn;
    /**
     * Scratch map reused across rows; each row refills it for every registered column before that
     * row's object fields are set.
     */
    private HashMap<String, Object> mColumnValue;
    /**
     * Field initializers run after the super constructor but before the constructor body, so the
     * entity class is known when the default table name is taken from it.
     */
    private final Class<?> Tclass = getTclass(0);
    private String mTableName;

    public SQLiteHelper(Context context, String dbname) {
        super(context, dbname, null, 1);

        mColumn = new HashMap<>();
        mColumnValue = new HashMap<>();
        mTableName = Tclass.getSimpleName();
        registerObjectOutlet(Tclass);
    }

    /**
     * Function to get clzz from Generics
     */
    private Class getTclass(int index) {
        // Only a subclass declared like extends SQLiteHelper<Note> has a parameterized generic
        // superclass; a plain SQLiteHelper instance falls through to Object.class.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genType;
            Type[] params = parameterizedType.getActualTypeArguments();

            if (index >= params.length || index < 0) {
                throw new RuntimeException("Index outof bounds");
            }
            if (!(params[index] instanceof Class)) {
                return Object.class;
            } else {
                return (Class) params[index];
            }
        } else {
            return Object.class;
        }
    }

    /**
     * @param tb set TableName Default=ClassName
     */
    public void setTableName(String tb) {
        mTableName = tb;
    }

    /**
     * 注册数据库绑定 (域绑定)
     *
     * @param c Object
     */
    public void registerObjectOutlet(Class<?> c) {
        Field[] fields = c.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    IDBId outlet = field.getAnnotation(IDBId.class);
                    if (outlet != null) {
                        mColumn.put(outlet.id(), field.getType());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "registerDBColumn exception");
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + mTableName);
        sb.append(" (");
        // _index is always declared below as the autoincrement key, so a field annotated with that
        // id is dropped to avoid a duplicate column; findAll then never reads it back.
        mColumn.remove("_index");
        // create table _index
        sb.append("_index INTEGER PRIMARY KEY AUTOINCREMENT,");
        // create table with class:param
        for (Iterator<Map.Entry<String, Class<?>>> it = mColumn.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Class<?>> entry = it.next();
            // Example: a Note entity with a String field annotated id="title" yields CREATE TABLE
            // Note (_index INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT). Column order follows
            // HashMap iteration.
            sb.append(entry.getKey() + " " + CLASS_TYPES.get(entry.getValue()));
            sb.append(",");
        }
        // Drops the trailing comma; the _index entry guarantees there is one.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored schema version is older than the version
        // given to the constructor.
        db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN other TEXT");
    }

    /**
     * 读取表内的所有数据
     *
     * @return Object's List
     */
    public List<T> findAll() {
        ArrayList<T> list = new ArrayList<T>();
        // This overload leaves the database open, unlike the filtered findAll and both delAll
        // methods, which close it.
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            // Any exception, such as a failed instantiation or a registered column missing from
            // the table, stops the loop and is logged, and the rows built so far are returned.
            c = db.rawQuery("SELECT * FROM " + mTableName, null);

            while (c.moveToNext()) {
                @SuppressWarnings("unchecked")
                T obj = (T) Tclass.newInstance();
                for (String key : mColumn.keySet()) {
                    int index = c.getColumnIndex(key);
                    // A non-NULL Integer column is read with getInt and autoboxed; every other
                    // column, and a NULL integer, is read through getString.
                    Object value = mColumn.get(key) == Integer.class && !c.isNull(index) ? c.getInt(index) : c.getString(index);
                    mColumnValue.put(key, value);
                }

                Field[] fields = obj.getClass().getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        field.setAccessible(true);
                        IDBId outlet = field.getAnnotation(IDBId.class);
                        if (outlet != null) {
                            // Fields are matched by annotation id, so only annotated fields
                            // receive a value.
                            field.set(obj, mColumnValue.get(outlet.id()));
                        }
                    }
                }
                list.add(obj);
            }
        } catch (Exception e) {
            Log.e(TAG, "getData exception");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 查询表内的符合条件_id的数据
     *
     * @param selection col_name=? and col_name=? eg:"car_type_brand_id=? and car_type_over3T=?"
     * @param selectionArgs String[] { "1", "1" }
     */
    public List<T> findAll(String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {

            // selection is pasted into the SQL after WHERE, and selectionArgs bind in order to its
            // ? placeholders, e.g. "a=? and b=?" with {"1", "1"}.
            c = db.rawQuery("SELECT * FROM " + mTableName + " WHERE " + selection, selectionArgs);
            while (c.moveToNext()) {
                @SuppressWarnings("unchecked")
                T obj = (T) Tclass.newInstance();
                for (String key : mColumn.keySet()) {
                    int index = c.getColumnIndex(key);
                    Object value = mColumn.get(key) == Integer.class && !c.isNull(index) ? c.getInt(index) : c.getString(index);
                    mColumnValue.put(key, value);
                }

                Field[] fields = obj.getClass().getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        field.setAccessible(true);
                        IDBId outlet = field.getAnnotation(IDBId.class);
                        if (outlet != null) {
                            field.set(obj, mColumnValue.get(outlet.id()));
                        }
                    }
                }
                list.add(obj);
            }
        } catch (Exception e) {
            Log.e(TAG, "findAll exception");
        } finally {
            if (c != null) {
                c.close();
            }
            // Closing here means the next call reopens the database through getReadableDatabase or
            // getWritableDatabase.
            db.close();
        }
        return list;
    }

    /**
     * 清空表内数据
     */
    public void delAll() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + mTableName);
        } catch (Exception e) {
            Log.e(TAG, "delAll exception");
        } finally {
            db.close();
        }
    }

    /**
     * 删除表内的符合条件_id的数据
     *
     * @param selection col_name=? and col_name=? eg:"car_type_brand_id=? and car_type_over3T=?"
     * @param selectionArgs String[] { "1", "1" }
     */
    public void delAll(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The String[] serves as the bind arguments for the ? placeholders in selection; a
            // failure is only logged.
            db.execSQL("DELETE FROM " + mTableName + " WHERE " + selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "delAll exception");
        } finally {
            db.close();
        }
    }
}
