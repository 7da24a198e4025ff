/*
 * Stand-in for the server core's Java API: an automation app as it is handed to the app manager.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.UUID;

public class FMEServerAutomationApp implements IFMEServerAutomationApp
{
	private final UUID id_;
	private final String name_;
	private final UUID automationId_;

	public FMEServerAutomationApp(UUID id, String name, String description, UUID automationId)
	{
		id_ = id;
		name_ = name;
		automationId_ = automationId;
	}

	@Override
	public UUID getId()
	{
		return id_;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public UUID getAutomationId()
	{
		return automationId_;
	}
}
