/*
 * Stand-in for the server core's Java API: a queue node described by name, host and port.
 */
package COM.elrolix.fmeserver.api.management.transformation;

public class FMEQueueNodeInfo implements IFMEQueueNodeInfo
{
	private final String name_;
	private final String host_;
	private final int port_;

	public FMEQueueNodeInfo(String name, String host, int port)
	{
		name_ = name;
		host_ = host;
		port_ = port;
	}

	public String getName()
	{
		return name_;
	}

	public String getHost()
	{
		return host_;
	}

	public int getPort()
	{
		return port_;
	}
}
