/*
 * Stand-in for the server core's Java API (named connections): a database connection, its
 * settings as name/value pairs.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.HashMap;
import java.util.Map;

public class FMEDatabaseConnection extends FMEAbstractNamedConnection implements IFMEDatabaseConnection
{
	private final Map<String, String> nameValues_;

	public FMEDatabaseConnection(String id, String owner, String name, String family, Map<String, String> nameValues)
	{
		super(id, owner, name, family);
		nameValues_ = nameValues == null ? new HashMap<String, String>() : new HashMap<String, String>(nameValues);
	}

	@Override
	public FMENamedConnectionType getType()
	{
		return FMENamedConnectionType.DATABASE;
	}

	@Override
	public Map<String, String> getNameValues()
	{
		return new HashMap<String, String>(nameValues_);
	}
}
