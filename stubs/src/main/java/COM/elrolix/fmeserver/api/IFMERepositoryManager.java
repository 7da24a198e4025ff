/*
 * Stand-in for the server core's Java API: the manager of repositories, their workspaces and the
 * web services.
 */
package COM.elrolix.fmeserver.api;

import java.util.List;
import java.util.Map;

public interface IFMERepositoryManager
{
	boolean serviceExists(String name) throws FMEServerException;

	List<IFMERepository> getRepositories(Map<String, String> filter) throws FMEServerException;

	void addRepository(String name, String description) throws FMEServerException;

	IFMEService getService(String name) throws FMEServerException;

	boolean removeService(String name) throws FMEServerException;

	void updateService(IFMEService service) throws FMEServerException;

	List<IFMEService> getServices(Map<String, String> directives) throws FMEServerException;

	boolean removeRepository(String name) throws FMEServerException;

	void updateRepository(String name, String description) throws FMEServerException;

	long getNumRepositories(Map<String, String> directives) throws FMEServerException;

	List<IFMERepository> getRepositoriesOwned(String owner, Map<String, String> directives) throws FMEServerException;

	long getNumRepositoriesOwned(String owner, Map<String, String> directives) throws FMEServerException;

	List<IFMEItemSummary> getFavoriteItemSummaries(String userName, Map<String, String> directives) throws FMEServerException;

	long getNumFavoriteItemSummaries(String userName, Map<String, String> directives) throws FMEServerException;

	List<IFMEItemSummary> getRecentWorkspaceSummaries(String userName, Map<String, String> directives) throws FMEServerException;

	long getNumRecentWorkspaceSummaries(String userName, Map<String, String> directives) throws FMEServerException;

	void addService(IFMEService service) throws FMEServerException;

	IFMERepository getRepository(String name) throws FMEServerException;

	/**
	 * @return the workspace, or null when the repository or the workspace does not exist
	 */
	IFMEWorkspace getWorkspaceNullable(String repository, String workspace) throws FMEServerException;
}
