/*
 * Stand-in for the server core's Java API (named connections): the server's store of named
 * connections and the web services they log in to, as a session hands it out.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMENamedConnectionManager
{
	/**
	 * @param filter connection properties ("NAME", "OWNER", "FAMILY") and the values they must have;
	 *        an empty table lists every connection
	 */
	List<IFMENamedConnection> getNamedConnections(Hashtable<String, String> filter) throws FMEServerException;

	/**
	 * @return the connections of one database format family or web service
	 */
	List<IFMENamedConnection> getNamedConnections(String family) throws FMEServerException;

	List<IFMENamedConnection> getNamedConnections(List<FMENamedConnectionType> types) throws FMEServerException;

	/**
	 * @return the connection, or null when there is none of that name
	 */
	IFMENamedConnection getNamedConnection(String name) throws FMEServerException;

	/**
	 * Adds the connection, or replaces the one of the same name.
	 */
	void updateNamedConnection(IFMENamedConnection connection) throws FMEServerException;

	void removeNamedConnection(String name) throws FMEServerException;

	/**
	 * @param names not read
	 * @return the database format families that stored connections belong to
	 */
	Collection<String> getNamedConnectionFamilyNames(HashMap<String, String> names) throws FMEServerException;

	/**
	 * @return the web service, or null when there is none of that name
	 */
	IFMEWebService getWebService(String name) throws FMEServerException;

	/**
	 * Adds or replaces the web service; with an original name that differs, renames that service.
	 */
	void saveWebService(IFMEWebService webService, String originalName) throws FMEServerException;

	void deleteWebService(String name) throws FMEServerException;

	/**
	 * @return ACCESS_TOKEN and EXPIRY_TIME (seconds since the epoch) of a token or OAuth 2.0 connection
	 */
	Map<String, String> refreshAuthorizationInfo(String connectionName) throws FMEServerException;

	Collection<String> getWebServiceNames(List<FMEWebServiceType> types) throws FMEServerException;
}
