/*
 * Holds the consumer credentials, the three OAuth 1.0 endpoint URLs and the callback; the parser
 * stores the consumer secret encrypted and the rest as plain text.
 */
package COM.elrolix.fmewebservices;

/**
 * A web service logged in to with OAuth 1.0.
 */
public interface IFMEOAuthV1WebService extends IFMEWebService
{
	String getConsumerKey();

	void setConsumerKey(String key);

	String getConsumerSecret();

	void setConsumerSecret(String secret);

	String getRequestTokenURL();

	void setRequestTokenURL(String url);

	String getAccessTokenURL();

	void setAccessTokenURL(String url);

	String getAuthorizationURL();

	void setAuthorizationURL(String url);

	String getCallbackURL();

	void setCallbackURL(String url);
}
