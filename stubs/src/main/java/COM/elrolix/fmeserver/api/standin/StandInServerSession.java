/*
 * Stand-in server core: a session of the plain in-memory stand-in server. Each manager keeps its state
 * in memory, shared by all sessions in the JVM; the session itself only remembers whom it connected as.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.Map;

import COM.elrolix.fmeserver.api.*;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppManager;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationManager;
import COM.elrolix.fmeserver.api.licensing.IFMELicensingManager;
import COM.elrolix.fmeserver.api.management.security.IFMESecurityManager;
import COM.elrolix.fmeserver.api.management.transformation.IFMETransformationConfigurationManager;
import COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnectionManager;
import COM.elrolix.fmeserver.api.project.IFMEProjectManager;

public class StandInServerSession implements IFMEServerSession
{
	private String userName_ = "admin";

	/**
	 * Unlike a real session, which connects and logs in with the connection info, this stub
	 * ignores the info and checks nothing: the USER directive, when given, becomes the user name.
	 */
	@Override
	public void init(IFMEServerConnectionInfo info, Map<String, String> directives) throws FMEServerException
	{
		if (directives != null && directives.get("USER") != null)
		{
			userName_ = directives.get("USER");
		}
	}

	/**
	 * Does nothing in this stub, whereas a real session ends its connection.
	 */
	@Override
	public void disconnect()
	{
	}

	@Override
	public IFMEIdentity getIdentity()
	{
		return () -> userName_;
	}

	@Override
	public IFMENamedConnectionManager getNamedConnectionManager()
	{
		return StandInNamedConnectionManager.get();
	}

	@Override
	public IFMERepositoryManager getRepositoryManager()
	{
		return StandInRepositoryManager.manager();
	}

	@Override
	public IFMESecurityManager getSecurityManager()
	{
		return StandInSecurityManager.get();
	}

	@Override
	public IFMETransformationManager getTransformationManager()
	{
		return StandInTransformationManager.get();
	}

	@Override
	public IFMELicensingManager getLicensingManager()
	{
		return StandInLicensingManager.get();
	}

	@Override
	public IFMEProjectManager getProjectManager()
	{
		return StandInProjectManager.get();
	}

	@Override
	public IFMEVersionControlManager getVersionControlManager()
	{
		return StandInVersionControlManager.get();
	}

	@Override
	public IFMEJobRouterManager getJobRouterManager()
	{
		return StandInJobRouterManager.get();
	}

	@Override
	public IFMEPasswordResetManager getPasswordResetManager()
	{
		return StandInPasswordResetManager.get();
	}

	@Override
	public IFMEAutomationManager getAutomationManager()
	{
		return StandInAutomationManager.get().as(userName_);
	}

	@Override
	public IFMETransformationConfigurationManager getTransformationConfigurationManager()
	{
		return StandInTransformationConfigurationManager.get();
	}

	@Override
	public IFMEServerAppManager getServerAppManager()
	{
		return StandInServerAppManager.get();
	}

	@Override
	public IFMEService createService()
	{
		return StandInRepositoryManager.get().newService();
	}

	@Override
	public IFMETransformationRequest createTransformationRequest(String subsectionName, String repository, String workspace)
	{
		return StandInTransformationManager.newRequest(repository, workspace);
	}
}
