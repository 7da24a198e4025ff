/*
 * Holds the OAuth 1.0 settings of a web service: the consumer key and secret plus the request
 * token, access token, authorization and callback URLs, each a plain string defaulting to empty.
 * The getters and setters only read and write those fields, and the copy constructor clones them
 * after the base copy. isComplete and hasPlaceHolderData let the base class tell whether the
 * definition is usable or still carries an export placeholder.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

/**
 * A web service logged in to with OAuth 1.0.
 */
class FMEOAuthV1WebService extends FMEWebService implements IFMEOAuthV1WebService
{
	private String consumerKey_ = "";
	private String consumerSecret_ = "";
	private String requestTokenURL_ = "";
	private String accessTokenURL_ = "";
	private String authorizationURL_ = "";
	private String callbackURL_ = "";

	FMEOAuthV1WebService()
	{
	}

	/**
	 * Strings are immutable, so copying the references gives the new service values that later
	 * setter calls on either object cannot change.
	 */
	FMEOAuthV1WebService(FMEOAuthV1WebService ws)
	{
		super(ws);
		consumerKey_ = ws.consumerKey_;
		consumerSecret_ = ws.consumerSecret_;
		requestTokenURL_ = ws.requestTokenURL_;
		accessTokenURL_ = ws.accessTokenURL_;
		authorizationURL_ = ws.authorizationURL_;
		callbackURL_ = ws.callbackURL_;
	}

	@Override
	public FME_NameConnectionType getServiceType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_OAUTHV1;
	}

	@Override
	public String getConsumerKey()
	{
		return consumerKey_;
	}

	@Override
	public void setConsumerKey(String key)
	{
		consumerKey_ = key;
	}

	@Override
	public String getConsumerSecret()
	{
		return consumerSecret_;
	}

	@Override
	public void setConsumerSecret(String secret)
	{
		consumerSecret_ = secret;
	}

	@Override
	public String getRequestTokenURL()
	{
		return requestTokenURL_;
	}

	@Override
	public void setRequestTokenURL(String url)
	{
		requestTokenURL_ = url;
	}

	@Override
	public String getAccessTokenURL()
	{
		return accessTokenURL_;
	}

	@Override
	public void setAccessTokenURL(String url)
	{
		accessTokenURL_ = url;
	}

	@Override
	public String getAuthorizationURL()
	{
		return authorizationURL_;
	}

	@Override
	public void setAuthorizationURL(String url)
	{
		authorizationURL_ = url;
	}

	@Override
	public String getCallbackURL()
	{
		return callbackURL_;
	}

	@Override
	public void setCallbackURL(String url)
	{
		callbackURL_ = url;
	}

	/**
	 * The consumer key and secret and the three URLs of the OAuth 1.0 dance are needed.
	 */
	@Override
	public boolean isComplete()
	{
		// The callback URL is not checked, so a service with an empty callback still counts as
		// complete; the name comes from the base class.
		return !isParameterMissing(getName()) && !isParameterMissing(consumerKey_) && !isParameterMissing(consumerSecret_)
				&& !isParameterMissing(requestTokenURL_) && !isParameterMissing(accessTokenURL_) && !isParameterMissing(authorizationURL_);
	}

	/**
	 * The consumer secret is the only secret.
	 */
	@Override
	boolean hasPlaceHolderData()
	{
		return FMENamedConnectionUtils.kPlaceHolderString.equals(consumerSecret_);
	}
}
