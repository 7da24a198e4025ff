/*
 * The common view of anything a connection logs in to, giving its name and the parameters its
 * connections carry values for.
 */
package COM.elrolix.fmewebservices;

import java.util.List;

/**
 * A service that named connections log in to: a database format family or a web service.
 */
public interface IFMENamedConnectionService
{
	String getName();

	void setName(String name);

	/**
	 * @return the parameters a connection to this service holds values for
	 */
	List<IFMEConnectionParameter> getConnectionParameters();
}
