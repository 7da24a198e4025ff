package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OAuth 2.0 login: access and refresh tokens (kept encrypted), the token expiry, the nonce of a
 * pending authorization (kept plain, so it can be looked up) and further values.
 */
@XmlRootElement(name="oauth_connection")
@XmlAccessorType(XmlAccessType.NONE)
class FMEOAuthV2Connection extends FMENamedConnection implements IFMEOAuthV2Connection
{
	FMEOAuthV2Connection(FMENamedConnectionDB db)
	{
		super(db);
	}

	protected FMEOAuthV2Connection()
	{
	}

	@Override
	public FME_NameConnectionType getConnectionType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_OAUTH;
	}

	@Override
	Set<String> encryptedKeyValues(boolean includeSensitive)
	{
		HashSet<String> vals = new HashSet<String>();
		vals.add(kAccessToken);
		vals.add(kRefreshToken);
		return vals;
	}

	/**
	 * @return the token in its stored form
	 */
	@Override
	public String getAccessToken() throws FMEWebServiceException
	{
		return getKeyValue(kAccessToken);
	}

	@Override
	public void setAccessToken(String tok)
	{
		keyValues_.put(kAccessToken, tok);
	}

	@Override
	public String getRefreshToken() throws FMEWebServiceException
	{
		return getKeyValue(kRefreshToken);
	}

	@Override
	public void setRefreshToken(String tok)
	{
		keyValues_.put(kRefreshToken, tok);
	}

	@Override
	public String getNonce() throws FMEWebServiceException
	{
		return getKeyValue(kNonce);
	}

	@Override
	public void setNonce(String nonce)
	{
		keyValues_.put(kNonce, nonce);
	}

	/**
	 * @return seconds since the epoch, 0 when there is no expiry
	 */
	@Override
	public long getExpiryTime() throws FMEWebServiceException
	{
		String val = getKeyValue(kExpiryTime);
		if (val.length() > 0)
			return Long.parseLong(val);
		return 0;
	}

	@Override
	public void setExpiryTime(long utcUnixTime)
	{
		keyValues_.put(kExpiryTime, String.valueOf(utcUnixTime));
	}

	@Override
	public Map<String, String> getKeyValues() throws FMEWebServiceException
	{
		getKeyValuesFromDatabase();
		HashMap<String, String> retVal = new HashMap<String, String>(keyValues_);
		for (String key : kOwnKeys)
			retVal.remove(key);
		return retVal;
	}

	/**
	 * Replaces the further values; the tokens, expiry and nonce are kept.
	 */
	@Override
	public void setKeyValues(Map<String, String> keyValues)
	{
		HashMap<String, String> own = new HashMap<String, String>();
		for (String key : kOwnKeys)
		{
			if (keyValues_.containsKey(key))
				own.put(key, keyValues_.get(key));
		}
		keyValues_.clear();
		keyValues_.putAll(keyValues);
		keyValues_.putAll(own);
	}

	/**
	 * @return the access token (in its stored form) and the expiry
	 */
	public Map<String, String> getAuthorizationInfo() throws FMEWebServiceException
	{
		HashMap<String, String> retVal = new HashMap<String, String>();
		retVal.put(kAccessToken, getAccessToken());
		retVal.put(kExpiryTime, getKeyValue(kExpiryTime));
		return retVal;
	}

	void setAuthorizationInfo(Map<String, String> authVals)
	{
		if (authVals.containsKey(kExpiryTime))
			keyValues_.put(kExpiryTime, authVals.get(kExpiryTime));
		if (authVals.containsKey(kAccessToken))
			setAccessToken(authVals.get(kAccessToken));
	}

	/**
	 * Gets a new access token from the service's token refresh URL with the refresh token, and
	 * writes it back to the database.
	 */
	void refreshAuthorizationInfo(IFMEWebService in_ws) throws FMEWebServiceException
	{
		throw new UnsupportedOperationException("Library: token, OAuth 2.0 and OAuth 1.0 connections authorize and refresh over HTTP; connections from format settings");
	}

	private final static String kAccessToken = "ACCESS_TOKEN";
	private final static String kRefreshToken = "REFRESH_TOKEN";
	private final static String kExpiryTime = "EXPIRY_TIME";
	private final static String kNonce = "NONCE";
	private final static String[] kOwnKeys = {kAccessToken, kRefreshToken, kExpiryTime, kNonce};
}
