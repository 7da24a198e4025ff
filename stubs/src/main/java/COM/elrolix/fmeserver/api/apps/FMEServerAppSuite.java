/*
 * Stand-in for the server core's Java API: an app suite as it is handed to the app manager.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.List;

public class FMEServerAppSuite implements IFMEServerAppSuite
{
	private final String name_;
	private final String description_;
	private final List<IFMEServerAppSuiteLink> links_;

	public FMEServerAppSuite(String name, String description, boolean requireAuth, List<String> authorizedRoles,
		IFMEServerAppStyling styling, List<IFMEServerAppSuiteLink> links)
	{
		name_ = name;
		description_ = description;
		links_ = links;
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
	public List<IFMEServerAppSuiteLink> getLinks()
	{
		return links_;
	}
}
