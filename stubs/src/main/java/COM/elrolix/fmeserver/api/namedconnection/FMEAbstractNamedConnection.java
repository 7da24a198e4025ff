/*
 * Stand-in for the server core's Java API (named connections): what every kind of connection
 * holds. The id and family can be set by the store that keeps the connection.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Date;

public abstract class FMEAbstractNamedConnection implements IFMENamedConnection
{
	private final Date lastSaveDate_;
	private String id_;
	private final String owner_;
	private final String name_;
	private String family_;

	/**
	 * @param lastSaveDate when the server last saved the connection; null for one not saved yet
	 */
	protected FMEAbstractNamedConnection(Date lastSaveDate, String id, String owner, String name, String family)
	{
		lastSaveDate_ = lastSaveDate;
		id_ = id;
		owner_ = owner;
		name_ = name;
		family_ = family;
	}

	public Date getLastSaveDate()
	{
		return lastSaveDate_;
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
