/*
 * Stand-in for the server core's Java API: a workspace stored in a repository.
 */
package COM.elrolix.fmeserver.api;

import java.util.Collection;

public interface IFMEWorkspace
{
	IFMEPropertyAccessor getPropertyAccessor();

	Collection<? extends IFMEDataset> getDestinationDatasets();

	Collection<IFMEParameter> getParameters();
}
