/*
 * Stand-in for the server core's Java API (named connections): a database connection, its
 * settings as name/value pairs.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Map;

public interface IFMEDatabaseConnection extends IFMENamedConnection
{
	Map<String, String> getNameValues();
}
