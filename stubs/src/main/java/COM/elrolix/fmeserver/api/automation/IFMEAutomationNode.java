/*
 * Stand-in for the server core's Java API: one node of an automation's canvas. A workspace node has
 * the type "workspace" and the parameters REPOSITORY and WORKSPACE.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.Map;

public interface IFMEAutomationNode
{
	String getType();

	Map<String, ?> getParameters();
}
