/*
 * Client for the named-connection REST endpoints. Each public method builds a path under kPath,
 * calls send or sendExisting, and turns the text answer into connections, names, a web service or
 * an authorization map. Connection type names are translated both ways by dropping or adding the
 * FME_NC_TYPE_ prefix. All requests share the host and credentials from info_, and every failure,
 * I/O included, surfaces as FMEWebServiceException.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.api.namedconnection.FMENamedConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Named connection storage in the server, reached through its REST API under
 * <server>/namedconnections, logged in with HTTP Basic authentication:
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
 * A connection travels as {"id","name","type","service","owner","keyValues"}, its type and the
 * types in queries named as the server's types (DATABASE, BASIC, ...). A web service travels as the
 * XML FMEWebServiceParser writes, secrets encrypted with the default key. Owner names are not sent:
 * the server answers what the logged-in user may see, as through its Java API.
 */
class FMEHttpRestServer
{
	private static final String kPath = "/namedconnections/";
	private static final String kTypePrefix = "FME_NC_TYPE_";

	/**
	 * Host and credentials are read again on every request, so one instance serves many calls.
	 */
	private FMEHttpServerConnectionInfo info_;

	public FMEHttpRestServer(FMEHttpServerConnectionInfo info)
	{
		info_ = info;
	}

	public Collection<IFMENamedConnection> getNamedConnectionsForOwner(String ownerName) throws FMEWebServiceException
	{
		return toConnections(send("GET", "connections", null, null));
	}

	public Collection<IFMENamedConnection> getNamedConnectionsByService(String serviceName, String ownerName) throws FMEWebServiceException
	{
		// A null service name is sent as an empty value by encode.
		return toConnections(send("GET", "connections?service=" + encode(serviceName), null, null));
	}

	public Collection<IFMENamedConnection> getNamedConnectionsByClass(List<FMEWSTypes.FME_NameConnectionType> classTypes,
		String ownerName) throws FMEWebServiceException
	{
		// E.g. [FME_NC_TYPE_DATABASE, FME_NC_TYPE_BASIC] becomes DATABASE,BASIC, sent URL-encoded
		// as one query value; an empty list sends an empty value.
		List<String> types = new ArrayList<String>();
		for (FMEWSTypes.FME_NameConnectionType classType : classTypes)
		{
			types.add(serverType(classType));
		}
		return toConnections(send("GET", "connections?types=" + encode(String.join(",", types)), null, null));
	}

	public IFMENamedConnection getNamedConnection(String connectionName, String ownerName) throws FMEWebServiceException
	{
		// send gives null for a 404, and that null is passed on rather than raised as an error.
		String body = send("GET", "connections/" + encode(connectionName), null, null);
		return body == null ? null : toConnection(new JSONObject(body));
	}

	public void updateNamedConnection(IFMENamedConnection connection) throws FMEWebServiceException
	{
		JSONObject json = new JSONObject();
		json.put("id", connection.getId());
		json.put("name", connection.getName());
		json.put("type", serverType(connection.getConnectionType()));
		json.put("service", connection.getServiceName());
		json.put("owner", connection.getOwnerName());
		// The cast requires an FMENamedConnection, or ClassCastException is thrown; values go out
		// in their stored form, as getKeyValuesForDatabase gives them.
		json.put("keyValues", ((FMENamedConnection)connection).getKeyValuesForDatabase());
		send("POST", "connections", "application/json", json.toString());
	}

	public void deleteNamedConnection(String connectionName, String ownerName) throws FMEWebServiceException
	{
		// Deleting a name that is not there fails, unlike a lookup.
		sendExisting("DELETE", "connections/" + encode(connectionName), null, null);
	}

	public Collection<String> getFormatFamilies() throws FMEWebServiceException
	{
		return toStrings(send("GET", "families", null, null));
	}

	public IFMEWebService getWebService(String serviceName) throws FMEWebServiceException
	{
		String body = send("GET", "services/" + encode(serviceName), null, null);
		// As with connections, a 404 gives null instead of a parsed service.
		return body == null ? null : FMEWebServiceParser.parseWebService(body, null, null);
	}

	public void saveWebService(IFMEWebService ws, String originalName) throws FMEWebServiceException
	{
		// A null or empty original name sends no query at all.
		String query = (originalName == null || originalName.length() == 0) ? "" : "?original=" + encode(originalName);
		send("POST", "services" + query, "application/xml", FMEWebServiceParser.generateWebServiceXml(ws, null, null, false, true));
	}

	public void deleteWebService(String serviceName) throws FMEWebServiceException
	{
		sendExisting("DELETE", "services/" + encode(serviceName), null, null);
	}

	public Map<String, String> refreshAuthorizationInfo(String connectionName) throws FMEWebServiceException
	{
		// Every value must be a JSON string, as getString reads it; keys are copied as they come.
		JSONObject json = new JSONObject(sendExisting("POST", "connections/" + encode(connectionName) + "/refresh", null, null));
		Map<String, String> authInfo = new HashMap<String, String>();
		for (String key : json.keySet())
		{
			authInfo.put(key, json.getString(key));
		}
		return authInfo;
	}

	public Collection<String> getWebServices(List<FMEWSTypes.FME_WebServiceType> typeFilter) throws FMEWebServiceException
	{
		List<String> types = new ArrayList<String>();
		for (FMEWSTypes.FME_WebServiceType wsType : typeFilter)
		{
			// Web service type names come from FMENamedConnectionUtils.toWebServiceType, unlike
			// connection types, which go through serverType.
			types.add(FMENamedConnectionUtils.toWebServiceType(wsType).name());
		}
		return toStrings(send("GET", "services?types=" + encode(String.join(",", types)), null, null));
	}

