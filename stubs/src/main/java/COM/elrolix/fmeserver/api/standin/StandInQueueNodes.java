/*
 * Stand-in server core: the queue nodes of the transformation configuration manager (see
 * StandInTransformationConfigurationManager), kept in memory by name. A test connects to the node
 * only when its host is this machine (localhost or a loopback address); any other host is answered
 * as not reachable without trying.
 */
package COM.elrolix.fmeserver.api.standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.management.transformation.IFMEQueueNodeInfo;
import COM.elrolix.fmeserver.api.management.transformation.IFMEQueueNodeStatus;

public class StandInQueueNodes
{
	private final Map<String, IFMEQueueNodeInfo> nodes_ = new LinkedHashMap<>();

	public synchronized List<IFMEQueueNodeInfo> getQueueNodes()
	{
		return new ArrayList<>(nodes_.values());
	}

	public synchronized void addQueueNode(IFMEQueueNodeInfo node) throws FMEServerException
	{
		if (nodes_.containsKey(node.getName()))
		{
			throw new FMEServerException(FMEServerExceptionType.CONFLICT, "Queue node " + node.getName() + " already exists");
		}
		nodes_.put(node.getName(), node);
	}

	public synchronized IFMEQueueNodeInfo getQueueNode(String name) throws FMEServerException
	{
		IFMEQueueNodeInfo node = nodes_.get(name);
		if (node == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "Queue node " + name + " does not exist");
		}
		return node;
	}

	public synchronized void removeQueueNode(String name) throws FMEServerException
	{
		getQueueNode(name);
		nodes_.remove(name);
	}

	public IFMEQueueNodeStatus testQueueNode(IFMEQueueNodeInfo node)
	{
		String host = node.getHost();
		boolean local = "localhost".equals(host) || (host != null && (host.startsWith("127.") || host.equals("::1")));
		if (!local)
		{
			return () -> false;
		}
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(host, node.getPort()), 1000);
			return () -> true;
		}
		catch (IOException | IllegalArgumentException e)
		{
			return () -> false;
		}
	}
}
