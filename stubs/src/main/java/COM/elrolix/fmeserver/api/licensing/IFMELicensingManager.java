/*
 * Stand-in for the server core's Java API: the manager of the server's licence.
 */
package COM.elrolix.fmeserver.api.licensing;

import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;

public interface IFMELicensingManager
{
	/** The kinds of licence file; no constant is named by callers. */
	enum LicenseFileType
	{
	}

	IFMELicenseStatus installLicenseFile(String path, LicenseFileType type) throws FMEServerException;

	Map<String, String> getLicenseFileCapabilities() throws FMEServerException;

	void installLicenseFileFromLicenseServer(String category, String type, String firstName, String lastName,
		String email, String accountOrSerial, String company, String industry, boolean subscribeNews, String serverUrl,
		String publicIp) throws FMEServerException;

	IFMELicenseServerRequestStatus getLicenseServerRequestStatus() throws FMEServerException;

	String getLicenseServerJsonRequest(String category, String type, String firstName, String lastName, String email,
		String accountOrSerial, String company, String industry, boolean subscribeNews, String serverUrl,
		String publicIp) throws FMEServerException;

	String getMachineKey() throws FMEServerException;

	String getMachineUuid() throws FMEServerException;

	IFMELicenseStatus getLicenseStatus() throws FMEServerException;

	void refreshLicenseFileFromLicenseServer() throws FMEServerException;

	IFMELicenseServerRequestStatus getLicenseServerRefreshStatus() throws FMEServerException;

	IFMELicenseServerRequestStatus getLicenseServerPAYGRequestStatus() throws FMEServerException;

	boolean isLicenseManagementEnabled() throws FMEServerException;

	IFMEDynamicEngineCredit getDynamicEngineCredit() throws FMEServerException;

	IFMEDynamicEngineConfig getDynamicEngineConfig() throws FMEServerException;

	IFMEDynamicEngineUsageFileInfo getDynamicEngineUsageFile() throws FMEServerException;
}
