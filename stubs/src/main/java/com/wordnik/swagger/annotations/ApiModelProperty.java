/*
 * Replacement for the API-documentation annotations the REST files use (a variant no registry serves):
 * a documented member of a model; its allowed values are an ApiAllowableValues and its data type a class. Documentation only; nothing reads it at run time.
 */
package com.wordnik.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface ApiModelProperty
{
	String value() default "";

	boolean required() default false;

	ApiAllowableValues allowableValues() default @ApiAllowableValues;

	Class<?> dataType() default Void.class;
}
