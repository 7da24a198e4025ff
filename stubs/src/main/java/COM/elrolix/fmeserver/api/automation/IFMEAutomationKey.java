/*
 * Stand-in for the server core's Java API: a key of an automation's Manual trigger (a value the
 * trigger's message is prompted for).
 */
package COM.elrolix.fmeserver.api.automation;

import org.json.JSONObject;

public interface IFMEAutomationKey
{
	String getName();

	String getPrompt();

	String getType();

	boolean isRequired();

	String getDefaultValue();

	/** @return the key's place among the automation's keys, counted from 1 */
	int getPosition();

	/** @return the key as JSON, type-specific settings included */
	JSONObject getJson();
}
