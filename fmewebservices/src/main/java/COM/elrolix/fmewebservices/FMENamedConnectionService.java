/*
 * Base for the service types, holding a name and a list of connection parameters. Subclasses add
 * parameters through the package-private adder, while callers only see a read-only view.
 */
package COM.elrolix.fmewebservices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds what every kind of service has: its name and the parameters of its connections.
 */
abstract class FMENamedConnectionService implements IFMENamedConnectionService
{
	private String name_ = "";
	private List<IFMEConnectionParameter> connectionParameters_ = new ArrayList<IFMEConnectionParameter>();

	FMENamedConnectionService()
	{
	}

	/**
	 * Copy constructor. The parameters are shared, the list is not.
	 */
	FMENamedConnectionService(FMENamedConnectionService service)
	{
		name_ = service.getName();
		// Goes through the source's getters, so the read-only view is copied into a list of this
		// object's own.
		connectionParameters_.addAll(service.getConnectionParameters());
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public void setName(String name)
	{
		name_ = name;
	}

	/**
	 * @return the parameters, read-only
	 */
	@Override
	public List<IFMEConnectionParameter> getConnectionParameters()
	{
		// A view and not a copy, so it shows parameters added later.
		return Collections.unmodifiableList(connectionParameters_);
	}

	void addConnectionParameter(IFMEConnectionParameter parameter)
	{
		connectionParameters_.add(parameter);
	}
}
