/*
 * Replacement for the API-documentation annotations the REST files use (a variant no registry serves):
 * one documented answer (status code) of an operation. Documentation only; nothing reads it at run time.
 */
package com.wordnik.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface ApiResponse
{
	int code();

	String message();

	Class<?> response() default Void.class;
}
