/*
 * Stand-in for the server core's Java API: an automation (workflow) as the automation manager keeps it.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.List;
import java.util.UUID;

public interface IFMEAutomation
{
	UUID getId();

	String getName();

	List<String> getTags();

	/** @return the name of the user who created it */
	String getOwner();

	boolean isEnabled();

	/** @return whether its Manual trigger takes a JSON message */
	boolean hasJsonPrompt();
}
