/*
 * Replacement for the API-documentation annotations the REST files use (a variant no registry serves):
 * a documented operation; exampleGenerator names the class that builds its example request. Documentation only; nothing reads it at run time.
 */
package com.wordnik.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiOperation
{
	String value();

	String notes() default "";

	Class<?> response() default Void.class;

	String responseContainer() default "";

	String produces() default "";

	Class<?> exampleGenerator() default Void.class;
}
