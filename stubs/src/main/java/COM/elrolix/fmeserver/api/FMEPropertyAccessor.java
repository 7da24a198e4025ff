/*
 * Stand-in for the server core's Java API: properties kept in memory, by category then name, in
 * the order they were first set.
 */
package COM.elrolix.fmeserver.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FMEPropertyAccessor implements IFMEPropertyAccessor
{
	private final Map<String, Map<String, Property>> categories_ = new LinkedHashMap<>();

	@Override
	public void setProperty(String category, String name, String value)
	{
		categories_.computeIfAbsent(category, c -> new LinkedHashMap<>())
			.computeIfAbsent(name, Property::new).value_ = value;
	}

	@Override
	public Collection<IFMEProperty> getAllPropertyObjects(String category)
	{
		Map<String, Property> properties = categories_.get(category);
		return properties == null ? new ArrayList<>() : new ArrayList<>(properties.values());
	}

	@Override
	public Set<String> getCategories()
	{
		return new LinkedHashSet<>(categories_.keySet());
	}

	private static class Property implements IFMEProperty
	{
		private final String name_;
		private String value_;
		private final Map<String, String> attributes_ = new LinkedHashMap<>();

		Property(String name)
		{
			name_ = name;
		}

		@Override
		public String getName()
		{
			return name_;
		}

		@Override
		public String getValue()
		{
			return value_;
		}

		@Override
		public Set<String> getAllAttributeNames()
		{
			return attributes_.keySet();
		}

		@Override
		public String getAttribute(String name)
		{
			return attributes_.get(name);
		}

		@Override
		public void setAttribute(String name, String value)
		{
			attributes_.put(name, value);
		}

		@Override
		public boolean removeAttribute(String name)
		{
			return attributes_.remove(name) != null;
		}
	}
}
