/*
 * Stand-in for the server core's Java API (named connections): a web service logged in to with a
 * user name and password.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public class FMEBasicService extends FMEAbstractWebService implements IFMEBasicService
{
	private final FMEHTTPAuthMethod authenticationMethod_;

	public FMEBasicService(String name, String description, String helpURL, String sourceWebServiceName,
		boolean derived, boolean installed, String markdownDescription, String connectionDescription,
		String markdownConnectionDescription, String packagePublisher, String packageName, boolean isPackage,
		boolean verifySslCertDefault, FMEHTTPAuthMethod authenticationMethod)
	{
		super(name, description, helpURL, sourceWebServiceName, derived, installed, markdownDescription,
			connectionDescription, markdownConnectionDescription, packagePublisher, packageName, verifySslCertDefault);
		authenticationMethod_ = authenticationMethod;
	}

	@Override
	public FMEHTTPAuthMethod getAuthenticationMethod()
	{
		return authenticationMethod_;
	}
}
