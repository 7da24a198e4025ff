/*
 * Stand-in for the server core's Java API: a published parameter built from a parsed GUI line
 * (see COM.elrolix.fmeserver.FMEGuiLineParser for the option kinds).
 */
package COM.elrolix.fmeserver.api;

import java.util.ArrayList;
import java.util.List;

import COM.elrolix.fmeserver.FMEGuiLineParser;

public class FMEParameter implements IFMEParameter
{
	private final String name_;
	private final String type_;
	private final String defaultValue_;
	private final String description_;
	private final String optionsType_;
	private final String auxData_;

	public FMEParameter(String name, String type, String defaultValue, String description, String optionsType,
		String auxData, boolean enabled, boolean optional)
	{
		name_ = name;
		type_ = type;
		defaultValue_ = defaultValue;
		description_ = description;
		optionsType_ = optionsType;
		auxData_ = auxData;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getType()
	{
		return type_;
	}

	@Override
	public String getDescription()
	{
		return description_;
	}

	@Override
	public Object getDefaultValue()
	{
		return defaultValue_;
	}

	@Override
	public List<String> getOptionsList()
	{
		if (optionsType_ == null || auxData_ == null || auxData_.isEmpty())
		{
			return null;
		}
		List<String> options = new ArrayList<String>();
		for (String option : auxData_.split("%"))
		{
			if (FMEGuiLineParser.kOptionsLookup.equals(optionsType_))
			{
				int comma = option.indexOf(',');
				options.add(comma < 0 ? option : option.substring(0, comma));
				options.add(comma < 0 ? option : option.substring(comma + 1));
			}
			else
			{
				options.add(option);
			}
		}
		return options;
	}
}
