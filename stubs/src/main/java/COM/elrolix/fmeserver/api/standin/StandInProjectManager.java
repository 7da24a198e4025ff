/*
 * Stand-in server core: the manager of projects. No REST job of the stand-in uses it, so every call is
 * refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.project.IFMEProjectManager;

public final class StandInProjectManager
{
	private static final IFMEProjectManager instance_ = StandInProxy.of(IFMEProjectManager.class, null);

	private StandInProjectManager()
	{
	}

	public static IFMEProjectManager get()
	{
		return instance_;
	}
}
