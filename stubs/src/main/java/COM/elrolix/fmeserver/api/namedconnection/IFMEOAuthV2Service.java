/*
 * Stand-in for the server core's Java API (named connections): an OAuth 2.0 web service.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.List;
import java.util.Map;

public interface IFMEOAuthV2Service extends IFMEWebService
{
	String getClientID();

	String getClientSecret();

	String getAuthorizationURL();

	String getAuthCodeForTokenURL();

	String getTokenRefreshURL();

	String getTokenRefreshRequestFormat();

	String getRedirectURI();

	boolean supportHeaderAuthorization();

	boolean supportQueryStringAuthorization();

	boolean clientSecretRequired();

	String getApiTokenItemName();

	String getUserAgent();

	Map<String, String> getAuthCodeForTokenHeaders();

	Map<String, String> getTokenRefreshHeaders();

	List<String> getPriorClientIDs();

	List<String> getPriorClientSecrets();

	List<String> getPriorClientStates();
}
