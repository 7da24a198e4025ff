/*
 * Stand-in server core: the manager of engine and queue nodes. Queue nodes are kept and tested by
 * StandInQueueNodes; other calls are refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.management.transformation.IFMETransformationConfigurationManager;

public final class StandInTransformationConfigurationManager
{
	private static final IFMETransformationConfigurationManager instance_ = StandInProxy.of(IFMETransformationConfigurationManager.class, new StandInQueueNodes());

	private StandInTransformationConfigurationManager()
	{
	}

	public static IFMETransformationConfigurationManager get()
	{
		return instance_;
	}
}
