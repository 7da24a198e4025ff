/*
 * Replacement for the maker's marshaling library: one array of a request body, as an IObjectFactory
 * sees it (no members are called).
 */
package COM.elrolix.web.marshaling.reader;

public interface IArrayReader
{
}
