/*
 * Replacement for the API-documentation annotations the REST files use (a variant no registry serves):
 * the values a model member allows, as the allowableValues of ApiModelProperty. Documentation only; nothing reads it at run time.
 */
package com.wordnik.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ApiAllowableValues
{
	String[] list() default {};
}
