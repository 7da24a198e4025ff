/*
 * Replacement for the maker's marshaling library: marks an IObjectFactory and names the (interface or
 * abstract) types whose values it creates while a request body is read.
 */
package COM.elrolix.web.marshaling.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityFactory
{
	Class<?>[] classes();
}
