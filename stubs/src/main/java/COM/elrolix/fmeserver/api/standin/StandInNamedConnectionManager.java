/*
 * Stand-in server core: the named-connection store of the plain in-memory stand-in server, shared
 * by all sessions in the JVM. Connections are kept by name, web services by name.
 */
package COM.elrolix.fmeserver.api.standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.namedconnection.FMEAbstractNamedConnection;
import COM.elrolix.fmeserver.api.namedconnection.FMENamedConnectionType;
import COM.elrolix.fmeserver.api.namedconnection.FMEWebServiceType;
import COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnection;
import COM.elrolix.fmeserver.api.namedconnection.IFMENamedConnectionManager;
import COM.elrolix.fmeserver.api.namedconnection.IFMEOAuthV2Connection;
import COM.elrolix.fmeserver.api.namedconnection.IFMETokenConnection;
import COM.elrolix.fmeserver.api.namedconnection.IFMEWebService;

public class StandInNamedConnectionManager implements IFMENamedConnectionManager
{
	private static final StandInNamedConnectionManager instance_ = new StandInNamedConnectionManager();

	private final Map<String, IFMENamedConnection> connections_ = new LinkedHashMap<String, IFMENamedConnection>();
	private final Map<String, IFMEWebService> webServices_ = new LinkedHashMap<String, IFMEWebService>();
	private int lastId_ = 0;
	private static final Deque<FMEServerExceptionType> failures_ = new ArrayDeque<FMEServerExceptionType>();

	public static StandInNamedConnectionManager get()
	{
		return instance_;
	}

	/**
	 * For tests: the next call of this store fails with an exception of the type. Each call queues
	 * one failure.
	 */
	public static synchronized void failNextCall(FMEServerExceptionType type)
	{
		failures_.add(type);
	}

	private static synchronized void failIfAsked() throws FMEServerException
	{
		FMEServerExceptionType type = failures_.poll();
		if (type != null)
		{
			throw new FMEServerException(type, "failure asked for by failNextCall");
		}
	}

	@Override
	public synchronized List<IFMENamedConnection> getNamedConnections(Hashtable<String, String> filter) throws FMEServerException
	{
		failIfAsked();
		List<IFMENamedConnection> result = new ArrayList<IFMENamedConnection>();
		for (IFMENamedConnection nc : connections_.values())
		{
			if (matches(filter, "NAME", nc.getName()) && matches(filter, "OWNER", nc.getOwner())
				&& matches(filter, "FAMILY", nc.getFamily()))
			{
				result.add(nc);
			}
		}
		return result;
	}

	private static boolean matches(Map<String, String> filter, String property, String value)
	{
		return !filter.containsKey(property) || filter.get(property).equals(value);
	}

	@Override
	public synchronized List<IFMENamedConnection> getNamedConnections(String family) throws FMEServerException
	{
		failIfAsked();
		List<IFMENamedConnection> result = new ArrayList<IFMENamedConnection>();
		for (IFMENamedConnection nc : connections_.values())
		{
			if (family != null && family.equals(nc.getFamily()))
			{
				result.add(nc);
			}
		}
		return result;
	}

	@Override
	public synchronized List<IFMENamedConnection> getNamedConnections(List<FMENamedConnectionType> types) throws FMEServerException
	{
		failIfAsked();
		List<IFMENamedConnection> result = new ArrayList<IFMENamedConnection>();
		for (IFMENamedConnection nc : connections_.values())
		{
			if (types.contains(nc.getType()))
			{
				result.add(nc);
			}
		}
		return result;
	}

	@Override
	public synchronized IFMENamedConnection getNamedConnection(String name) throws FMEServerException
	{
		failIfAsked();
		return connections_.get(name);
	}

