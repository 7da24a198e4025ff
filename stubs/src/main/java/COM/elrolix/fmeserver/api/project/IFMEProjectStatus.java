/*
 * Stand-in for the server core's Java API: the outcome of a project test, one message per problem item.
 */
package COM.elrolix.fmeserver.api.project;

public interface IFMEProjectStatus
{
	java.util.List<IFMEProjectStatusMessage> getMessages();
}
