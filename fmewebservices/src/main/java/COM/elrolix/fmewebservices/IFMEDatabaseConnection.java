/*
 * A connection that holds a format family's parameter values, keyed by parameter name; the family
 * is the connection's service name.
 */
package COM.elrolix.fmewebservices;

import java.util.Map;

/**
 * A connection to a database format family: the family's parameters and their values.
 */
public interface IFMEDatabaseConnection extends IFMENamedConnection
{
	Map<String, String> getNameValues() throws FMEWebServiceException;

	void setNameValues(Map<String, String> nameValues);

	/**
	 * @return the format family, which is the connection's service name
	 */
	String getFamilyName();
}
