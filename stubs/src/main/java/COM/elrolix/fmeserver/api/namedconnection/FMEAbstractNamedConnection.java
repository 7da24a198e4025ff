/*
 * Stand-in for the server core's Java API (named connections): what every kind of connection
 * holds. The id and family can be set by the store that keeps the connection.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public abstract class FMEAbstractNamedConnection implements IFMENamedConnection
{
	private String id_;
	private final String owner_;
	private final String name_;
	private String family_;

	protected FMEAbstractNamedConnection(String id, String owner, String name, String family)
	{
		id_ = id;
		owner_ = owner;
		name_ = name;
		family_ = family;
	}

	@Override
	public String getID()
	{
		return id_;
	}

	public void setID(String id)
	{
		id_ = id;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getOwner()
	{
		return owner_;
	}

	@Override
	public String getFamily()
	{
		return family_;
	}

	public void setFamily(String family)
	{
		family_ = family;
	}
}
