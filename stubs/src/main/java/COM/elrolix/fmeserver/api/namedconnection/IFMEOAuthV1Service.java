/*
 * Stand-in for the server core's Java API (named connections): an OAuth 1.0 web service.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public interface IFMEOAuthV1Service extends IFMEWebService
{
	String getConsumerKey();

	String getConsumerSecret();

	String getRequestTokenURL();

	String getAccessTokenURL();

	String getAuthorizationURL();

	String getCallbackURL();
}
