/*
 * Replacement for the maker's marshaling library: leaves a property (method or field) out of what is
 * written at the given detail level and below. The JSON provider writes at the highest level, so only
 * a property hidden at that level (the default) is left out. On a type it has no effect there.
 */
package COM.elrolix.web.marshaling.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import COM.elrolix.web.marshaling.def.DetailLevel;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface Hide
{
	DetailLevel detail() default DetailLevel.high;
}
