/*
 * Stand-in for the server core's Java API: a repository of workspaces.
 */
package COM.elrolix.fmeserver.api;

public interface IFMERepository
{
	IFMEWorkspace getWorkspace(String name) throws FMEServerException;

	boolean resetItemJobMetrics(String itemName) throws FMEServerException;

	void updateWorkspaceRegistration(String workspace, String service, boolean enabled, IFMEPropertyAccessor properties)
		throws FMEServerException;
}
