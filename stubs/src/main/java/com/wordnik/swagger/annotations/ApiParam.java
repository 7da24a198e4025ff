/*
 * Replacement for the API-documentation annotations the REST files use (a variant no registry serves):
 * a documented parameter of an operation. Documentation only; nothing reads it at run time.
 */
package com.wordnik.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD })
public @interface ApiParam
{
	String value() default "";

	boolean required() default false;
}
