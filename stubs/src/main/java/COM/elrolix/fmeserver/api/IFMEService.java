/*
 * Stand-in for the server core's Java API: a web service that workspaces may be registered with.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEService
{
	String getName();

	void setName(String name);

	String getDisplayName();

	void setDisplayName(String displayName);

	String getDescription();

	void setDescription(String description);

	String getURLPattern();

	void setURLPattern(String urlPattern);

	boolean getIsEnabled();

	void setIsEnabled(boolean enabled);

	IFMEPropertyAccessor getPropertyAccessor();

	boolean getIsItemRegistrationAllowed(IFMEItem.ItemType type);
}
