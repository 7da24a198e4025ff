/*
 * Stand-in for the server core's Java API (named connections): a stored connection, named, owned,
 * and belonging to a family (a database format family or a web service).
 */
package COM.elrolix.fmeserver.api.namedconnection;

public interface IFMENamedConnection
{
	String getID();

	String getName();

	String getOwner();

	/**
	 * @return the database format family or the web service name
	 */
	String getFamily();

	FMENamedConnectionType getType();
}
