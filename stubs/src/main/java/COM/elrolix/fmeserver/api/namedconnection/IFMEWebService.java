/*
 * Stand-in for the server core's Java API (named connections): a web service that named
 * connections log in to, with the descriptive settings every kind shares.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public interface IFMEWebService
{
	String getName();

	String getDescription();

	String getHelpURL();

	/**
	 * @return the service this one is derived from, or "" / null when it is not derived
	 */
	String getSourceWebServiceName();

	String getMarkdownDescription();

	String getConnectionDescription();

	String getMarkdownConnectionDescription();

	String getPackagePublisher();

	String getPackageName();

	boolean getVerifySslCertDefault();

	boolean isDerivedWebService();

	boolean isInstalledWebService();
}
