/*
 * Stand-in for the server core's Java API: the factory of server sessions. It hands out the plain
 * in-memory stand-in server (COM.elrolix.fmeserver.api.standin), whose state all sessions of the JVM share.
 */
package COM.elrolix.fmeserver.api;

import COM.elrolix.fmeserver.api.standin.StandInServerSession;

public class FMEServer
{
	public static IFMEServerSession createServerSession()
	{
		return new StandInServerSession();
	}
}
