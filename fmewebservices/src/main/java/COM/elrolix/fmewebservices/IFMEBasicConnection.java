/*
 * Declares the user name, password and HTTP authentication method that a basic connection holds;
 * the getters may throw FMEWebServiceException, while the setters declare no exception.
 */
package COM.elrolix.fmewebservices;

/**
 * A user name and password login to a basic web service.
 */
public interface IFMEBasicConnection extends IFMENamedConnection
{
	FMEWSTypes.FMEHTTPAuthMethod getAuthenticationMethod() throws FMEWebServiceException;

	void setAuthenticationMethod(FMEWSTypes.FMEHTTPAuthMethod authMethod);

	String getUserName() throws FMEWebServiceException;

	void setUserName(String userName);

	/**
	 * @return the password in its stored form
	 */
	String getPassword() throws FMEWebServiceException;

	void setPassword(String password);
}
