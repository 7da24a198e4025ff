/*
 * Stand-in for the server core's Java API: a queue node: its name, and the host and port it listens on.
 */
package COM.elrolix.fmeserver.api.management.transformation;

public interface IFMEQueueNodeInfo
{
	String getName();

	String getHost();

	int getPort();
}
