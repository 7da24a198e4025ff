/*
 * Stand-in server core: the licensing manager. The stand-in grants no licence: installing a licence,
 * from a file or from the licence server, and refreshing it are always refused. It only builds the
 * JSON request that would be sent to the licence server. Other calls are not served (StandInProxy).
 */
package COM.elrolix.fmeserver.api.standin;

import org.json.JSONObject;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.licensing.IFMELicenseStatus;
import COM.elrolix.fmeserver.api.licensing.IFMELicensingManager;

public class StandInLicensingManager
{
	private static final IFMELicensingManager instance_ = StandInProxy.of(IFMELicensingManager.class,
		new StandInLicensingManager());

	public static IFMELicensingManager get()
	{
		return instance_;
	}

	private static FMEServerException noLicence()
	{
		return new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "No licence is granted by the stand-in");
	}

	public IFMELicenseStatus installLicenseFile(String path, IFMELicensingManager.LicenseFileType type)
		throws FMEServerException
	{
		throw noLicence();
	}

	public void installLicenseFileFromLicenseServer(String category, String type, String firstName, String lastName,
		String email, String accountOrSerial, String company, String industry, boolean subscribeNews, String serverUrl,
		String publicIp) throws FMEServerException
	{
		throw noLicence();
	}

	public void refreshLicenseFileFromLicenseServer() throws FMEServerException
	{
		throw noLicence();
	}

	public String getLicenseServerJsonRequest(String category, String type, String firstName, String lastName,
		String email, String accountOrSerial, String company, String industry, boolean subscribeNews, String serverUrl,
		String publicIp)
	{
		return new JSONObject().put("category", category).put("type", type).put("firstName", firstName)
			.put("lastName", lastName).put("email", email).put("accountOrSerial", accountOrSerial).put("company", company)
			.put("industry", industry).put("subscribeNews", subscribeNews).put("serverUrl", serverUrl)
			.put("publicIp", publicIp).toString();
	}
}
