/*
 * Declares the client credentials, endpoint URLs, request formats, headers and prior client values
 * of an OAuth 2.0 service. The parser writes each as its own element, encrypting only the client
 * secret and each prior client secret.
 */
package COM.elrolix.fmewebservices;

import java.util.List;
import java.util.Map;

/**
 * A web service logged in to with OAuth 2.0.
 */
public interface IFMEOAuthV2WebService extends IFMEWebService
{
	String getClientID();

	void setClientID(String clientID);

	String getClientSecret();

	void setClientSecret(String clientSecret);

	String getAuthorizationURL();

	void setAuthorizationURL(String url);

	String getAuthCodeForTokenURL();

	void setAuthCodeForTokenURL(String url);

	String getTokenRefreshURL();

	void setTokenRefreshURL(String url);

	String getTokenRefreshRequestFormat();

	void setTokenRefreshRequestFormat(String format);

	String getRedirectURI();

	void setRedirectURI(String uri);

	String getApiTokenItemName();

	void setApiTokenItemName(String itemName);

	String getUserAgent();

	void setUserAgent(String userAgent);

	boolean supportHeaderAuthorization();

	void setSupportHeaderAuthorization(boolean support);

	boolean supportQueryStringAuthorization();

	void setSupportQueryStringAuthorization(boolean support);

	/**
	 * The parser writes this as "true" or "false" and reads any other text as false.
	 */
	boolean clientSecretRequired();

	void setClientSecretRequired(boolean required);

	Map<String, String> getAuthCodeForTokenHeaders();

	void setAuthCodeForTokenHeaders(Map<String, String> headers);

	Map<String, String> getTokenRefreshHeaders();

	void setTokenRefreshHeaders(Map<String, String> headers);

	/**
	 * @return client ids used before the current one (connections made with them still refresh)
	 */
	List<String> getPriorClientIDs();

	void setPriorClientIDs(List<String> ids);

	/**
	 * The parser reads and writes the three prior lists independently, so any pairing of an id
	 * with its secret and state depends on callers keeping the lists in step by position.
	 */
	List<String> getPriorClientSecrets();

	void setPriorClientSecrets(List<String> secrets);

	List<String> getPriorClientStates();

	void setPriorClientStates(List<String> states);
}
