/*
 * Stand-in server core: the manager of user accounts, roles, tokens and permissions. Permission checks
 * on resources are answered by StandInPermissions; other calls are refused as not served by the
 * stand-in (see StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import COM.elrolix.fmeserver.api.management.security.IFMESecurityManager;

public final class StandInSecurityManager
{
	private static final IFMESecurityManager instance_ = StandInProxy.of(IFMESecurityManager.class, new StandInPermissions());

	private StandInSecurityManager()
	{
	}

	public static IFMESecurityManager get()
	{
		return instance_;
	}
}
