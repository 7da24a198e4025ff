/*
 * Stand-in for the server core's Java API (named connections): the settings every kind of web
 * service shares, as its constructors take them.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public abstract class FMEAbstractWebService implements IFMEWebService
{
	private final String name_;
	private final String description_;
	private final String helpURL_;
	private final String sourceWebServiceName_;
	private final boolean derived_;
	private final boolean installed_;
	private final String markdownDescription_;
	private final String connectionDescription_;
	private final String markdownConnectionDescription_;
	private final String packagePublisher_;
	private final String packageName_;
	private final boolean verifySslCertDefault_;

	protected FMEAbstractWebService(String name, String description, String helpURL, String sourceWebServiceName,
		boolean derived, boolean installed, String markdownDescription, String connectionDescription,
		String markdownConnectionDescription, String packagePublisher, String packageName, boolean verifySslCertDefault)
	{
		name_ = name;
		description_ = description;
		helpURL_ = helpURL;
		sourceWebServiceName_ = sourceWebServiceName;
		derived_ = derived;
		installed_ = installed;
		markdownDescription_ = markdownDescription;
		connectionDescription_ = connectionDescription;
		markdownConnectionDescription_ = markdownConnectionDescription;
		packagePublisher_ = packagePublisher;
		packageName_ = packageName;
		verifySslCertDefault_ = verifySslCertDefault;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getDescription()
	{
		return description_;
	}

	@Override
	public String getHelpURL()
	{
		return helpURL_;
	}

	@Override
	public String getSourceWebServiceName()
	{
		return sourceWebServiceName_;
	}

	@Override
	public String getMarkdownDescription()
	{
		return markdownDescription_;
	}

	@Override
	public String getConnectionDescription()
	{
		return connectionDescription_;
	}

	@Override
	public String getMarkdownConnectionDescription()
	{
		return markdownConnectionDescription_;
	}

	@Override
	public String getPackagePublisher()
	{
		return packagePublisher_;
	}

	@Override
	public String getPackageName()
	{
		return packageName_;
	}

	@Override
	public boolean getVerifySslCertDefault()
	{
		return verifySslCertDefault_;
	}

	@Override
	public boolean isDerivedWebService()
	{
		return derived_;
	}

	@Override
	public boolean isInstalledWebService()
	{
		return installed_;
	}
}
