/*
 * Stand-in for the server core's Java API: one link of an app suite, and the kinds of file it carries (no constant is named by callers).
 */
package COM.elrolix.fmeserver.api.apps;

public interface IFMEServerAppSuiteLink
{
	enum FileType
	{
	}

	String getUrl();
}
