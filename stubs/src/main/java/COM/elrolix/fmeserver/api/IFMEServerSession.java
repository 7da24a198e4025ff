/*
 * Stand-in for the server core's Java API: a session with the server and the managers it hands out.
 * FMEServer.createServerSession() gives the in-memory stand-in (COM.elrolix.fmeserver.api.standin).
 */
package COM.elrolix.fmeserver.api;

import java.util.Map;

public interface IFMEServerSession
{
	void init(IFMEServerConnectionInfo info, Map<String, String> directives) throws FMEServerException;

	void disconnect() throws FMEServerException;

	IFMEIdentity getIdentity();

	COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnectionManager getNamedConnectionManager();

	IFMERepositoryManager getRepositoryManager();

	COM.elrolix.fmeserver.api.management.security.IFMESecurityManager getSecurityManager();

	IFMETransformationManager getTransformationManager();

	COM.elrolix.fmeserver.api.licensing.IFMELicensingManager getLicensingManager();

	COM.elrolix.fmeserver.api.project.IFMEProjectManager getProjectManager();

	IFMEVersionControlManager getVersionControlManager();

	IFMEJobRouterManager getJobRouterManager();

	IFMEPasswordResetManager getPasswordResetManager();

	COM.elrolix.fmeserver.api.automation.IFMEAutomationManager getAutomationManager();

	COM.elrolix.fmeserver.api.management.transformation.IFMETransformationConfigurationManager getTransformationConfigurationManager();

	COM.elrolix.fmeserver.api.apps.IFMEServerAppManager getServerAppManager();

	IFMEService createService();

	IFMETransformationRequest createTransformationRequest(String subsectionName, String repository, String workspace);
}
