/*
 * Holds the tokens, expiry, pending nonce and other values of an OAuth 2.0 connection, and hands
 * the access token out as a header or a query string item, whichever the service allows.
 */
package COM.elrolix.fmewebservices;

import java.util.Map;

/**
 * A connection to an OAuth 2.0 web service.
 */
public interface IFMEOAuthV2Connection extends IFMENamedConnection
{
	String getAccessToken() throws FMEWebServiceException;

	void setAccessToken(String tok);

	String getRefreshToken() throws FMEWebServiceException;

	void setRefreshToken(String tok);

	/**
	 * @return the nonce of a pending authorization, kept unencrypted
	 */
	String getNonce() throws FMEWebServiceException;

	void setNonce(String nonce);

	long getExpiryTime() throws FMEWebServiceException;

	void setExpiryTime(long utcUnixTime);

	/**
	 * @return the other values, without the tokens, expiry and nonce
	 */
	Map<String, String> getKeyValues() throws FMEWebServiceException;

	/**
	 * Tokens, expiry and nonce have their own setters and are not part of this map.
	 */
	void setKeyValues(Map<String, String> keyValues);

	/**
	 * @return the header that carries the access token (refreshed first when missing or expired),
	 *         empty when the service does not allow header authorization
	 */
	Map<String, String> getAuthorizationHeader() throws FMEWebServiceException;

	/**
	 * @return the query string item that carries the access token (refreshed first when missing or
	 *         expired), empty when the service does not allow query string authorization
	 */
	Map<String, String> getAuthorizationQueryString() throws FMEWebServiceException;
}
