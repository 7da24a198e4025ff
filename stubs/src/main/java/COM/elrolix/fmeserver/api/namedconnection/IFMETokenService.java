/*
 * Stand-in for the server core's Java API (named connections): a web service whose connections get
 * an access token by posting their settings to a token URL.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.IFMEParameter;

public interface IFMETokenService extends IFMEWebService
{
	String getAccessTokenURL();

	/**
	 * @return each connection setting's key with its GUI line, in order
	 */
	Map<String, String> getKeyDefinitions();

	/**
	 * @return the connection settings as parameters, in the order of getKeyDefinitions()
	 */
	List<IFMEParameter> getParameters();

	String getAccessTokenRequestFormat();

	String getAccessTokenResponseFormat();

	String getExpiryTimeResponseFormat();

	String getAuthorizationHeaderFormat();

	FMETimeType getExpiryTimeType();

	String getExpiryTimeFormat();

	Map<String, String> getAccessTokenHeaders();

	boolean supportHeaderAuthorization();

	boolean supportQueryStringAuthorization();

	String getApiTokenItemName();
}
