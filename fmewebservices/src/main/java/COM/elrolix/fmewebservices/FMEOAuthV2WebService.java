/*
 * Holds an OAuth 2.0 service definition: client credentials, the authorization and token
 * endpoints, the refresh request template and its headers, how the token is placed on API calls,
 * and lists of prior client ids, secrets and states. Scalar fields are plain get/set. Map and list
 * fields are copied both on the way in and on the way out, so a caller never shares the service's
 * own collections. isComplete and hasPlaceHolderData report to the base class whether the
 * definition is usable and whether it still holds an export placeholder.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A web service logged in to with OAuth 2.0. The client secret and prior client secrets are its
 * secrets.
 */
class FMEOAuthV2WebService extends FMEWebService implements IFMEOAuthV2WebService
{
	private String clientID_ = "";
	private String clientSecret_ = "";
	private String authorizationURL_ = "";
	private String authCodeForTokenURL_ = "";
	private String tokenRefreshURL_ = "";
	private String tokenRefreshRequestFormat_ = "";
	private String redirectURI_ = "";
	private String apiTokenItemName_ = "";
	private String userAgent_ = "";
	private boolean supportHeaderAuthorization_ = false;
	private boolean supportQueryStringAuthorization_ = false;
	/**
	 * Defaults to true, so a new service needs a client secret until this is turned off.
	 */
	private boolean clientSecretRequired_ = true;
	/**
	 * Insertion-ordered; the getter hands out a HashMap copy.
	 */
	private Map<String, String> authCodeForTokenHeaders_ = new LinkedHashMap<String, String>();
	private Map<String, String> tokenRefreshHeaders_ = new LinkedHashMap<String, String>();
	private List<String> priorClientIDs_ = new ArrayList<String>();
	private List<String> priorClientSecrets_ = new ArrayList<String>();
	private List<String> priorClientStates_ = new ArrayList<String>();

	FMEOAuthV2WebService()
	{
	}

	FMEOAuthV2WebService(FMEOAuthV2WebService ws)
	{
		super(ws);
		clientID_ = ws.clientID_;
		clientSecret_ = ws.clientSecret_;
		authorizationURL_ = ws.authorizationURL_;
		authCodeForTokenURL_ = ws.authCodeForTokenURL_;
		tokenRefreshURL_ = ws.tokenRefreshURL_;
		tokenRefreshRequestFormat_ = ws.tokenRefreshRequestFormat_;
		redirectURI_ = ws.redirectURI_;
		apiTokenItemName_ = ws.apiTokenItemName_;
		userAgent_ = ws.userAgent_;
		supportHeaderAuthorization_ = ws.supportHeaderAuthorization_;
		supportQueryStringAuthorization_ = ws.supportQueryStringAuthorization_;
		clientSecretRequired_ = ws.clientSecretRequired_;
		// The collections go through the setters, so the new service gets its own copies instead
		// of sharing ws's maps and lists.
		setAuthCodeForTokenHeaders(ws.authCodeForTokenHeaders_);
		setTokenRefreshHeaders(ws.tokenRefreshHeaders_);
		setPriorClientIDs(ws.priorClientIDs_);
		setPriorClientSecrets(ws.priorClientSecrets_);
		setPriorClientStates(ws.priorClientStates_);
	}

