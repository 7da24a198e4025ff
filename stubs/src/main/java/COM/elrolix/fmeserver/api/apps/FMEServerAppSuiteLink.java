/*
 * Stand-in for the server core's Java API: one link of an app suite, as it is handed to the app manager.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.UUID;

public class FMEServerAppSuiteLink implements IFMEServerAppSuiteLink
{
	private final String url_;

	public FMEServerAppSuiteLink(UUID id, String name, String description, String url)
	{
		url_ = url;
	}

	@Override
	public String getUrl()
	{
		return url_;
	}
}
