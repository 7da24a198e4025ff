/*
 * Stand-in for the server core's Java API: a Manual trigger key as it is handed to the automation
 * manager.
 */
package COM.elrolix.fmeserver.api.automation;

import org.json.JSONObject;

public class FMEAutomationKey implements IFMEAutomationKey
{
	private final String name_;
	private final String prompt_;
	private final String type_;
	private final boolean required_;
	private final String defaultValue_;
	private final int position_;
	private final JSONObject json_;

	public FMEAutomationKey(String name, String prompt, String type, boolean required, String defaultValue, int position,
		JSONObject json)
	{
		name_ = name;
		prompt_ = prompt;
		type_ = type;
		required_ = required;
		defaultValue_ = defaultValue;
		position_ = position;
		json_ = json;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getPrompt()
	{
		return prompt_;
	}

	@Override
	public String getType()
	{
		return type_;
	}

	@Override
	public boolean isRequired()
	{
		return required_;
	}

	@Override
	public String getDefaultValue()
	{
		return defaultValue_;
	}

	@Override
	public int getPosition()
	{
		return position_;
	}

	@Override
	public JSONObject getJson()
	{
		return json_;
	}
}
