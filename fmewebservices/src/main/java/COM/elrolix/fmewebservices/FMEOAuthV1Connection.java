/*
 * Stores an OAuth 1.0 access token and its secret as key values. getAuthorizationHeader decrypts
 * both with the owner's key and joins them with the service's consumer key and secret to build the
 * signed header.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OAuth 1.0 login: the access token and its secret, both kept encrypted.
 */
@XmlRootElement(name="oauthv1_connection")
@XmlAccessorType(XmlAccessType.NONE)
class FMEOAuthV1Connection extends FMENamedConnection implements IFMEOAuthV1Connection
{
	FMEOAuthV1Connection(FMENamedConnectionDB db)
	{
		super(db);
	}

	protected FMEOAuthV1Connection()
	{
	}

	@Override
	public FME_NameConnectionType getConnectionType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_OAUTHV1;
	}

	@Override
	Set<String> encryptedKeyValues(boolean includeSensitive)
	{
		// Both keys are listed whatever the flag is, so both count as secrets: left out of XML as
		// the placeholder unless sensitive data is included.
		HashSet<String> vals = new HashSet<String>();
		vals.add(kAccessToken);
		vals.add(kAccessTokenSecret);
		return vals;
	}

	@Override
	public String getAccessToken() throws FMEWebServiceException
	{
		return getKeyValue(kAccessToken);
	}

	@Override
	public void setAccessToken(String tok)
	{
		// Stored as given, without loading first, and a later first load keeps this value over the
		// stored one; getAuthorizationHeader decrypts it with the owner's key, so it must be given
		// encrypted with that key. The same holds for the secret.
		keyValues_.put(kAccessToken, tok);
	}

	@Override
	public String getAccessTokenSecret() throws FMEWebServiceException
	{
		return getKeyValue(kAccessTokenSecret);
	}

	@Override
	public void setAccessTokenSecret(String secret)
	{
		keyValues_.put(kAccessTokenSecret, secret);
	}

	/**
	 * Signs a request to the service with its consumer key and secret and this connection's token
	 * and secret.
	 *
	 * @param url the request URL; the items of a query string in it are signed with urlParameters
	 * @param httpMethod GET, POST, ...
	 * @param urlParameters parameters that go into the URL's query string
	 * @param bodyParameters form parameters of the body
	 * @return the OAuth Authorization header value
	 */
	@Override
	public String getAuthorizationHeader(String url, String httpMethod, Map<String, String> urlParameters,
			Map<String, String> bodyParameters) throws FMEWebServiceException
	{
		// Throws when the service is missing; the cast also requires the service to be an OAuth
		// 1.0 one.
		IFMEOAuthV1WebService ws = (IFMEOAuthV1WebService)getRequiredService();
		IFMEEncryptionKeyAccessor key = FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(getOwnerName());
		// The consumer key and secret are passed on as the service returns them; only the
		// connection's own values are decrypted here.
		FMEOAuthV1Request request = new FMEOAuthV1Request(ws.getConsumerKey(), ws.getConsumerSecret(),
				FMENamedConnectionUtils.AESdecryptData(getAccessToken(), key), FMENamedConnectionUtils.AESdecryptData(getAccessTokenSecret(), key));
		request.setURL(url);
		request.setHttpMethod(httpMethod);
		// Null parameter maps are skipped, so a request can carry only URL or only body
		// parameters.
		if (urlParameters != null)
		{
			for (Map.Entry<String, String> p : urlParameters.entrySet())
				request.setUrlParameter(p.getKey(), p.getValue());
		}
		if (bodyParameters != null)
		{
			for (Map.Entry<String, String> p : bodyParameters.entrySet())
				request.setBodyParameter(p.getKey(), p.getValue());
		}
		return request.getAuthorizationHeader();
	}

	private final static String kAccessToken = "ACCESS_TOKEN";
	private final static String kAccessTokenSecret = "ACCESS_TOKEN_SECRET";
}
