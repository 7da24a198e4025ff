/*
 * Stand-in for the server core's Java API: an app suite, its links and the kinds of file it carries (no constant is named by callers).
 */
package COM.elrolix.fmeserver.api.apps;

public interface IFMEServerAppSuite
{
	enum FileType
	{
	}

	String getName();

	String getDescription();

	java.util.List<IFMEServerAppSuiteLink> getLinks();
}
