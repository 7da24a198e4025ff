/*
 * Declares what every web service carries on top of a named-connection service: its type, its
 * version, plain and Markdown descriptions of itself and of its connections, a help URL, the
 * default for SSL certificate checks, the service it is derived from, and the package it belongs
 * to.
 */
package COM.elrolix.fmewebservices;

/**
 * A web service that named connections log in to.
 */
public interface IFMEWebService extends IFMENamedConnectionService
{
	FMEWSTypes.FME_NameConnectionType getServiceType();

	int getVersion();

	void setVersion(int version);

	String getDescription();

	void setDescription(String desc);

	String getMarkdownDescription();

	void setMarkdownDescription(String markdownDesc);

	String getConnectionDescription();

	void setConnectionDescription(String connDesc);

	String getMarkdownConnectionDescription();

	void setMarkdownConnectionDescription(String markdownConnDesc);

	String getHelpURL();

	void setHelpURL(String webServiceHelpURL);

	boolean getVerifySslCertDefault();

	void setVerifySslCertDefault(boolean verifySslCertDefault);

	/**
	 * @return the name of the service this one is derived from, "" when it is not derived
	 */
	String getSourceWebServiceName();

	/**
	 * Setting a source before saving makes the manager list the service among the derived ones.
	 */
	void setSourceWebServiceName(String sourceService);

	String getPackagePublisher();

	void setPackagePublisher(String publisher);

	String getPackageName();

	void setPackageName(String name);

	boolean isPackage();

	boolean isDerivedWebService();

	boolean isInstalledWebService();
}