	private static String serverType(FMEWSTypes.FME_NameConnectionType type) throws FMEWebServiceException
	{
		try
		{
			// Strips the 12-character prefix and checks the rest against the server's enum, e.g.
			// FME_NC_TYPE_BASIC gives BASIC; a remainder the server enum lacks makes valueOf
			// throw, which becomes error 929044 naming the type.
			return FMENamedConnectionType.valueOf(type.name().substring(kTypePrefix.length())).name();
		}
		catch (IllegalArgumentException e)
		{
			throw new FMEWebServiceException(929044, new String[] {type.toString()});
		}
	}

	private Collection<IFMENamedConnection> toConnections(String body) throws FMEWebServiceException
	{
		Collection<IFMENamedConnection> connections = new ArrayList<IFMENamedConnection>();
		// The body must be a JSON array; an empty array gives an empty collection.
		JSONArray array = new JSONArray(body);
		for (int i = 0; i < array.length(); i++)
		{
			connections.add(toConnection(array.getJSONObject(i)));
		}
		return connections;
	}

	private IFMENamedConnection toConnection(JSONObject json) throws FMEWebServiceException
	{
		// Adds the prefix back, e.g. DATABASE gives FME_NC_TYPE_DATABASE; an unknown name makes
		// valueOf throw IllegalArgumentException, which is not wrapped.
		FMEWSTypes.FME_NameConnectionType type = FMEWSTypes.FME_NameConnectionType.valueOf(kTypePrefix + json.getString("type"));
		// The environment's manager creates the connection so that its class fits its type; when
		// service is absent, optString gives "".
		FMENamedConnection nc = (FMENamedConnection)FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager()
			.createNamedConnection(type, json.optString("service"));
		nc.setId(json.optString("id"));
		nc.setName(json.getString("name"));
		nc.setOwnerName(json.optString("owner"));
		Map<String, String> keyValues = new HashMap<String, String>();
		// keyValues must be present and every value must be a string; they are set in stored form,
		// matching what updateNamedConnection sends.
		JSONObject jsonValues = json.getJSONObject("keyValues");
		for (String key : jsonValues.keySet())
		{
			keyValues.put(key, jsonValues.getString(key));
		}
		nc.setKeyValuesForDatabase(keyValues);
		return nc;
	}

	private static Collection<String> toStrings(String body)
	{
		List<String> strings = new ArrayList<String>();
		JSONArray array = new JSONArray(body);
		for (int i = 0; i < array.length(); i++)
		{
			strings.add(array.getString(i));
		}
		return strings;
	}

	private static String encode(String s) throws FMEWebServiceException
	{
		try
		{
			// UTF-8 form encoding keeps a name within one path segment or query value, e.g. a/b
			// becomes a%2Fb; null is sent as empty.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new FMEWebServiceException(e);
		}
	}

	/**
	 * Like send, but "not found" is an error too.
	 */
	private String sendExisting(String method, String path, String contentType, String body) throws FMEWebServiceException
	{
		// Turns the null that send gives for a 404 into error 929018, with the status, method and
		// path as its text.
		String answer = send(method, path, contentType, body);
		if (answer == null)
		{
			throw new FMEWebServiceException(929018, new String[] {HttpURLConnection.HTTP_NOT_FOUND + " " + method + " " + path});
		}
		return answer;
	}

	/**
	 * @return the body of a successful answer, null for "not found"
	 */
	private String send(String method, String path, String contentType, String body) throws FMEWebServiceException
	{
		try
		{
			// cleanupFMEServerURI turns the configured host into the base URL, and kPath plus the
			// relative path are appended to it.
			HttpURLConnection conn = (HttpURLConnection)new URL(FMENamedConnectionUtils.cleanupFMEServerURI(info_.getHost()) + kPath + path).openConnection();
			try
			{
				conn.setRequestMethod(method);
				// HTTP Basic header: user:password encoded as UTF-8 and then as Base64.
				String credentials = info_.getUser() + ":" + info_.getPassword();
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
				// Only requests with a body set a content type and open the output stream; the
				// body is fully written before the response code is read.
				if (body != null)
				{
					conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
					conn.setDoOutput(true);
					try (OutputStream out = conn.getOutputStream())
					{
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
				}
				int status = conn.getResponseCode();
				// Error statuses have their body on the error stream, which may be null and then
				// leaves the answer as ""; it is read anyway so its text can go into the
				// exception.
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				String answer = "";
				if (in != null)
				{
					try (InputStream stream = in)
					{
						answer = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
					}
				}
				// 404 is checked before the general failure test so callers can treat "not found"
				// as null.
				if (status == HttpURLConnection.HTTP_NOT_FOUND)
				{
					return null;
				}
				// Any other status of 300 or more, redirects included, throws with the status,
				// method, path and server text.
				if (status >= 300)
				{
					throw new FMEWebServiceException(929018, new String[] {status + " " + method + " " + path + ": " + answer});
				}
				return answer;
			}
			finally
			{
				// Disconnects on every path, thrown exceptions included.
				conn.disconnect();
			}
		}
		catch (IOException e)
		{
			// I/O failures, such as a malformed URL or a refused connection, are wrapped.
			throw new FMEWebServiceException(e);
		}
	}
}
