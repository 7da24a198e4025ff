/*
 * Stand-in server core: the manager of job routing tags. No REST job of the stand-in uses it, so every
 * call is refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.IFMEJobRouterManager;

public final class StandInJobRouterManager
{
	private static final IFMEJobRouterManager instance_ = StandInProxy.of(IFMEJobRouterManager.class, null);

	private StandInJobRouterManager()
	{
	}

	public static IFMEJobRouterManager get()
	{
		return instance_;
	}
}
