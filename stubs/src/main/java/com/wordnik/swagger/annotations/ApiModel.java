/*
 * Replacement for the API-documentation annotations the REST files use (a variant no registry serves):
 * a documented model (bean) class. Documentation only; nothing reads it at run time.
 */
package com.wordnik.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiModel
{
	String value() default "";

	String description() default "";

	Class<?> parent() default Void.class;

	Class<?>[] subTypes() default {};
}
