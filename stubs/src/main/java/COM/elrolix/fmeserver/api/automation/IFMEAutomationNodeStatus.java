/*
 * Stand-in for the server core's Java API: the outcome of validating one automation node.
 */
package COM.elrolix.fmeserver.api.automation;

public interface IFMEAutomationNodeStatus
{
	boolean isValid();

	/** @return what is wrong with the node, or an empty string */
	String getMessage();
}
