// Stand-in for xUtils3's @Event (not served): x.view().inject sets a listener of the given type
// (a click by default) on the views with these ids, calling the annotated private method.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    Class<?> type() default View.OnClickListener.class;
}
