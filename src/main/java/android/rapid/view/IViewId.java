/*
 * Declares a field annotation kept at runtime, carrying an integer view id that reflection can
 * read.
 */
package android.rapid.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IViewId {

    /**
     * @return View "id" value
     */
    int id();
}
