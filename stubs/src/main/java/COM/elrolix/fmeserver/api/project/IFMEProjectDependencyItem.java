/*
 * Stand-in for the server core's Java API: an item a project item depends on, with its own
 * dependencies.
 */
package COM.elrolix.fmeserver.api.project;

import java.util.List;

public interface IFMEProjectDependencyItem
{
	enum DependencyType
	{
		WORKSPACE, TOPIC, SHAREDRESOURCEPATH, SHAREDRESOURCECONNECTION, USERACCOUNT, USERTOKEN, APP, CONNECTION,
		AUTOMATION, APPAUTOMATION
	}

	DependencyType getType();

	String getScope();

	String getItemName();

	List<IFMEProjectDependencyItem> getDependencies();
}
