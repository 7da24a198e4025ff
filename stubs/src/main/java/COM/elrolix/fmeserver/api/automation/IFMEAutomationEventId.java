/*
 * Stand-in for the server core's Java API: one event (a trigger that fired) of an automation.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.Date;
import java.util.UUID;

public interface IFMEAutomationEventId
{
	UUID getId();

	Date getTime();

	/** @return what fired it: "manual", "app", "schedule" or "webhook" */
	String getSource();
}
