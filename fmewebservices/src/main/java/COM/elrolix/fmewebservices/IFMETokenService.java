/*
 * Declares the settings a token web service keeps: the URL that hands out tokens, the formats of
 * the token request and response, of the authorization header and of the expiry time, whether
 * header or query-string authorization is on, the headers sent with the token request, and its
 * connection parameters. Most getters are paired with a setter of the same name.
 */
package COM.elrolix.fmewebservices;

import java.util.Map;

/**
 * A web service that hands out access tokens from a token URL. Requests are authorized by a
 * header built from getAuthorizationHeaderFormat() or by a query string item.
 */
public interface IFMETokenService extends IFMEWebService
{
	String getAccessTokenURL();

	void setAccessTokenURL(String url);

	String getAccessTokenRequestFormat();

	void setAccessTokenRequestFormat(String format);

	String getAccessTokenResponseFormat();

	void setAccessTokenResponseFormat(String format);

	String getAuthorizationHeaderFormat();

	void setAuthorizationHeaderFormat(String format);

	String getApiTokenItemName();

	void setApiTokenItemName(String itemName);

	String getExpiryTimeResponseFormat();

	void setExpiryTimeResponseFormat(String format);

	FMEWSTypes.FME_TimeType getExpiryTimeType();

	String getExpiryTimeFormat();

	/**
	 * The expiry time type has no setter of its own; it is set only here, together with its
	 * format.
	 */
	void setExpiryTimeFormat(FMEWSTypes.FME_TimeType timeType, String format);

	boolean supportHeaderAuthorization();

	void setSupportHeaderAuthorization(boolean support);

	boolean supportQueryStringAuthorization();

	void setSupportQueryStringAuthorization(boolean support);

	/**
	 * @return a mutable copy of the headers sent with the token request
	 */
	Map<String, String> getAccessTokenHeaders();

	void setAccessTokenHeaders(Map<String, String> headers);

	/**
	 * Adds a connection parameter described by a GUI line.
	 */
	void addConnectionParameter(String guiLine, String defaultValue);
}
