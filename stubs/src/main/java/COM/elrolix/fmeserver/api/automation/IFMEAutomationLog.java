/*
 * Stand-in for the server core's Java API: one page of an automation's log.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.List;

public interface IFMEAutomationLog
{
	/** @return the lines of the page */
	List<IFMEAutomationLogEntry> getEntries();

	/** @return how many lines matched the filters, over all pages */
	long getTotalCount();
}
