/*
 * Defines a token-issuing web service: where and how to request a token, how to find the token and
 * its expiry in the answer, and how to put the token on later requests, by header or by query
 * string. Connection parameters, each added with a GUI line and a default value, supply the values
 * for the "[NAME]" placeholders. The copy constructor and the setters keep the header map owned by
 * the service. isComplete checks only the formats the chosen options need, and hasPlaceHolderData
 * looks for an export placeholder among the encrypted parameters.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web service that hands out access tokens. Its connections hold values for the service's
 * connection parameters; "[NAME]" in the URL, request and header formats stands for the value of
 * parameter NAME and "[TOKEN]" in the header format for the access token.
 */
class FMETokenService extends FMEWebService implements IFMETokenService
{
	/**
	 * Empty means no handshake; see hasHandshake.
	 */
	private String accessTokenURL_ = "";
	private String accessTokenRequestFormat_ = "";
	private String accessTokenResponseFormat_ = "";
	private String authorizationHeaderFormat_ = "";
	private String apiTokenItemName_ = "";
	private String expiryTimeResponseFormat_ = "";
	// never null: token refresh switches on it
	private FMEWSTypes.FME_TimeType expiryTimeType_ = FMEWSTypes.FME_TimeType.FME_TIMEDURATION;
	private String expiryTimeFormat_ = "";
	private boolean supportHeaderAuthorization_ = false;
	private boolean supportQueryStringAuthorization_ = false;
	/**
	 * Never reassigned: the copy constructor and setAccessTokenHeaders fill this same map, so
	 * insertion order is kept and no caller map is shared.
	 */
	private Map<String, String> accessTokenHeaders_ = new LinkedHashMap<String, String>();

	FMETokenService()
	{
	}

	FMETokenService(FMETokenService ws)
	{
		super(ws);
		accessTokenURL_ = ws.accessTokenURL_;
		accessTokenRequestFormat_ = ws.accessTokenRequestFormat_;
		accessTokenResponseFormat_ = ws.accessTokenResponseFormat_;
		authorizationHeaderFormat_ = ws.authorizationHeaderFormat_;
		apiTokenItemName_ = ws.apiTokenItemName_;
		expiryTimeResponseFormat_ = ws.expiryTimeResponseFormat_;
		expiryTimeType_ = ws.expiryTimeType_;
		expiryTimeFormat_ = ws.expiryTimeFormat_;
		supportHeaderAuthorization_ = ws.supportHeaderAuthorization_;
		supportQueryStringAuthorization_ = ws.supportQueryStringAuthorization_;
		accessTokenHeaders_.putAll(ws.accessTokenHeaders_);
	}

	@Override
	public FME_NameConnectionType getServiceType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_TOKEN;
	}

	/**
	 * @return true if a token is fetched from the access token URL; without one the header is
	 *         built from the connection's values alone
	 */
	boolean hasHandshake()
	{
		// A service with only a header format such as "Bearer [KEY]" and an empty URL has no
		// handshake.
		return !isParameterMissing(accessTokenURL_);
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
	public String getAccessTokenRequestFormat()
	{
		return accessTokenRequestFormat_;
	}

	@Override
	public void setAccessTokenRequestFormat(String format)
	{
		accessTokenRequestFormat_ = format;
	}

	@Override
	public String getAccessTokenResponseFormat()
	{
		return accessTokenResponseFormat_;
	}

	@Override
	public void setAccessTokenResponseFormat(String format)
	{
		accessTokenResponseFormat_ = format;
	}

	@Override
	public String getAuthorizationHeaderFormat()
	{
		return authorizationHeaderFormat_;
	}

	@Override
	public void setAuthorizationHeaderFormat(String format)
	{
		authorizationHeaderFormat_ = format;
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
	public String getExpiryTimeResponseFormat()
	{
		return expiryTimeResponseFormat_;
	}

	@Override
	public void setExpiryTimeResponseFormat(String format)
	{
		expiryTimeResponseFormat_ = format;
	}

	@Override
	public FMEWSTypes.FME_TimeType getExpiryTimeType()
	{
		return expiryTimeType_;
	}

	@Override
	public String getExpiryTimeFormat()
	{
		return expiryTimeFormat_;
	}

	/**
	 * @param format the date format, used with FME_TIMEDATE
	 */
	@Override
	public void setExpiryTimeFormat(FMEWSTypes.FME_TimeType timeType, String format)
	{
		// Type and format are set together; a null timeType is accepted here, and isComplete then
		// returns false.
		expiryTimeType_ = timeType;
		expiryTimeFormat_ = format;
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

	/**
	 * A copy: posting a token request adds default headers into the map it is given.
	 */
	@Override
	public Map<String, String> getAccessTokenHeaders()
	{
		return new HashMap<String, String>(accessTokenHeaders_);
	}

	@Override
	public void setAccessTokenHeaders(Map<String, String> headers)
	{
		// Cleared first, so null or an empty map leaves no headers, and a new map replaces the old
		// one instead of merging with it.
		accessTokenHeaders_.clear();
		if (headers != null)
			accessTokenHeaders_.putAll(headers);
	}

	@Override
	public void addConnectionParameter(String guiLine, String defaultValue)
	{
		// Builds a parameter from just the GUI line and default value and hands it to the other
		// overload.
		FMEConnectionParameter p = new FMEConnectionParameter();
		p.setGuiLine(guiLine);
		p.setDefaultValue(defaultValue);
		addConnectionParameter(p);
	}

	/**
	 * A service that fetches tokens needs to know where the token is in the answer; one that
	 * authorizes by header needs the header format.
	 */
	@Override
	public boolean isComplete()
	{
		// E.g. a handshake with an empty response format gives false; with header authorization
		// off, the header format may stay empty.
		return !isParameterMissing(getName()) && expiryTimeType_ != null
				&& (!hasHandshake() || !isParameterMissing(accessTokenResponseFormat_))
				&& (!supportHeaderAuthorization_ || !isParameterMissing(authorizationHeaderFormat_));
	}

	/**
	 * @return true if a secret parameter's default value is the export placeholder
	 */
	@Override
	boolean hasPlaceHolderData()
	{
		for (IFMEConnectionParameter p : getConnectionParameters())
		{
			// Only encrypted parameters count; a plain parameter whose default is the placeholder
			// is ignored.
			if (p.valueIsEncrypted() && FMENamedConnectionUtils.kPlaceHolderString.equals(p.getDefaultValue()))
				return true;
		}
		return false;
	}
}
