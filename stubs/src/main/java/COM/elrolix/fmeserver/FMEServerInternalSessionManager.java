/*
 * Stand-in for the server core's Java API: connection details for an internal session, one that a
 * process on the server machine opens to the server core. The directives it fills go to
 * IFMEServerSession.init with the returned details.
 */
package COM.elrolix.fmeserver;

import java.util.HashMap;

import COM.elrolix.fmeserver.api.IFMEServerConnectionInfo;

public class FMEServerInternalSessionManager
{
	public static IFMEServerConnectionInfo getInternalInfo(String host, int port, String securityCluster,
		HashMap<String, String> directivesOut)
	{
		directivesOut.put("SESSION_TYPE", "INTERNAL");
		if (securityCluster != null && !securityCluster.isEmpty())
		{
			directivesOut.put("SECURITY_CLUSTER", securityCluster);
		}
		return new IFMEServerConnectionInfo()
		{
		};
	}
}
