/*
 * Stand-in for the server core's Java API (named connections): a web service logged in to with a
 * user name and password.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public interface IFMEBasicService extends IFMEWebService
{
	FMEHTTPAuthMethod getAuthenticationMethod();
}
