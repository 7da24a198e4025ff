/*
 * Ordered list of parameter views. create maps each server parameter through ParameterFactory in
 * the collection's iteration order, and an empty collection gives an empty list.
 */
package COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.fmeserver.api.IFMEParameter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * The published parameters of a workspace, in the order the workspace declares them.
 */
public class ParametersList extends ArrayList<BasicParameter>
{
	private static final long serialVersionUID = 1L;

	public static ParametersList create(Collection<IFMEParameter> parameters)
	{
		ParametersList list = new ParametersList();
		for (IFMEParameter parameter : parameters)
			list.add(ParameterFactory.createParameter(parameter));
		return list;
	}
}
