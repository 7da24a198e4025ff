/*
 * Stand-in of the server core's REST endpoint for named connections: serves, on loopback, the calls
 * the named-connection library makes under <url>/namedconnections/ when it keeps its connections in
 * the server through REST, answering them from the in-memory store of the stand-in server
 * (StandInNamedConnectionManager), which its Java API serves too:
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
 * A connection travels as {"id","name","type","service","owner","keyValues"}: the type is the
 * server's (DATABASE, BASIC, ...), the key values those the library keeps (USER_NAME, PASSWORD,
 * AUTHENTICATION_METHOD, ACCESS_TOKEN, EXPIRY_TIME, ...). A web service travels as the library's XML
 * (<webservice type="FME_NC_TYPE_..." name=".." source="..">, one element per setting), its secrets
 * encrypted with the default key. Server errors answer with the status of their type and
 * {"message":...}. The stand-in keeps no user accounts: any HTTP Basic login with a user name is let in.
 */
package COM.elrolix.fmeserver.api.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import COM.elrolix.fmeserver.FMEGuiLineParser;
import COM.elrolix.fmeserver.api.FMEParameter;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.FMEServerException.FMEServerExceptionType;
import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.fmeserver.api.namedconnection.*;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.utility.FMEParsableTextUtil;

public class StandInNamedConnectionRestServer
{
	private static final String kPath = "/namedconnections/";
	private static final String kTypePrefix = "FME_NC_TYPE_";
	private static final String kAuthPrefix = "FME_HTTP_AUTH_METHOD_";
	private static final String kTimePrefix = "FME_";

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
			status = type == FMEServerExceptionType.NOT_FOUND ? 404 : type == FMEServerExceptionType.CONFLICT ? 409
				: type == FMEServerExceptionType.UNPROCESSABLE_REQUEST ? 422 : type == FMEServerExceptionType.PERMISSION ? 403
				: type == FMEServerExceptionType.COMMUNICATION ? 503 : 500;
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
		IFMENamedConnectionManager store = StandInNamedConnectionManager.get();
		String route = path[0] + "/" + path.length + "/" + method;
		switch (route)
		{
			case "connections/1/GET":
			{
				List<IFMENamedConnection> found;
				if (query.containsKey("service"))
				{
					found = store.getNamedConnections(query.get("service"));
				}
				else if (query.containsKey("types"))
				{
					List<FMENamedConnectionType> types = new ArrayList<FMENamedConnectionType>();
					for (String type : list(query.get("types")))
					{
						types.add(FMENamedConnectionType.valueOf(type));
					}
					found = store.getNamedConnections(types);
				}
				else
				{
					found = store.getNamedConnections(new Hashtable<String, String>());
				}
				JSONArray array = new JSONArray();
				for (IFMENamedConnection nc : found)
				{
					array.put(toJson(nc));
				}
				return array.toString();
			}
			case "connections/1/POST":
				store.updateNamedConnection(toConnection(new JSONObject(body)));
				return "";
			case "connections/2/GET":
			{
				IFMENamedConnection nc = store.getNamedConnection(path[1]);
				return nc == null ? null : toJson(nc).toString();
			}
			case "connections/2/DELETE":
				store.removeNamedConnection(path[1]);
				return "";
			case "connections/3/POST":
				return "refresh".equals(path[2]) ? new JSONObject(store.refreshAuthorizationInfo(path[1])).toString() : null;
			case "families/1/GET":
				return new JSONArray(store.getNamedConnectionFamilyNames(new HashMap<String, String>())).toString();
			case "services/1/GET":
			{
				List<FMEWebServiceType> types = new ArrayList<FMEWebServiceType>();
				for (String type : list(query.get("types")))
				{
					types.add(FMEWebServiceType.valueOf(type));
				}
				return new JSONArray(store.getWebServiceNames(types)).toString();
			}
			case "services/1/POST":
				store.saveWebService(fromXml(body), query.get("original"));
				return "";
			case "services/2/GET":
			{
				IFMEWebService ws = store.getWebService(path[1]);
				return ws == null ? null : toXml(ws);
			}
			case "services/2/DELETE":
				store.deleteWebService(path[1]);
				return "";
			default:
				return null;
		}
	}

	private static List<String> list(String commaList)
	{
		List<String> items = new ArrayList<String>();
		for (String item : (commaList == null ? "" : commaList).split(","))
		{
			if (!item.isEmpty())
			{
				items.add(item);
			}
		}
		return items;
	}

	private static JSONObject toJson(IFMENamedConnection nc)
	{
		Map<String, String> kv = new HashMap<String, String>();
		if (nc instanceof IFMEDatabaseConnection)
		{
			kv.putAll(((IFMEDatabaseConnection)nc).getNameValues());
		}
		else if (nc instanceof IFMEBasicConnection)
		{
			IFMEBasicConnection c = (IFMEBasicConnection)nc;
			kv.put("USER_NAME", c.getUserName());
			kv.put("PASSWORD", c.getPassword());
			kv.put("AUTHENTICATION_METHOD", c.getAuthenticationMethod() == null ? null : kAuthPrefix + c.getAuthenticationMethod().name());
		}
		else if (nc instanceof IFMETokenConnection)
		{
			IFMETokenConnection c = (IFMETokenConnection)nc;
			kv.putAll(c.getKeyValues());
			kv.put("ACCESS_TOKEN", c.getAccessToken());
			kv.put("EXPIRY_TIME", Long.toString(c.getExpiryTime()));
		}
		else if (nc instanceof IFMEOAuthV2Connection)
		{
			IFMEOAuthV2Connection c = (IFMEOAuthV2Connection)nc;
			kv.putAll(c.getKeyValues());
			kv.put("ACCESS_TOKEN", c.getAccessToken());
			kv.put("REFRESH_TOKEN", c.getRefreshToken());
			kv.put("EXPIRY_TIME", Long.toString(c.getExpiryTime()));
			kv.put("NONCE", c.getNonce());
		}
		else if (nc instanceof IFMEOAuthV1Connection)
		{
			IFMEOAuthV1Connection c = (IFMEOAuthV1Connection)nc;
			kv.put("ACCESS_TOKEN", c.getAccessToken());
			kv.put("ACCESS_TOKEN_SECRET", c.getAccessTokenSecret());
		}
		return new JSONObject().put("id", nc.getID()).put("name", nc.getName()).put("type", nc.getType().name())
			.put("service", nc.getFamily()).put("owner", nc.getOwner()).put("keyValues", kv);
	}

	private static IFMENamedConnection toConnection(JSONObject json)
	{
		String id = json.optString("id");
		String owner = json.optString("owner");
		String name = json.getString("name");
		String service = json.optString("service");
		Map<String, String> kv = new HashMap<String, String>();
		JSONObject values = json.getJSONObject("keyValues");
		for (String key : values.keySet())
		{
			kv.put(key, values.getString(key));
		}
		switch (FMENamedConnectionType.valueOf(json.getString("type")))
		{
			case DATABASE:
				return new FMEDatabaseConnection(id, owner, name, service, kv);
			case BASIC:
			{
				String method = kv.get("AUTHENTICATION_METHOD");
				return new FMEBasicConnection(null, id, owner, name, service, kv.get("USER_NAME"), kv.get("PASSWORD"),
					method == null ? FMEHTTPAuthMethod.BASIC : FMEHTTPAuthMethod.valueOf(method.substring(kAuthPrefix.length())));
			}
			case TOKEN:
			{
				String token = kv.remove("ACCESS_TOKEN");
				return new FMETokenConnection(null, id, owner, name, service, kv, token, seconds(kv.remove("EXPIRY_TIME")));
			}
			case OAUTH:
			{
				String token = kv.remove("ACCESS_TOKEN");
				String refreshToken = kv.remove("REFRESH_TOKEN");
				long expiry = seconds(kv.remove("EXPIRY_TIME"));
				return new FMEOAuthV2Connection(null, id, owner, name, service, token, refreshToken, expiry, kv.remove("NONCE"), kv);
			}
			default:
				return new FMEOAuthV1Connection(null, id, owner, name, service, kv.get("ACCESS_TOKEN"), kv.get("ACCESS_TOKEN_SECRET"));
		}
	}

	private static long seconds(String value)
	{
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
	}

	/**
	 * The settings of a web service's XML, by element name.
	 */
	private static class XmlSettings
	{
		private final Map<String, Element> elements_ = new HashMap<String, Element>();

		XmlSettings(Element root)
		{
			for (Element e : children(root, null))
			{
				elements_.put(e.getNodeName(), e);
			}
		}

		String text(String tag)
		{
			Element e = elements_.get(tag);
			return e == null ? null : e.getTextContent();
		}

		String secret(String tag) throws FMEServerException
		{
			return decrypt(text(tag));
		}

		boolean flag(String tag, boolean dflt)
		{
			String value = text(tag);
			return value == null ? dflt : Boolean.parseBoolean(value);
		}

		Map<String, String> map(String tag)
		{
			Map<String, String> map = new LinkedHashMap<String, String>();
			if (elements_.containsKey(tag))
			{
				for (Element entry : children(elements_.get(tag), "entry"))
				{
					map.put(entry.getAttribute("key"), entry.getTextContent());
				}
			}
			return map;
		}

		List<String> list(String tag, boolean secret) throws FMEServerException
		{
			List<String> list = new ArrayList<String>();
			if (elements_.containsKey(tag))
			{
				for (Element item : children(elements_.get(tag), "item"))
				{
					list.add(secret ? decrypt(item.getTextContent()) : item.getTextContent());
				}
			}
			return list;
		}

		List<Element> parameters()
		{
			return elements_.containsKey("parameters") ? children(elements_.get("parameters"), "parameter") : new ArrayList<Element>();
		}
	}

	private static List<Element> children(Element parent, String tag)
	{
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && (tag == null || n.getNodeName().equals(tag)))
			{
				children.add((Element)n);
			}
		}
		return children;
	}

	private static String decrypt(String value) throws FMEServerException
	{
		try
		{
			return FMEEncryptionUtils.AESdecryptData(value, null);
		}
		catch (GeneralSecurityException e)
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "a secret is not encrypted with the default key");
		}
	}

	private static IFMEWebService fromXml(String xml) throws FMEServerException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "not a web service: " + e.getMessage());
		}
		XmlSettings x = new XmlSettings(root);
		String name = root.getAttribute("name");
		String source = root.getAttribute("source");
		boolean derived = !source.isEmpty();
		String description = x.text("description");
		String helpURL = x.text("help_url");
		String markdownDescription = x.text("markdown_description");
		String connectionDescription = x.text("connection_description");
		String markdownConnectionDescription = x.text("markdown_connection_description");
		String publisher = x.text("package_publisher");
		String packageName = x.text("package_name");
		boolean isPackage = publisher != null && !publisher.isEmpty() && packageName != null && !packageName.isEmpty();
		boolean verifySsl = x.flag("verify_ssl_cert_default", true);
		switch (root.getAttribute("type"))
		{
			case kTypePrefix + "BASIC":
			{
				String method = x.text("authentication_method");
				return new FMEBasicService(name, description, helpURL, source, derived, false, markdownDescription, connectionDescription,
					markdownConnectionDescription, publisher, packageName, isPackage, verifySsl,
					method == null ? FMEHTTPAuthMethod.BASIC : FMEHTTPAuthMethod.valueOf(method.substring(kAuthPrefix.length())));
			}
			case kTypePrefix + "TOKEN":
			{
				LinkedHashMap<String, String> keyDefinitions = new LinkedHashMap<String, String>();
				List<IFMEParameter> parameters = new ArrayList<IFMEParameter>();
				for (Element p : x.parameters())
				{
					Optional<FMEGuiLineParser.GuiLine> parsed = new FMEGuiLineParser().parseGuiLine(p.getTextContent());
					if (parsed.isPresent())
					{
						FMEGuiLineParser.GuiLine g = parsed.get();
						String dflt = Boolean.parseBoolean(p.getAttribute("sensitive")) ? decrypt(p.getAttribute("default")) : p.getAttribute("default");
						keyDefinitions.put(g.name, p.getTextContent());
						parameters.add(new FMEParameter(g.name, g.type, dflt, FMEParsableTextUtil.FMEParsableTextDecode(g.description),
							g.optionsType, FMEParsableTextUtil.FMEParsableTextDecode(g.auxData), !g.isIgnore, g.isOptional));
					}
				}
				String timeType = x.text("expiry_time_type");
				return new FMETokenService(name, description, helpURL, source, derived, false, markdownDescription, connectionDescription,
					markdownConnectionDescription, publisher, packageName, isPackage, verifySsl, x.text("access_token_url"), keyDefinitions,
					x.text("access_token_request_format"), x.text("access_token_response_format"), x.text("expiry_time_response_format"),
					x.text("authorization_header_format"), timeType == null ? null : FMETimeType.valueOf(timeType.substring(kTimePrefix.length())),
					x.text("expiry_time_format"), parameters, x.map("access_token_headers"), x.flag("support_header_authorization", false),
					x.flag("support_query_string_authorization", false), x.text("api_token_item_name"));
			}
			case kTypePrefix + "OAUTH":
				return new FMEOAuthV2Service(name, description, helpURL, source, derived, false, markdownDescription, connectionDescription,
					markdownConnectionDescription, publisher, packageName, isPackage, verifySsl, x.text("client_id"), x.secret("client_secret"),
					x.text("authorization_url"), x.text("auth_code_for_token_url"), x.text("token_refresh_url"),
					x.text("token_refresh_request_format"), x.text("redirect_uri"), x.flag("support_header_authorization", false),
					x.flag("support_query_string_authorization", false), x.flag("client_secret_required", false), x.text("api_token_item_name"),
					x.text("user_agent"), x.map("auth_code_for_token_headers"), x.map("token_refresh_headers"),
					x.list("prior_client_ids", false), x.list("prior_client_secrets", true), x.list("prior_client_states", false));
			case kTypePrefix + "OAUTHV1":
				return new FMEOAuthV1Service(null, name, description, helpURL, source, derived, false, markdownDescription,
					connectionDescription, markdownConnectionDescription, publisher, packageName, isPackage, verifySsl,
					x.text("consumer_key"), x.secret("consumer_secret"), x.text("request_token_url"), x.text("access_token_url"),
					x.text("authorization_url"), x.text("callback_url"));
			default:
				throw new FMEServerException(FMEServerExceptionType.UNPROCESSABLE_REQUEST, "unknown web service type " + root.getAttribute("type"));
		}
	}

	/**
	 * Writes the settings that are set as elements of the root.
	 */
	private static class XmlWriter
	{
		private final Document doc_;
		private final Element root_;

		XmlWriter(String type, IFMEWebService ws) throws Exception
		{
			doc_ = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			root_ = doc_.createElement("webservice");
			doc_.appendChild(root_);
			root_.setAttribute("type", kTypePrefix + type);
			root_.setAttribute("name", ws.getName());
			root_.setAttribute("source", ws.getSourceWebServiceName() == null ? "" : ws.getSourceWebServiceName());
			text("description", ws.getDescription());
			text("help_url", ws.getHelpURL());
			text("markdown_description", ws.getMarkdownDescription());
			text("connection_description", ws.getConnectionDescription());
			text("markdown_connection_description", ws.getMarkdownConnectionDescription());
			text("package_publisher", ws.getPackagePublisher());
			text("package_name", ws.getPackageName());
			text("verify_ssl_cert_default", String.valueOf(ws.getVerifySslCertDefault()));
		}

		Element text(String tag, String value)
		{
			Element e = doc_.createElement(tag);
			if (value != null)
			{
				e.setTextContent(value);
				root_.appendChild(e);
			}
			return e;
		}

		void secret(String tag, String value) throws GeneralSecurityException
		{
			text(tag, FMEEncryptionUtils.AESencryptData(value, null));
		}

		void map(String tag, Map<String, String> map)
		{
			Element e = text(tag, "");
			for (Map.Entry<String, String> entry : map.entrySet())
			{
				Element item = doc_.createElement("entry");
				item.setAttribute("key", entry.getKey());
				item.setTextContent(entry.getValue());
				e.appendChild(item);
			}
		}

		void list(String tag, List<String> list, boolean secret) throws GeneralSecurityException
		{
			Element e = text(tag, "");
			for (String value : list)
			{
				Element item = doc_.createElement("item");
				item.setTextContent(secret ? FMEEncryptionUtils.AESencryptData(value, null) : value);
				e.appendChild(item);
			}
		}

		void parameters(Map<String, String> keyDefinitions, List<IFMEParameter> parameters)
		{
			Element e = text("parameters", "");
			for (Map.Entry<String, String> definition : keyDefinitions.entrySet())
			{
				Element item = doc_.createElement("parameter");
				String dflt = "";
				for (IFMEParameter p : parameters)
				{
					if (p.getName().equals(definition.getKey()) && p.getDefaultValue() != null)
					{
						dflt = p.getDefaultValue().toString();
					}
				}
				item.setAttribute("default", dflt);
				item.setAttribute("sensitive", "false");
				item.setTextContent(definition.getValue());
				e.appendChild(item);
			}
		}

		String write() throws Exception
		{
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc_), new StreamResult(out));
			return out.toString();
		}
	}

	private static String toXml(IFMEWebService ws) throws FMEServerException
	{
		try
		{
			XmlWriter x;
			if (ws instanceof IFMEBasicService)
			{
				x = new XmlWriter("BASIC", ws);
				FMEHTTPAuthMethod method = ((IFMEBasicService)ws).getAuthenticationMethod();
				x.text("authentication_method", method == null ? null : kAuthPrefix + method.name());
			}
			else if (ws instanceof IFMETokenService)
			{
				IFMETokenService t = (IFMETokenService)ws;
				x = new XmlWriter("TOKEN", ws);
				x.text("access_token_url", t.getAccessTokenURL());
				x.text("access_token_request_format", t.getAccessTokenRequestFormat());
				x.text("access_token_response_format", t.getAccessTokenResponseFormat());
				x.text("authorization_header_format", t.getAuthorizationHeaderFormat());
				x.text("api_token_item_name", t.getApiTokenItemName());
				x.text("expiry_time_response_format", t.getExpiryTimeResponseFormat());
				x.text("expiry_time_type", t.getExpiryTimeType() == null ? null : kTimePrefix + t.getExpiryTimeType().name());
				x.text("expiry_time_format", t.getExpiryTimeFormat());
				x.text("support_header_authorization", String.valueOf(t.supportHeaderAuthorization()));
				x.text("support_query_string_authorization", String.valueOf(t.supportQueryStringAuthorization()));
				x.map("access_token_headers", t.getAccessTokenHeaders());
				x.parameters(t.getKeyDefinitions(), t.getParameters());
			}
			else if (ws instanceof IFMEOAuthV2Service)
			{
				IFMEOAuthV2Service o = (IFMEOAuthV2Service)ws;
				x = new XmlWriter("OAUTH", ws);
				x.text("client_id", o.getClientID());
				x.secret("client_secret", o.getClientSecret());
				x.text("authorization_url", o.getAuthorizationURL());
				x.text("auth_code_for_token_url", o.getAuthCodeForTokenURL());
				x.text("token_refresh_url", o.getTokenRefreshURL());
				x.text("token_refresh_request_format", o.getTokenRefreshRequestFormat());
				x.text("redirect_uri", o.getRedirectURI());
				x.text("api_token_item_name", o.getApiTokenItemName());
				x.text("user_agent", o.getUserAgent());
				x.text("support_header_authorization", String.valueOf(o.supportHeaderAuthorization()));
				x.text("support_query_string_authorization", String.valueOf(o.supportQueryStringAuthorization()));
				x.text("client_secret_required", String.valueOf(o.clientSecretRequired()));
				x.map("auth_code_for_token_headers", o.getAuthCodeForTokenHeaders());
				x.map("token_refresh_headers", o.getTokenRefreshHeaders());
				x.list("prior_client_ids", o.getPriorClientIDs(), false);
				x.list("prior_client_secrets", o.getPriorClientSecrets(), true);
				x.list("prior_client_states", o.getPriorClientStates(), false);
			}
			else
			{
				IFMEOAuthV1Service o = (IFMEOAuthV1Service)ws;
				x = new XmlWriter("OAUTHV1", ws);
				x.text("consumer_key", o.getConsumerKey());
				x.secret("consumer_secret", o.getConsumerSecret());
				x.text("request_token_url", o.getRequestTokenURL());
				x.text("access_token_url", o.getAccessTokenURL());
				x.text("authorization_url", o.getAuthorizationURL());
				x.text("callback_url", o.getCallbackURL());
			}
			return x.write();
		}
		catch (Exception e)
		{
			throw new FMEServerException(FMEServerExceptionType.GENERAL, "web service " + ws.getName() + " not written: " + e);
		}
	}
}
