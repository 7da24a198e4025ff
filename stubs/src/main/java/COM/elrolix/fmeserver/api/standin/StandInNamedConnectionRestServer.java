/*
 * Stand-in of the server core's REST endpoint for named connections: serves, on loopback, the calls
 * the named-connection library makes under <url>/namedconnections/ when it keeps its connections in
 * the server through REST, from an in-memory store of its own (not the one the Java API of the
 * stand-in server keeps, StandInNamedConnectionManager):
 *   GET    connections[?service=S | ?types=T1,T2]  JSON array of connections
 *   GET    connections/{name}                      a connection (404: none)
 *   POST   connections                             adds or replaces a connection
 *   DELETE connections/{name}
 *   POST   connections/{name}/refresh              JSON object of ACCESS_TOKEN and EXPIRY_TIME
 *   GET    families                                JSON array of format family names
 *   GET    services?types=T1,T2                    JSON array of web service names
 *   GET    services/{name}                         the web service as XML (404: none)
 *   POST   services[?original=O]                   saves the XML web service, renaming O
 *   DELETE services/{name}
 * A connection travels as {"id","name","type","service","owner","keyValues"} and is kept as sent
 * (one sent without an id gets one); the type is the server's (DATABASE, BASIC, ...), the refresh
 * answers the ACCESS_TOKEN and EXPIRY_TIME of its key values. A web service travels as the library's
 * XML (<webservice type=".." name=".." source="..">) and is kept as sent; one with a source is DERIVED,
 * others NORMAL. Errors answer with the status of their type and {"message":...}. The stand-in keeps
 * no user accounts: any HTTP Basic login with a user name is let in.
 */
package COM.elrolix.fmeserver.api.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;

public class StandInNamedConnectionRestServer
{
	private static final String kPath = "/namedconnections/";

	private static final Map<String, JSONObject> connections_ = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, String> services_ = new LinkedHashMap<String, String>();
	private static int lastId_ = 0;

	private static HttpServer server_ = null;

	/**
	 * Starts serving (again) on the loopback address.
	 *
	 * @param port 0 for a free port
	 * @return the port served
	 */
	public static synchronized int start(int port) throws IOException
	{
		stop();
		server_ = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server_.createContext(kPath, StandInNamedConnectionRestServer::handle);
		server_.start();
		return server_.getAddress().getPort();
	}

	public static synchronized void stop()
	{
		if (server_ != null)
		{
			server_.stop(0);
			server_ = null;
		}
	}

	/**
	 * Serves until the process ends; the port is the first argument (default: a free port).
	 */
	public static void main(String[] args) throws IOException
	{
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("SERVER_HOST=http://localhost:" + port);
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		int status = 200;
		String answer;
		try
		{
			if (!loggedIn(ex))
			{
				status = 401;
				answer = error("log in with HTTP Basic authentication");
			}
			else
			{
				answer = answer(ex);
				if (answer == null)
				{
					status = 404;
					answer = error("not found: " + ex.getRequestMethod() + " " + ex.getRequestURI());
				}
			}
		}
		catch (FMEServerException e)
		{
			FMEServerExceptionType type = e.getExceptionType();
			status = type == FMEServerExceptionType.NOT_FOUND ? 404 : type == FMEServerExceptionType.CONFLICT ? 409 : 422;
			answer = error(e.getMessage());
		}
		catch (RuntimeException e)
		{
			status = 400;
			answer = error(e.toString());
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "application/xml" : "application/json") + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static boolean loggedIn(HttpExchange ex)
	{
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic "))
		{
			return false;
		}
		String login = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		return login.indexOf(':') > 0;
	}

	private static String error(String message)
	{
		return new JSONObject().put("message", String.valueOf(message)).toString();
	}

	/**
	 * @return the body to answer with ("" for none), or null when nothing is found there
	 */
	private static String answer(HttpExchange ex) throws FMEServerException, IOException
	{
		String method = ex.getRequestMethod();
		String[] path = ex.getRequestURI().getRawPath().substring(kPath.length()).split("/");
		for (int i = 0; i < path.length; i++)
		{
			path[i] = URLDecoder.decode(path[i], "UTF-8");
		}
		Map<String, String> query = new HashMap<String, String>();
		if (ex.getRequestURI().getRawQuery() != null)
		{
			for (String pair : ex.getRequestURI().getRawQuery().split("&"))
			{
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String body;
		try (InputStream in = ex.getRequestBody())
		{
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> types = Arrays.asList(query.getOrDefault("types", "").split(","));
		String route = path[0] + "/" + path.length + "/" + method;
		switch (route)
		{
			case "connections/1/GET":
			{
				JSONArray array = new JSONArray();
				for (JSONObject nc : connections_.values())
				{
					if (query.containsKey("service") ? query.get("service").equals(nc.optString("service"))
						: !query.containsKey("types") || types.contains(nc.optString("type")))
					{
						array.put(nc);
					}
				}
				return array.toString();
			}
			case "connections/1/POST":
			{
				JSONObject nc = new JSONObject(body);
				String name = nc.getString("name");
				if (nc.optString("id").isEmpty())
				{
					nc.put("id", connections_.containsKey(name) ? connections_.get(name).optString("id") : Integer.toString(++lastId_));
				}
				connections_.put(name, nc);
				return "";
			}
			case "connections/2/GET":
			{
				JSONObject nc = connections_.get(path[1]);
				return nc == null ? null : nc.toString();
			}
			case "connections/2/DELETE":
				return connections_.remove(path[1]) == null ? null : "";
			case "connections/3/POST":
			{
				JSONObject nc = connections_.get(path[1]);
				if (nc == null || !"refresh".equals(path[2]))
				{
					return null;
				}
				JSONObject kv = nc.getJSONObject("keyValues");
				return new JSONObject().put("ACCESS_TOKEN", kv.opt("ACCESS_TOKEN")).put("EXPIRY_TIME", kv.optString("EXPIRY_TIME", "0")).toString();
			}
			case "families/1/GET":
			{
				Set<String> families = new LinkedHashSet<String>();
				for (JSONObject nc : connections_.values())
				{
					if ("DATABASE".equals(nc.optString("type")))
					{
						families.add(nc.optString("service"));
					}
				}
				return new JSONArray(families).toString();
			}
			case "services/1/GET":
			{
				JSONArray names = new JSONArray();
				for (Map.Entry<String, String> ws : services_.entrySet())
				{
					if (types.contains(root(ws.getValue()).getAttribute("source").isEmpty() ? "NORMAL" : "DERIVED"))
					{
						names.put(ws.getKey());
					}
				}
				return names.toString();
			}
			case "services/1/POST":
			{
				String name = root(body).getAttribute("name");
				String original = query.get("original");
				if (original != null && !original.equals(name))
				{
					if (services_.containsKey(name))
					{
						throw new FMEServerException(FMEServerExceptionType.CONFLICT, "a web service " + name + " exists");
					}
					if (services_.remove(original) == null)
					{
						throw new FMEServerException(FMEServerExceptionType.NOT_FOUND, "no web service " + original);
					}
					for (JSONObject nc : connections_.values())
					{
						if (original.equals(nc.optString("service")))
						{
							nc.put("service", name);
						}
					}
				}
				services_.put(name, body);
				return "";
			}
			case "services/2/GET":
				return services_.get(path[1]);
			case "services/2/DELETE":
				return services_.remove(path[1]) == null ? null : "";
			default:
				return null;
		}
	}

	private static Element root(String xml) throws FMEServerException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "not a web service: " + e.getMessage());
		}
	}
}
