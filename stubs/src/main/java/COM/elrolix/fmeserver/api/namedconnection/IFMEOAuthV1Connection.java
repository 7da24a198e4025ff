/*
 * Stand-in for the server core's Java API (named connections): an OAuth 1.0 web connection and
 * its access token and secret.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public interface IFMEOAuthV1Connection extends IFMENamedConnection
{
	String getAccessToken();

	String getAccessTokenSecret();
}
