/*
 * Stand-in for the server core's Java API: the outcome of enabling or disabling an automation.
 */
package COM.elrolix.fmeserver.api.automation;

public interface IFMEAutomationStatus
{
	enum Type
	{
		Enabled, Disabled, Error
	}

	Type getType();

	/** @return why the change was refused, or an empty string */
	String getMessage();
}
