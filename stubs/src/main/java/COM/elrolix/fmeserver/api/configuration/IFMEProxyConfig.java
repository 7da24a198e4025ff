/*
 * Stand-in for the server core's Java API: the proxy that outgoing HTTP requests go through.
 */
package COM.elrolix.fmeserver.api.configuration;

public interface IFMEProxyConfig
{
	String getHost();

	int getPort();

	String getUserName();

	String getPassword();
}
