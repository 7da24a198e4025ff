/*
 * Stand-in for the server core's Java API: an app (a workspace run from a web page) and the kinds of file it carries (no constant is named by callers).
 */
package COM.elrolix.fmeserver.api.apps;

public interface IFMEServerApp
{
	enum FileType
	{
	}

	String getTokenName();

	java.util.List<String> getAuthorizedRoles();

	java.util.List<IFMEServerAppParameter> getParameters();

	IFMEServerAppStyling getStyling();
}
