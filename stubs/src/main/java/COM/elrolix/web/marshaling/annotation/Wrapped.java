/*
 * Replacement for the maker's marshaling library: in element-based output, wraps a collection's items
 * in one element, each item under the child name. JSON writes collections as arrays and ignores it.
 */
package COM.elrolix.web.marshaling.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import COM.elrolix.webservices.SyntaxDialect;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface Wrapped
{
	String child();

	SyntaxDialect dialect() default SyntaxDialect.CollectionWrapped;
}
