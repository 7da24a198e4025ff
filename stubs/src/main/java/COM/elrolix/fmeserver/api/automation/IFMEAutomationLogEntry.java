/*
 * Stand-in for the server core's Java API: one line of an automation's log.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.Date;
import java.util.UUID;

public interface IFMEAutomationLogEntry
{
	enum Severity
	{
		LogAction, Error, Warn, Inform
	}

	Severity getSeverity();

	Date getTime();

	String getMessage();

	/** @return the event (trigger) the line belongs to, or null for lines of no event */
	UUID getEventId();
}
