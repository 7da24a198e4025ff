/*
 * Stand-in for the server core's Java API (named connections): a token web connection, its
 * settings and the access token with its expiry (seconds since the epoch, 0 = never).
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Map;

public interface IFMETokenConnection extends IFMENamedConnection
{
	Map<String, String> getKeyValues();

	String getAccessToken();

	long getExpiryTime();
}
