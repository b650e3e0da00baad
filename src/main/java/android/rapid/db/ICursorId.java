/*
 * Marks a field with a String id; runtime retention lets reflection read the annotation.
 */
package android.rapid.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ICursorId
{
	String id();
}
