/*
 * Database family service; its parameter list is looked up by its own name, which matches
 * FMEDatabaseConnection's family name, so a connection and its service see the same parameters.
 */
package COM.elrolix.fmewebservices;

import java.util.List;

/**
 * A database format family as a service. Its parameters are the family's, read from the
 * *connection.fmi files.
 */
class FMEDatabaseService extends FMENamedConnectionService
{
	FMEDatabaseService()
	{
	}

	@Override
	public List<IFMEConnectionParameter> getConnectionParameters()
	{
		return FMEDatabaseFileReader.getParametersForFamily(getName());
	}
}
