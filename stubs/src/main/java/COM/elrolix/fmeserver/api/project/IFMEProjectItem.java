/*
 * Stand-in for the server core's Java API: one item of a project, with the kinds of item there are.
 */
package COM.elrolix.fmeserver.api.project;

public interface IFMEProjectItem
{
	enum FMEProjectItemType
	{
		PROJECT, REPOSITORY, WORKSPACE, CUSTOMFORMAT, CUSTOMTRANSFORM, TEMPLATE, SCHEDULE, TOPIC, SUBSCRIPTION,
		PUBLICATION, SHAREDRESOURCE, SHAREDRESOURCEPATH, CLEANUPTASK, NAMEDCONNECTION, USERACCOUNT, USERTOKEN, USERROLE,
		AUTOMATION, APP, APPSUITE, APPAUTOMATION, STREAM
	}

	FMEProjectItemType getType();

	/** @return what qualifies the name (a repository, category, user or resource), or null */
	String getScope();

	/** @return the item's name, or its UUID for automations, automation apps and streams */
	String getName();

	/** @return the name shown for the item (for items named by UUID, their own name) */
	String getDisplayName();
}
