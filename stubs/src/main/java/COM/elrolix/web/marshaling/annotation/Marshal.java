/*
 * Replacement for the maker's marshaling library: marks a bean (type) or names one of its properties
 * (method or field) as it is written and read; an empty name keeps the Java name.
 */
package COM.elrolix.web.marshaling.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface Marshal
{
	String name() default "";
}