	@Override
	public synchronized void updateNamedConnection(IFMENamedConnection connection) throws FMEServerException
	{
		failIfAsked();
		if (connection == null || connection.getName() == null || connection.getName().isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "a named connection needs a name");
		}
		IFMENamedConnection old = connections_.get(connection.getName());
		if ((connection.getID() == null || connection.getID().isEmpty()) && connection instanceof FMEAbstractNamedConnection)
		{
			((FMEAbstractNamedConnection)connection).setID(old != null ? old.getID() : Integer.toString(++lastId_));
		}
		connections_.put(connection.getName(), connection);
	}

	@Override
	public synchronized void removeNamedConnection(String name) throws FMEServerException
	{
		failIfAsked();
		if (connections_.remove(name) == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "no named connection " + name);
		}
	}

	@Override
	public synchronized Collection<String> getNamedConnectionFamilyNames(HashMap<String, String> names) throws FMEServerException
	{
		failIfAsked();
		Set<String> families = new LinkedHashSet<String>();
		for (IFMENamedConnection nc : connections_.values())
		{
			if (nc.getType() == FMENamedConnectionType.DATABASE)
			{
				families.add(nc.getFamily());
			}
		}
		return new ArrayList<String>(families);
	}

	@Override
	public synchronized IFMEWebService getWebService(String name) throws FMEServerException
	{
		failIfAsked();
		return webServices_.get(name);
	}

	@Override
	public synchronized void saveWebService(IFMEWebService webService, String originalName) throws FMEServerException
	{
		failIfAsked();
		if (webService == null || webService.getName() == null || webService.getName().isEmpty())
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "a web service needs a name");
		}
		String name = webService.getName();
		if (originalName != null && !originalName.isEmpty() && !originalName.equals(name))
		{
			if (webServices_.containsKey(name))
			{
				throw new FMEServerException(FMEServerExceptionType.CONFLICT, "a web service " + name + " exists");
			}
			if (webServices_.remove(originalName) == null)
			{
				throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "no web service " + originalName);
			}
			for (IFMENamedConnection nc : connections_.values())
			{
				if (originalName.equals(nc.getFamily()) && nc instanceof FMEAbstractNamedConnection)
				{
					((FMEAbstractNamedConnection)nc).setFamily(name);
				}
			}
		}
		webServices_.put(name, webService);
	}

	@Override
	public synchronized void deleteWebService(String name) throws FMEServerException
	{
		failIfAsked();
		if (webServices_.remove(name) == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "no web service " + name);
		}
	}

	@Override
	public synchronized Map<String, String> refreshAuthorizationInfo(String connectionName) throws FMEServerException
	{
		failIfAsked();
		IFMENamedConnection nc = connections_.get(connectionName);
		if (nc == null)
		{
			throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "no named connection " + connectionName);
		}
		Map<String, String> info = new HashMap<String, String>();
		if (nc instanceof IFMETokenConnection)
		{
			info.put("ACCESS_TOKEN", ((IFMETokenConnection)nc).getAccessToken());
			info.put("EXPIRY_TIME", Long.toString(((IFMETokenConnection)nc).getExpiryTime()));
		}
		else if (nc instanceof IFMEOAuthV2Connection)
		{
			info.put("ACCESS_TOKEN", ((IFMEOAuthV2Connection)nc).getAccessToken());
			info.put("EXPIRY_TIME", Long.toString(((IFMEOAuthV2Connection)nc).getExpiryTime()));
		}
		else
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "named connection " + connectionName + " has no access token");
		}
		return info;
	}

	@Override
	public synchronized Collection<String> getWebServiceNames(List<FMEWebServiceType> types) throws FMEServerException
	{
		failIfAsked();
		List<String> names = new ArrayList<String>();
		for (IFMEWebService ws : webServices_.values())
		{
			FMEWebServiceType type = ws.isDerivedWebService() ? FMEWebServiceType.DERIVED
				: ws.isInstalledWebService() ? FMEWebServiceType.SYSTEM : FMEWebServiceType.NORMAL;
			if (types.contains(type))
			{
				names.add(ws.getName());
			}
		}
		return names;
	}
}
