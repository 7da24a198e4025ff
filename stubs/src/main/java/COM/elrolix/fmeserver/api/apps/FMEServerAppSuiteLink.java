/*
 * Stand-in for the server core's Java API: one link of an app suite, as it is handed to the app manager.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.UUID;

public class FMEServerAppSuiteLink implements IFMEServerAppSuiteLink
{
	private final UUID id_;
	private final String name_;
	private final String description_;
	private final String url_;

	public FMEServerAppSuiteLink(UUID id, String name, String description, String url)
	{
		id_ = id;
		name_ = name;
		description_ = description;
		url_ = url;
	}

	@Override
	public UUID getId()
	{
		return id_;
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
	public String getUrl()
	{
		return url_;
	}
}
