/*
 * Replacement for the maker's marshaling library: creates the values of interface or abstract types
 * (named by its EntityFactory annotation) while a request body is read; the reader then fills in the
 * created object's members.
 */
package COM.elrolix.web.marshaling.reader;

public interface IObjectFactory
{
	/**
	 * @param type the type the value must have
	 * @param container the object the value goes into
	 */
	boolean isInstantiable(Class<?> type, Object container, IObjectReader reader);

	Object createObject(Class<?> type, Object container, IObjectReader reader);

	boolean isInstantiable(Class<?> type, Object container, IArrayReader reader);

	Object createArray(Class<?> type, Object container, IArrayReader reader);
}
