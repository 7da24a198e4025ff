/*
 * Holds the access token and token secret an OAuth 1.0 connection obtained, and signs requests
 * with them through getAuthorizationHeader.
 */
package COM.elrolix.fmewebservices;

import java.util.Map;

/**
 * A connection to an OAuth 1.0 web service.
 */
public interface IFMEOAuthV1Connection extends IFMENamedConnection
{
	String getAccessToken() throws FMEWebServiceException;

	void setAccessToken(String tok);

	String getAccessTokenSecret() throws FMEWebServiceException;

	void setAccessTokenSecret(String secret);

	/**
	 * @return the OAuth Authorization header value that signs the request
	 */
	String getAuthorizationHeader(String url, String httpMethod, Map<String, String> urlParameters,
			Map<String, String> bodyParameters) throws FMEWebServiceException;
}
