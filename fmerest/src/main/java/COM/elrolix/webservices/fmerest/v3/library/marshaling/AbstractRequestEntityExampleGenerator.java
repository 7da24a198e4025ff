package COM.elrolix.webservices.fmerest.v3.library.marshaling;

import COM.elrolix.fmeserver.api.FMEServerException;

import java.lang.reflect.Method;

/**
 * Base of the generators named by an operation's documentation: they build an example request
 * entity for the operation.
 */
public abstract class AbstractRequestEntityExampleGenerator
{
    /**
     * The example entity of the given type for an operation of a resource, or null when this
     * generator has none for that type.
     */
    protected abstract Object createEntity(Class<?> resourceClass, Method operationMethod, Class<?> dataType) throws FMEServerException;
}
