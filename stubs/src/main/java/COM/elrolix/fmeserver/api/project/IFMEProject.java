/*
 * Stand-in for the server core's Java API: a project and the items it bundles.
 */
package COM.elrolix.fmeserver.api.project;

import java.util.Date;

public interface IFMEProject
{
	String getName();

	String getUid();

	String getFmeHubPublisherUid();

	String getDescription();

	String getReadme();

	String getVersion();

	String getUserName();

	String getOwner();

	Date getLastSaveDate();

	boolean isShareable();

	boolean hasIcon();

	Iterable<IFMEProjectItem> getItems();

	/**
	 * @param scope what qualifies the name (a repository, category, user or resource), or null
	 */
	void addItem(IFMEProjectItem.FMEProjectItemType type, String scope, String name);
}
