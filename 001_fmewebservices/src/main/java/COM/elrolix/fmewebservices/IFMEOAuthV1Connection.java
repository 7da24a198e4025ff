package COM.elrolix.fmewebservices;

/**
 * A connection to an OAuth 1.0 web service.
 */
public interface IFMEOAuthV1Connection extends IFMENamedConnection
{
	String getAccessToken() throws FMEWebServiceException;

	void setAccessToken(String tok);

	String getAccessTokenSecret() throws FMEWebServiceException;

	void setAccessTokenSecret(String secret);
}
