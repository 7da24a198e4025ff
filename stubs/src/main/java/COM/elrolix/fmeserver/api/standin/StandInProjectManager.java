/*
 * Stand-in server core: the manager of projects. Projects are created, stored, updated and tested by
 * StandInProjects; other calls are refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.project.IFMEProjectManager;

public final class StandInProjectManager
{
	private static final IFMEProjectManager instance_ = StandInProxy.of(IFMEProjectManager.class, new StandInProjects());

	private StandInProjectManager()
	{
	}

	public static IFMEProjectManager get()
	{
		return instance_;
	}
}
