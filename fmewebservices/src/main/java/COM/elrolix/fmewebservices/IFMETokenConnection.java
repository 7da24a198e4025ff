/*
 * Holds a token service connection's token, expiry and parameter values, and builds from them the
 * header, the query string or the full set of authorization values.
 */
package COM.elrolix.fmewebservices;

import java.util.Map;

/**
 * A connection to a token service.
 */
public interface IFMETokenConnection extends IFMENamedConnection
{
	/**
	 * @return the token in its stored form
	 */
	String getAccessToken() throws FMEWebServiceException;

	void setAccessToken(String tok);

	/**
	 * @return the expiry in seconds since the epoch, 0 for none
	 */
	long getExpiryTime() throws FMEWebServiceException;

	/**
	 * Passing 0 clears the expiry, matching what getExpiryTime reports for none.
	 */
	void setExpiryTime(long utcUnixTime);

	/**
	 * @return the parameter values, without the token and expiry
	 */
	Map<String, String> getKeyValues() throws FMEWebServiceException;

	void setKeyValues(Map<String, String> keyValues);

	Map<String, String> getAuthorizationHeader() throws FMEWebServiceException;

	Map<String, String> getAuthorizationQueryString() throws FMEWebServiceException;

	Map<String, String> getAuthorizationInfo() throws FMEWebServiceException;
}
