/*
 * Stand-in for the server core's Java API (named connections): an OAuth 2.0 web service.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMEOAuthV2Service extends FMEAbstractWebService implements IFMEOAuthV2Service
{
	private final String clientID_;
	private final String clientSecret_;
	private final String authorizationURL_;
	private final String authCodeForTokenURL_;
	private final String tokenRefreshURL_;
	private final String tokenRefreshRequestFormat_;
	private final String redirectURI_;
	private final boolean supportHeaderAuthorization_;
	private final boolean supportQueryStringAuthorization_;
	private final boolean clientSecretRequired_;
	private final String apiTokenItemName_;
	private final String userAgent_;
	private final Map<String, String> authCodeForTokenHeaders_;
	private final Map<String, String> tokenRefreshHeaders_;
	private final List<String> priorClientIDs_;
	private final List<String> priorClientSecrets_;
	private final List<String> priorClientStates_;

	public FMEOAuthV2Service(String name, String description, String helpURL, String sourceWebServiceName,
		boolean derived, boolean installed, String markdownDescription, String connectionDescription,
		String markdownConnectionDescription, String packagePublisher, String packageName, boolean isPackage,
		boolean verifySslCertDefault, String clientID, String clientSecret, String authorizationURL,
		String authCodeForTokenURL, String tokenRefreshURL, String tokenRefreshRequestFormat, String redirectURI,
		boolean supportHeaderAuthorization, boolean supportQueryStringAuthorization, boolean clientSecretRequired,
		String apiTokenItemName, String userAgent, Map<String, String> authCodeForTokenHeaders,
		Map<String, String> tokenRefreshHeaders, List<String> priorClientIDs, List<String> priorClientSecrets,
		List<String> priorClientStates)
	{
		super(name, description, helpURL, sourceWebServiceName, derived, installed, markdownDescription,
			connectionDescription, markdownConnectionDescription, packagePublisher, packageName, verifySslCertDefault);
		clientID_ = clientID;
		clientSecret_ = clientSecret;
		authorizationURL_ = authorizationURL;
		authCodeForTokenURL_ = authCodeForTokenURL;
		tokenRefreshURL_ = tokenRefreshURL;
		tokenRefreshRequestFormat_ = tokenRefreshRequestFormat;
		redirectURI_ = redirectURI;
		supportHeaderAuthorization_ = supportHeaderAuthorization;
		supportQueryStringAuthorization_ = supportQueryStringAuthorization;
		clientSecretRequired_ = clientSecretRequired;
		apiTokenItemName_ = apiTokenItemName;
		userAgent_ = userAgent;
		authCodeForTokenHeaders_ = copy(authCodeForTokenHeaders);
		tokenRefreshHeaders_ = copy(tokenRefreshHeaders);
		priorClientIDs_ = copy(priorClientIDs);
		priorClientSecrets_ = copy(priorClientSecrets);
		priorClientStates_ = copy(priorClientStates);
	}

	private static Map<String, String> copy(Map<String, String> map)
	{
		return map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
	}

	private static List<String> copy(List<String> list)
	{
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	@Override
	public String getClientID()
	{
		return clientID_;
	}

	@Override
	public String getClientSecret()
	{
		return clientSecret_;
	}

	@Override
	public String getAuthorizationURL()
	{
		return authorizationURL_;
	}

	@Override
	public String getAuthCodeForTokenURL()
	{
		return authCodeForTokenURL_;
	}

	@Override
	public String getTokenRefreshURL()
	{
		return tokenRefreshURL_;
	}

	@Override
	public String getTokenRefreshRequestFormat()
	{
		return tokenRefreshRequestFormat_;
	}

	@Override
	public String getRedirectURI()
	{
		return redirectURI_;
	}

	@Override
	public boolean supportHeaderAuthorization()
	{
		return supportHeaderAuthorization_;
	}

	@Override
	public boolean supportQueryStringAuthorization()
	{
		return supportQueryStringAuthorization_;
	}

	@Override
	public boolean clientSecretRequired()
	{
		return clientSecretRequired_;
	}

	@Override
	public String getApiTokenItemName()
	{
		return apiTokenItemName_;
	}

	@Override
	public String getUserAgent()
	{
		return userAgent_;
	}

	@Override
	public Map<String, String> getAuthCodeForTokenHeaders()
	{
		return copy(authCodeForTokenHeaders_);
	}

	@Override
	public Map<String, String> getTokenRefreshHeaders()
	{
		return copy(tokenRefreshHeaders_);
	}

	@Override
	public List<String> getPriorClientIDs()
	{
		return copy(priorClientIDs_);
	}

	@Override
	public List<String> getPriorClientSecrets()
	{
		return copy(priorClientSecrets_);
	}

	@Override
	public List<String> getPriorClientStates()
	{
		return copy(priorClientStates_);
	}
}
