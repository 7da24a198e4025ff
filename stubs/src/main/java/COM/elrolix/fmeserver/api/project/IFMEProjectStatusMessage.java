/*
 * Stand-in for the server core's Java API: one message of a project test, about one item.
 */
package COM.elrolix.fmeserver.api.project;

public interface IFMEProjectStatusMessage
{
	String getMessage();

	IFMEProjectItem getItem();
}
