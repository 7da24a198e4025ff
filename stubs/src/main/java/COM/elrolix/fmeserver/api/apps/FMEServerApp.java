/*
 * Stand-in for the server core's Java API: an app (a workspace run from a web page) as it is handed to
 * the app manager. The stand-in keeps the token's name, not its value.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.List;

public class FMEServerApp implements IFMEServerApp
{
	private final String name_;
	private final String description_;
	private final String repository_;
	private final String workspace_;
	private final String service_;
	private final String tokenName_;
	private final boolean requireAuth_;
	private final boolean runImmediately_;
	private final List<String> authorizedRoles_;
	private final List<IFMEServerAppParameter> parameters_;
	private final IFMEServerAppStyling styling_;

	public FMEServerApp(String name, String description, String repository, String workspace, String service,
		String tokenName, String tokenValue, boolean requireAuth, boolean runImmediately, List<String> authorizedRoles,
		List<IFMEServerAppParameter> parameters, IFMEServerAppStyling styling)
	{
		name_ = name;
		description_ = description;
		repository_ = repository;
		workspace_ = workspace;
		service_ = service;
		tokenName_ = tokenName;
		requireAuth_ = requireAuth;
		runImmediately_ = runImmediately;
		authorizedRoles_ = authorizedRoles;
		parameters_ = parameters;
		styling_ = styling;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getDescription()
	{
		return description_;
	}

	@Override
	public String getRepository()
	{
		return repository_;
	}

	@Override
	public String getWorkspace()
	{
		return workspace_;
	}

	@Override
	public String getService()
	{
		return service_;
	}

	@Override
	public String getTokenName()
	{
		return tokenName_;
	}

	@Override
	public boolean getRequireAuth()
	{
		return requireAuth_;
	}

	@Override
	public boolean getRunImmediately()
	{
		return runImmediately_;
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
