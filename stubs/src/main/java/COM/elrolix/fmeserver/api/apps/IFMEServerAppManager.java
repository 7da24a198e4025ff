/*
 * Stand-in for the server core's Java API: the manager of apps, app suites and automation apps.
 */
package COM.elrolix.fmeserver.api.apps;

import java.util.List;
import java.util.UUID;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.sharedresource.IFMEPath;

public interface IFMEServerAppManager
{
	IFMEServerAppStyling createAppStyling(String backgroundColor, String browserTitle, String footerText);

	IFMEServerAppParameter createAppParameter(String name, String rawValue, boolean showInApp, boolean useDefaultValue);

	IFMEServerApp createServerApp(String name, String description, String repository, String workspace, String service,
		String tokenName, String tokenValue, boolean requireAuth, boolean runImmediately, List<String> authorizedRoles,
		List<IFMEServerAppParameter> parameters, IFMEServerAppStyling styling);

	List<IFMEServerApp> getServerApps() throws FMEServerException;

	List<IFMEServerApp> getServerApps(int limit, int offset) throws FMEServerException;

	long getNumServerApps() throws FMEServerException;

	void checkNewServerAppNameValid(String name) throws FMEServerException;

	void addServerApp(IFMEServerApp app) throws FMEServerException;

	void updateServerApp(IFMEServerApp app) throws FMEServerException;

	IFMEServerApp getServerApp(String name) throws FMEServerException;

	void removeServerApp(String name) throws FMEServerException;

	void updateServerAppFile(String name, IFMEServerApp.FileType type, String sharedResource, IFMEPath path)
		throws FMEServerException;

	void removeServerAppFile(String name, IFMEServerApp.FileType type) throws FMEServerException;

	void updateServerAppOwner(String name, String owner) throws FMEServerException;

	void isPermittedToRunServerApp(String name) throws FMEServerException;

	List<IFMEServerAppSuite> getServerAppSuites() throws FMEServerException;

	List<IFMEServerAppSuite> getServerAppSuites(int limit, int offset) throws FMEServerException;

	long getNumServerAppSuites() throws FMEServerException;

	void addServerAppSuite(IFMEServerAppSuite suite) throws FMEServerException;

	void updateServerAppSuite(IFMEServerAppSuite suite) throws FMEServerException;

	IFMEServerAppSuite getServerAppSuite(String name) throws FMEServerException;

	void removeServerAppSuite(String name) throws FMEServerException;

	void isPermittedToRunServerAppSuite(String name) throws FMEServerException;

	void updateServerAppSuiteFile(String name, IFMEServerAppSuite.FileType type, String sharedResource, IFMEPath path)
		throws FMEServerException;

	void removeServerAppSuiteFile(String name, IFMEServerAppSuite.FileType type) throws FMEServerException;

	void updateServerAppSuiteLinkFile(String name, UUID linkId, IFMEServerAppSuiteLink.FileType type,
		String sharedResource, IFMEPath path) throws FMEServerException;

	void removeServerAppSuiteLinkFile(String name, UUID linkId, IFMEServerAppSuiteLink.FileType type)
		throws FMEServerException;

	List<IFMEServerAutomationApp> getServerAutomationApps() throws FMEServerException;

	List<IFMEServerAutomationApp> getServerAutomationApps(int limit, int offset) throws FMEServerException;

	long getNumServerAutomationApps() throws FMEServerException;

	void checkNewServerAutomationAppNameValid(String name) throws FMEServerException;

	void checkNewServerAutomationAppNameValid(UUID id, String name) throws FMEServerException;

	void addServerAutomationApp(IFMEServerAutomationApp app) throws FMEServerException;

	void updateServerAutomationApp(IFMEServerAutomationApp app) throws FMEServerException;

	IFMEServerAutomationApp getServerAutomationApp(UUID id) throws FMEServerException;

	void isPermittedToRunServerAutomationApp(UUID id) throws FMEServerException;

	void removeServerAutomationApp(UUID id) throws FMEServerException;

	void updateServerAutomationAppFile(UUID id, IFMEServerAutomationApp.FileType type, String sharedResource,
		IFMEPath path) throws FMEServerException;

	void removeServerAutomationAppFile(UUID id, IFMEServerAutomationApp.FileType type) throws FMEServerException;
}
