/*
 * Stand-in for the server core's Java API: an app (a workspace run from a web page) as it is handed to
 * the app manager. The stand-in keeps the token's name, not its value.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.List;

public class FMEServerApp implements IFMEServerApp
{
	private final String tokenName_;
	private final List<String> authorizedRoles_;
	private final List<IFMEServerAppParameter> parameters_;
	private final IFMEServerAppStyling styling_;

	public FMEServerApp(String tokenName, List<String> authorizedRoles, List<IFMEServerAppParameter> parameters,
		IFMEServerAppStyling styling)
	{
		tokenName_ = tokenName;
		authorizedRoles_ = authorizedRoles;
		parameters_ = parameters;
		styling_ = styling;
	}

	@Override
	public String getTokenName()
	{
		return tokenName_;
	}

	@Override
	public List<String> getAuthorizedRoles()
	{
		return authorizedRoles_;
	}

	@Override
	public List<IFMEServerAppParameter> getParameters()
	{
		return parameters_;
	}

	@Override
	public IFMEServerAppStyling getStyling()
	{
		return styling_;
	}
}
