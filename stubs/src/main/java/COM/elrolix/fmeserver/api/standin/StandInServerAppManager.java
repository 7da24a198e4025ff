/*
 * Stand-in server core: the manager of apps. It keeps automation apps and app suites in memory, shared
 * by all sessions (the Manual trigger of an automation looks an app up by id), and builds apps; storing
 * apps is not served by the stand-in (StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.apps.FMEServerApp;
import COM.elrolix.fmeserver.api.apps.FMEServerAppParameter;
import COM.elrolix.fmeserver.api.apps.FMEServerAppStyling;
import COM.elrolix.fmeserver.api.apps.IFMEServerApp;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppManager;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppParameter;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppStyling;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuite;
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

	private final Map<String, IFMEServerAppSuite> appSuites_ = new LinkedHashMap<>();

	public IFMEServerAppStyling createAppStyling(String backgroundColor, String browserTitle, String footerText)
	{
		return new FMEServerAppStyling(backgroundColor, browserTitle, footerText);
	}

	public IFMEServerAppParameter createAppParameter(String name, String rawValue, boolean showInApp, boolean useDefaultValue)
	{
		return new FMEServerAppParameter(rawValue);
	}

	public IFMEServerApp createServerApp(String name, String description, String repository, String workspace,
		String service, String tokenName, String tokenValue, boolean requireAuth, boolean runImmediately,
		List<String> authorizedRoles, List<IFMEServerAppParameter> parameters, IFMEServerAppStyling styling)
	{
		return new FMEServerApp(tokenName, authorizedRoles, parameters, styling);
	}

	public synchronized void addServerAppSuite(IFMEServerAppSuite suite) throws FMEServerException
	{
		if (suite.getName() == null || suite.getName().trim().isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "An app suite needs a name");
		}
		if (appSuites_.containsKey(suite.getName()))
		{
			throw new FMEServerException(FMEServerExceptionType.CONFLICT, "App suite " + suite.getName() + " already exists");
		}
		appSuites_.put(suite.getName(), suite);
	}

	public synchronized void updateServerAppSuite(IFMEServerAppSuite suite) throws FMEServerException
	{
		getServerAppSuite(suite.getName());
		appSuites_.put(suite.getName(), suite);
	}

	public synchronized IFMEServerAppSuite getServerAppSuite(String name) throws FMEServerException
	{
		IFMEServerAppSuite suite = appSuites_.get(name);
		if (suite == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "App suite " + name + " does not exist");
		}
		return suite;
	}
}
