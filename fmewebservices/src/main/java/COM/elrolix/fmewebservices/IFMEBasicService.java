/*
 * Adds only the HTTP authentication method to the properties every web service has.
 */
package COM.elrolix.fmewebservices;

/**
 * A web service logged in to with a user name and password.
 */
public interface IFMEBasicService extends IFMEWebService
{
	FMEWSTypes.FMEHTTPAuthMethod getAuthenticationMethod();

	void setAuthenticationMethod(FMEWSTypes.FMEHTTPAuthMethod authMethod);
}
