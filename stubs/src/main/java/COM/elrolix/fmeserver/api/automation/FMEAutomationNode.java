/*
 * Stand-in for the server core's Java API: an automation node built from its type and parameters.
 */
package COM.elrolix.fmeserver.api.automation;

import java.util.Map;

public class FMEAutomationNode implements IFMEAutomationNode
{
	private final String type_;
	private final Map<String, ?> parameters_;

	public FMEAutomationNode(String type, Map<String, ?> parameters)
	{
		type_ = type;
		parameters_ = parameters;
	}

	@Override
	public String getType()
	{
		return type_;
	}

	@Override
	public Map<String, ?> getParameters()
	{
		return parameters_;
	}
}
