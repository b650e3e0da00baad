/*
 * Declares a runtime field annotation naming a database column; SQLiteHelper maps each annotated
 * field's type to that column's SQL type.
 */
package android.rapid.database.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IDBId {

    /**
     * @return DB "Colunm" value String
     */
    String id();
}
