/*
 * Stand-in for the server core's Java API: one property, a name and value with attributes of its own.
 */
package COM.elrolix.fmeserver.api;

import java.util.Set;

public interface IFMEProperty
{
	String getName();

	String getValue();

	Set<String> getAllAttributeNames();

	String getAttribute(String name);

	void setAttribute(String name, String value);

	boolean removeAttribute(String name);
}
