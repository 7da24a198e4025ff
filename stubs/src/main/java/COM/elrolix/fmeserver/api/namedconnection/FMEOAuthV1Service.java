/*
 * Stand-in for the server core's Java API (named connections): an OAuth 1.0 web service.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.Date;

public class FMEOAuthV1Service extends FMEAbstractWebService implements IFMEOAuthV1Service
{
	private final String consumerKey_;
	private final String consumerSecret_;
	private final String requestTokenURL_;
	private final String accessTokenURL_;
	private final String authorizationURL_;
	private final String callbackURL_;

	public FMEOAuthV1Service(Date lastSaveDate, String name, String description, String helpURL,
		String sourceWebServiceName, boolean derived, boolean installed, String markdownDescription,
		String connectionDescription, String markdownConnectionDescription, String packagePublisher,
		String packageName, boolean isPackage, boolean verifySslCertDefault, String consumerKey,
		String consumerSecret, String requestTokenURL, String accessTokenURL, String authorizationURL,
		String callbackURL)
	{
		super(name, description, helpURL, sourceWebServiceName, derived, installed, markdownDescription,
			connectionDescription, markdownConnectionDescription, packagePublisher, packageName, verifySslCertDefault);
		consumerKey_ = consumerKey;
		consumerSecret_ = consumerSecret;
		requestTokenURL_ = requestTokenURL;
		accessTokenURL_ = accessTokenURL;
		authorizationURL_ = authorizationURL;
		callbackURL_ = callbackURL;
	}

	@Override
	public String getConsumerKey()
	{
		return consumerKey_;
	}

	@Override
	public String getConsumerSecret()
	{
		return consumerSecret_;
	}

	@Override
	public String getRequestTokenURL()
	{
		return requestTokenURL_;
	}

	@Override
	public String getAccessTokenURL()
	{
		return accessTokenURL_;
	}

	@Override
	public String getAuthorizationURL()
	{
		return authorizationURL_;
	}

	@Override
	public String getCallbackURL()
	{
		return callbackURL_;
	}
}
