/*
 * Stand-in server core: the manager of user accounts, roles, tokens and permissions. No REST job of
 * the stand-in uses it, so every call is refused as not served by the stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.management.security.IFMESecurityManager;

public final class StandInSecurityManager
{
	private static final IFMESecurityManager instance_ = StandInProxy.of(IFMESecurityManager.class, null);

	private StandInSecurityManager()
	{
	}

	public static IFMESecurityManager get()
	{
		return instance_;
	}
}
