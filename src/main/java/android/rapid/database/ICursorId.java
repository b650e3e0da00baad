/*
 * Declares a field annotation kept at runtime whose id names a cursor column, so reflection can
 * read it.
 */
package android.rapid.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ICursorId {

    /**
     * @return Cursor "Colunm" value String
     */
    String id();
}
