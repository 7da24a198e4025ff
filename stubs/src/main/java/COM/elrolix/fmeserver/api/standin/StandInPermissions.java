/*
 * Stand-in server core: the permission checks of the security manager (see StandInSecurityManager).
 * Permissions on resources are kept in memory, shared by all sessions; none is held until the
 * stand-in grants it through grant.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandInPermissions
{
	private static final Set<String> granted_ = new HashSet<>();

	private static String key(String action, String category, String resource)
	{
		return action + '\n' + category + '\n' + resource;
	}

	/** Stand-in only: grants the action on a resource of a category. */
	public static void grant(String action, String category, String resource)
	{
		synchronized (granted_)
		{
			granted_.add(key(action, category, resource));
		}
	}

	/** Reads the directives CATEGORY and RESOURCE_NAME. */
	public boolean isPermitted(String action, Map<String, String> directives)
	{
		synchronized (granted_)
		{
			return granted_.contains(key(action, directives.get("CATEGORY"), directives.get("RESOURCE_NAME")));
		}
	}
}
