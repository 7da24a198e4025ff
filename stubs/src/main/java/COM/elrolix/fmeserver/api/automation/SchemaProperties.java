/*
 * Stand-in for the server core's Java API: the keys a message may carry, each with its type.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchemaProperties
{
	private final Map<String, String> properties_;

	public SchemaProperties(Map<String, String> properties)
	{
		properties_ = new LinkedHashMap<>(properties);
	}

	/** @return key name to type name, in order */
	public Map<String, String> getProperties()
	{
		return Collections.unmodifiableMap(properties_);
	}
}
