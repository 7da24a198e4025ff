/*
 * Stand-in for the server core's Java API: named properties sorted into categories.
 */
package COM.elrolix.fmeserver.api;

import java.util.Collection;
import java.util.Set;

public interface IFMEPropertyAccessor
{
	void setProperty(String category, String name, String value);

	Collection<IFMEProperty> getAllPropertyObjects(String category);

	Set<String> getCategories();
}
