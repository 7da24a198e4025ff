/*
 * Stand-in for the server core's Java API: one count kept about an automation's events.
 */
package COM.elrolix.fmeserver.api.automation;

public interface IFMEAutomationMetrics
{
	/** @return "events" for all events, else the source of the events counted */
	String getName();

	long getCount();
}
