/*
 * Marks a field as a table column whose name is the id; SQLiteHelper reads it by reflection.
 */
package android.rapid.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IDBOutlet
{
	String id();

}
