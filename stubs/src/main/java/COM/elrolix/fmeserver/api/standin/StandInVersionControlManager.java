/*
 * Stand-in server core: the manager of version control. No REST job of the stand-in uses it, so every
 * call is refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.IFMEVersionControlManager;

public final class StandInVersionControlManager
{
	private static final IFMEVersionControlManager instance_ = StandInProxy.of(IFMEVersionControlManager.class, null);

	private StandInVersionControlManager()
	{
	}

	public static IFMEVersionControlManager get()
	{
		return instance_;
	}
}
