/*
 * Stand-in for the server core's Java API (named connections): a web connection logged in with a
 * user name and password.
 */
package COM.elrolix.fmeserver.api.namedconnection;

public interface IFMEBasicConnection extends IFMENamedConnection
{
	FMEHTTPAuthMethod getAuthenticationMethod();

	String getUserName();

	String getPassword();
}
