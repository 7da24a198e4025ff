/*
 * Replacement for the maker's marshaling library: the members of one object of a request body, as
 * an IObjectFactory sees them before it picks the class to create.
 */
package COM.elrolix.web.marshaling.reader;

public interface IObjectReader
{
	/** @return the member converted to the given type, or null when it is absent or null */
	<T> T getValueAs(String name, Class<T> type);
}
