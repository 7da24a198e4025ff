/*
 * Web service definition for basic logins; beyond the base class it keeps only an authentication
 * method, which starts as BASIC, and the copy constructor carries it over after the base copy.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

/**
 * A web service logged in to with a user name and password.
 */
class FMEBasicService extends FMEWebService implements IFMEBasicService
{
	private FMEWSTypes.FMEHTTPAuthMethod authMethod_ = FMEWSTypes.FMEHTTPAuthMethod.FME_HTTP_AUTH_METHOD_BASIC;

	FMEBasicService()
	{
	}

	FMEBasicService(FMEBasicService ws)
	{
		super(ws);
		authMethod_ = ws.authMethod_;
	}

	@Override
	public FME_NameConnectionType getServiceType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_BASIC;
	}

	@Override
	public FMEWSTypes.FMEHTTPAuthMethod getAuthenticationMethod()
	{
		return authMethod_;
	}

	@Override
	public void setAuthenticationMethod(FMEWSTypes.FMEHTTPAuthMethod authMethod)
	{
		authMethod_ = authMethod;
	}

	@Override
	public boolean isComplete()
	{
		// Complete only when a name is present and a method is set; setting the method to null
		// makes the service incomplete.
		return !isParameterMissing(getName()) && authMethod_ != null;
	}

	/**
	 * A basic service holds no secrets.
	 */
	@Override
	boolean hasPlaceHolderData()
	{
		return false;
	}
}
