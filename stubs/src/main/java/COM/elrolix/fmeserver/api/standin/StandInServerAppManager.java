/*
 * Stand-in server core: the manager of apps. It keeps automation apps in memory, shared by all
 * sessions (the Manual trigger of an automation looks an app up by id); apps and app suites are not
 * served by the stand-in (StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppManager;
import COM.elrolix.fmeserver.api.apps.IFMEServerAutomationApp;

public class StandInServerAppManager
{
	private static final StandInServerAppManager served_ = new StandInServerAppManager();

	private static final IFMEServerAppManager instance_ = StandInProxy.of(IFMEServerAppManager.class, served_);

	private final Map<UUID, IFMEServerAutomationApp> automationApps_ = new LinkedHashMap<>();

	public static IFMEServerAppManager get()
	{
		return instance_;
	}

	public synchronized void addServerAutomationApp(IFMEServerAutomationApp app) throws FMEServerException
	{
		if (automationApps_.containsKey(app.getId()))
		{
			throw new FMEServerException(FMEServerExceptionType.CONFLICT, "Automation app " + app.getId() + " already exists");
		}
		automationApps_.put(app.getId(), app);
	}

	public synchronized void updateServerAutomationApp(IFMEServerAutomationApp app) throws FMEServerException
	{
		getServerAutomationApp(app.getId());
		automationApps_.put(app.getId(), app);
	}

	public synchronized IFMEServerAutomationApp getServerAutomationApp(UUID id) throws FMEServerException
	{
		IFMEServerAutomationApp app = automationApps_.get(id);
		if (app == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Automation app " + id + " does not exist");
		}
		return app;
	}

	public synchronized void removeServerAutomationApp(UUID id) throws FMEServerException
	{
		getServerAutomationApp(id);
		automationApps_.remove(id);
	}

	public synchronized List<IFMEServerAutomationApp> getServerAutomationApps()
	{
		return new ArrayList<>(automationApps_.values());
	}

	/** @param limit at most this many, or -1 for all; @param offset from this one, or -1 for the first */
	public synchronized List<IFMEServerAutomationApp> getServerAutomationApps(int limit, int offset)
	{
		return StandInAutomationManager.page(new ArrayList<>(automationApps_.values()), offset, limit);
	}

	public synchronized long getNumServerAutomationApps()
	{
		return automationApps_.size();
	}
}
