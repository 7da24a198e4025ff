/*
 * Stand-in for the server core's Java API (named connections): a web service whose connections get
 * an access token by posting their settings to a token URL.
 */
package COM.elrolix.fmeserver.api.namedconnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.IFMEParameter;

public class FMETokenService extends FMEAbstractWebService implements IFMETokenService
{
	private final String accessTokenURL_;
	private final LinkedHashMap<String, String> keyDefinitions_;
	private final String accessTokenRequestFormat_;
	private final String accessTokenResponseFormat_;
	private final String expiryTimeResponseFormat_;
	private final String authorizationHeaderFormat_;
	private final FMETimeType expiryTimeType_;
	private final String expiryTimeFormat_;
	private final List<IFMEParameter> parameters_;
	private final Map<String, String> accessTokenHeaders_;
	private final boolean supportHeaderAuthorization_;
	private final boolean supportQueryStringAuthorization_;
	private final String apiTokenItemName_;

	public FMETokenService(String name, String description, String helpURL, String sourceWebServiceName,
		boolean derived, boolean installed, String markdownDescription, String connectionDescription,
		String markdownConnectionDescription, String packagePublisher, String packageName, boolean isPackage,
		boolean verifySslCertDefault, String accessTokenURL, LinkedHashMap<String, String> keyDefinitions,
		String accessTokenRequestFormat, String accessTokenResponseFormat, String expiryTimeResponseFormat,
		String authorizationHeaderFormat, FMETimeType expiryTimeType, String expiryTimeFormat,
		List<IFMEParameter> parameters, Map<String, String> accessTokenHeaders, boolean supportHeaderAuthorization,
		boolean supportQueryStringAuthorization, String apiTokenItemName)
	{
		super(name, description, helpURL, sourceWebServiceName, derived, installed, markdownDescription,
			connectionDescription, markdownConnectionDescription, packagePublisher, packageName, verifySslCertDefault);
		accessTokenURL_ = accessTokenURL;
		keyDefinitions_ = keyDefinitions == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(keyDefinitions);
		accessTokenRequestFormat_ = accessTokenRequestFormat;
		accessTokenResponseFormat_ = accessTokenResponseFormat;
		expiryTimeResponseFormat_ = expiryTimeResponseFormat;
		authorizationHeaderFormat_ = authorizationHeaderFormat;
		expiryTimeType_ = expiryTimeType;
		expiryTimeFormat_ = expiryTimeFormat;
		parameters_ = parameters == null ? new ArrayList<IFMEParameter>() : new ArrayList<IFMEParameter>(parameters);
		accessTokenHeaders_ = accessTokenHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(accessTokenHeaders);
		supportHeaderAuthorization_ = supportHeaderAuthorization;
		supportQueryStringAuthorization_ = supportQueryStringAuthorization;
		apiTokenItemName_ = apiTokenItemName;
	}

	@Override
	public String getAccessTokenURL()
	{
		return accessTokenURL_;
	}

	@Override
	public Map<String, String> getKeyDefinitions()
	{
		return new LinkedHashMap<String, String>(keyDefinitions_);
	}

	@Override
	public List<IFMEParameter> getParameters()
	{
		return new ArrayList<IFMEParameter>(parameters_);
	}

	@Override
	public String getAccessTokenRequestFormat()
	{
		return accessTokenRequestFormat_;
	}

	@Override
	public String getAccessTokenResponseFormat()
	{
		return accessTokenResponseFormat_;
	}

	@Override
	public String getExpiryTimeResponseFormat()
	{
		return expiryTimeResponseFormat_;
	}

	@Override
	public String getAuthorizationHeaderFormat()
	{
		return authorizationHeaderFormat_;
	}

	@Override
	public FMETimeType getExpiryTimeType()
	{
		return expiryTimeType_;
	}

	@Override
	public String getExpiryTimeFormat()
	{
		return expiryTimeFormat_;
	}

	@Override
	public Map<String, String> getAccessTokenHeaders()
	{
		return new HashMap<String, String>(accessTokenHeaders_);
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
	public String getApiTokenItemName()
	{
		return apiTokenItemName_;
	}
}
