/*
 * Stand-in for the server core's Java API: the manager of projects (named bundles of server items).
 */
package COM.elrolix.fmeserver.api.project;

import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMEProjectManager
{
	IFMEProject createProject(String name, String uid, String hubPublisherUid, String description, String readme,
		String version);

	List<IFMEProject> getProjects(Map<String, String> directives) throws FMEServerException;

	List<IFMEProject> getProjectsOwned(String owner, Map<String, String> directives) throws FMEServerException;

	long getNumProjects(Map<String, String> directives) throws FMEServerException;

	long getNumProjectsOwned(String owner, Map<String, String> directives) throws FMEServerException;

	List<IFMEProject> getProjectsRecent(String userName, Map<String, String> directives) throws FMEServerException;

	long getNumProjectsRecent(String userName, Map<String, String> directives) throws FMEServerException;

	void addProject(IFMEProject project) throws FMEServerException;

	void updateProject(String name, IFMEProject project) throws FMEServerException;

	IFMEProject getProject(String name) throws FMEServerException;

	boolean removeProject(String name) throws FMEServerException;

	IFMEProjectDeleteResult deepRemoveProject(String name) throws FMEServerException;

	IFMEProjectStatus testProject(IFMEProject project) throws FMEServerException;

	List<IFMEProjectDependencyItem> getProjectDependencies(String rootType, String name, String scope)
		throws FMEServerException;

	void updateProjectIcon(String name, String imagePath) throws FMEServerException;

	void getProjectIcon(String name, String imagePath) throws FMEServerException;

	void removeProjectIcon(String name) throws FMEServerException;
}
