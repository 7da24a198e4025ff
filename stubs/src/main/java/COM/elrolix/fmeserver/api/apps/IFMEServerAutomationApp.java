/*
 * Stand-in for the server core's Java API: an app that triggers an automation's Manual node, and the
 * kinds of file it carries (no constant is named by callers).
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.UUID;

public interface IFMEServerAutomationApp
{
	enum FileType
	{
	}

	UUID getId();

	String getName();

	UUID getAutomationId();
}
