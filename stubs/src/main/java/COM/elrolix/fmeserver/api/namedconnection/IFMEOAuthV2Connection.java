/*
 * Stand-in for the server core's Java API (named connections): an OAuth 2.0 web connection, its
 * tokens, expiry (seconds since the epoch, 0 = never), nonce and other settings.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Map;

public interface IFMEOAuthV2Connection extends IFMENamedConnection
{
	String getAccessToken();

	String getRefreshToken();

	long getExpiryTime();

	String getNonce();

	Map<String, String> getKeyValues();
}
