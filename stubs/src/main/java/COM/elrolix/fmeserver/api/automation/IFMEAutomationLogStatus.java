/*
 * Stand-in for the server core's Java API: an automation's state and the problems logged since it
 * was last enabled.
 */
package COM.elrolix.fmeserver.api.automation;

public interface IFMEAutomationLogStatus
{
	boolean isEnabled();

	long getNumErrors();

	long getNumWarnings();
}