	@Override
	public FME_NameConnectionType getServiceType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_OAUTH;
	}

	@Override
	public String getClientID()
	{
		return clientID_;
	}

	@Override
	public void setClientID(String clientID)
	{
		clientID_ = clientID;
	}

	@Override
	public String getClientSecret()
	{
		return clientSecret_;
	}

	@Override
	public void setClientSecret(String clientSecret)
	{
		clientSecret_ = clientSecret;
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
	public String getAuthCodeForTokenURL()
	{
		return authCodeForTokenURL_;
	}

	@Override
	public void setAuthCodeForTokenURL(String url)
	{
		authCodeForTokenURL_ = url;
	}

	@Override
	public String getTokenRefreshURL()
	{
		return tokenRefreshURL_;
	}

	@Override
	public void setTokenRefreshURL(String url)
	{
		tokenRefreshURL_ = url;
	}

	@Override
	public String getTokenRefreshRequestFormat()
	{
		return tokenRefreshRequestFormat_;
	}

	@Override
	public void setTokenRefreshRequestFormat(String format)
	{
		tokenRefreshRequestFormat_ = format;
	}

	@Override
	public String getRedirectURI()
	{
		return redirectURI_;
	}

	@Override
	public void setRedirectURI(String uri)
	{
		redirectURI_ = uri;
	}

	@Override
	public String getApiTokenItemName()
	{
		return apiTokenItemName_;
	}

	@Override
	public void setApiTokenItemName(String itemName)
	{
		apiTokenItemName_ = itemName;
	}

	@Override
	public String getUserAgent()
	{
		return userAgent_;
	}

	@Override
	public void setUserAgent(String userAgent)
	{
		userAgent_ = userAgent;
	}

	@Override
	public boolean supportHeaderAuthorization()
	{
		return supportHeaderAuthorization_;
	}

	@Override
	public void setSupportHeaderAuthorization(boolean support)
	{
		supportHeaderAuthorization_ = support;
	}

	@Override
	public boolean supportQueryStringAuthorization()
	{
		return supportQueryStringAuthorization_;
	}

	@Override
	public void setSupportQueryStringAuthorization(boolean support)
	{
		supportQueryStringAuthorization_ = support;
	}

	@Override
	public boolean clientSecretRequired()
	{
		return clientSecretRequired_;
	}

	@Override
	public void setClientSecretRequired(boolean required)
	{
		clientSecretRequired_ = required;
	}

	@Override
	public Map<String, String> getAuthCodeForTokenHeaders()
	{
		// The caller gets a HashMap copy, so changes it makes, such as adding default headers, do
		// not reach the stored headers; the copy's iteration order need not follow insertion
		// order.
		return new HashMap<String, String>(authCodeForTokenHeaders_);
	}

	@Override
	public void setAuthCodeForTokenHeaders(Map<String, String> headers)
	{
		// null leaves no headers; otherwise the map is copied and keeps the caller's order.
		authCodeForTokenHeaders_ = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(headers);
	}

	@Override
	public Map<String, String> getTokenRefreshHeaders()
	{
		return new HashMap<String, String>(tokenRefreshHeaders_);
	}

	@Override
	public void setTokenRefreshHeaders(Map<String, String> headers)
	{
		// Same rule as the authorization-code headers: null leaves none, and anything else is
		// copied in order.
		tokenRefreshHeaders_ = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(headers);
	}

	@Override
	public List<String> getPriorClientIDs()
	{
		// A copy, so callers cannot change the stored list.
		return new ArrayList<String>(priorClientIDs_);
	}

	@Override
	public void setPriorClientIDs(List<String> ids)
	{
		// null gives an empty list; order and duplicates are kept as given.
		priorClientIDs_ = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
	}

	@Override
	public List<String> getPriorClientSecrets()
	{
		return new ArrayList<String>(priorClientSecrets_);
	}

	@Override
	public void setPriorClientSecrets(List<String> secrets)
	{
		priorClientSecrets_ = secrets == null ? new ArrayList<String>() : new ArrayList<String>(secrets);
	}

	@Override
	public List<String> getPriorClientStates()
	{
		return new ArrayList<String>(priorClientStates_);
	}

	@Override
	public void setPriorClientStates(List<String> states)
	{
		priorClientStates_ = states == null ? new ArrayList<String>() : new ArrayList<String>(states);
	}

	/**
	 * The client id, the authorization and token URLs, and the client secret when the service
	 * requires one, are needed.
	 */
	@Override
	public boolean isComplete()
	{
		// The token refresh URL and redirect URI are not checked; e.g. with clientSecretRequired_
		// false and an empty secret, the service is complete once the name, client id and both
		// URLs are set.
		return !isParameterMissing(getName()) && !isParameterMissing(clientID_) && !isParameterMissing(authorizationURL_)
				&& !isParameterMissing(authCodeForTokenURL_) && (!clientSecretRequired_ || !isParameterMissing(clientSecret_));
	}

	@Override
	boolean hasPlaceHolderData()
	{
		// One placeholder anywhere among the prior secrets is enough for true, even when the
		// current secret is real.
		return FMENamedConnectionUtils.kPlaceHolderString.equals(clientSecret_)
				|| priorClientSecrets_.contains(FMENamedConnectionUtils.kPlaceHolderString);
	}
}
