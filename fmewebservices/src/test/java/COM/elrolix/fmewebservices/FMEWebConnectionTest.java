package COM.elrolix.fmewebservices;

import static COM.elrolix.fmewebservices.FMENamedConnectionManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NamedConnectionStorageType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_TimeType;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Token, OAuth 2.0 and OAuth 1.0 connections on a SQLite store, against a token endpoint on
 * loopback that answers each path with the JSON set in {@link #answers}.
 */
public class FMEWebConnectionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same manager the environment hands to every test; open() switches it to a fresh SQLite
	 * file.
	 */
	private final IFMENamedConnectionManager mgr = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();
	/**
	 * Maps a request path to the JSON body returned for it. A test may overwrite an entry between
	 * calls, e.g. /token answers t1 and then t2, so the next fetch gets another token.
	 */
	private final Map<String, String> answers = new HashMap<String, String>();
	/**
	 * Filled in the order requests arrive. Tests compare its toString, such as "[/token
	 * user=a+b&pass=p%26q]", so a missing, extra or reordered request fails.
	 */
	private final List<String> requests = new ArrayList<String>(); // "path body"
	private final List<String> logs = new ArrayList<String>();
	/**
	 * Records only getMessage(), the unformatted text, so tests can match strings such as "929036:
	 * soon" exactly.
	 */
	private final Handler logHandler = new Handler()
	{
		public void publish(LogRecord r) { logs.add(r.getMessage()); }
		public void flush() { }
		public void close() { }
	};
	private HttpServer server;
	/**
	 * Scheme, loopback host and port, with no trailing slash; services append paths such as
	 * "/token".
	 */
	private String base;

	@Before
	public void open() throws Exception
	{
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE,
			new File(tmp.getRoot(), "nc.sqlite").getPath(), new HashMap<String, String>());
		// Port 0 makes the system choose a free port, which is read back into base. A backlog of 0
		// asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context on "/" receives every path. The request body is read in full before the
		// reply.
		server.createContext("/", x -> {
			requests.add(x.getRequestURI().getPath() + " " + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Unmapped paths get "{}", an empty object with no token in it.
			byte[] out = answers.getOrDefault(x.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
			// The exact byte count is sent as the content length, and close() ends the exchange so
			// the client sees the whole body.
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Records from loggers below this package logger also reach the handler, because parent
		// handlers are used by default.
		Logger.getLogger("COM.elrolix.fmewebservices").addHandler(logHandler);
	}

	@After
	public void close() throws Exception
	{
		// Removing the handler keeps records from later tests out of this instance's logs.
		Logger.getLogger("COM.elrolix.fmewebservices").removeHandler(logHandler);
		server.stop(0);
		mgr.close();
	}

	// A token fetched on first use (form-encoded values, dotted response keys), written back
	@Test
	public void tokenConnectionFetchesTokenAndWritesItBack() throws Exception
	{
		// The "data.tok" and "data.ttl" formats in tokenService pick the nested values: the token
		// t1 and a time to live of 3600 seconds.
		answers.put("/token", "{\"data\":{\"tok\":\"t1\",\"ttl\":3600}}");
		mgr.saveWebService(tokenService("Tok", "user=[USER]&pass=[PASS]"), null);
		// The request format "user=[USER]&pass=[PASS]" is filled with form-encoded values: "a b"
		// becomes "a+b" and "p&q" becomes "p%26q", as the request check below shows.
		saveToken("Tok", "C", "USER", "a b", "PASS", "p&q");

		IFMETokenConnection c = (IFMETokenConnection) mgr.getNamedConnection("C", "");
		// The header format "Authorization:Bearer [TOKEN]" yields a map entry whose key keeps the
		// colon, "Authorization:", with the value "Bearer t1". The query item takes its name, tk,
		// from setApiTokenItemName.
		assertEquals("Bearer t1", c.getAuthorizationHeader().get("Authorization:"));
		assertEquals("t1", c.getAuthorizationQueryString().get("tk"));
		assertEquals("[/token user=a+b&pass=p%26q]", requests.toString());
		// A fresh lookup reads the expiry that was written back: about now plus 3600, in epoch
		// seconds, with 10 seconds of slack for the run.
		long expiry = ((IFMETokenConnection) mgr.getNamedConnection("C", "")).getExpiryTime();
		assertTrue(Math.abs(expiry - System.currentTimeMillis() / 1000 - 3600) < 10);

		// With no ttl in the answer, the forced refresh reports EXPIRY_TIME "0", and the next
		// lookup shows that t2 was stored.
		answers.put("/token", "{\"data\":{\"tok\":\"t2\"}}");
		assertEquals("0", mgr.refreshAuthorizationInfo("C", "").get("EXPIRY_TIME"));
		assertEquals("Bearer t2", ((IFMETokenConnection) mgr.getNamedConnection("C", "")).getAuthorizationHeader().get("Authorization:"));
	}

	@Test
	public void expiryIsReadAsDateOrTimestampAndAnUnparsableOneNeverExpires() throws Exception
	{
		IFMETokenService ws = tokenService("Tok", "");
		// FME_TIMEDATE with this pattern reads "2030-01-02 03:04:05" in the system time zone, so
		// the expected epoch seconds are built the same way.
		ws.setExpiryTimeFormat(FME_TimeType.FME_TIMEDATE, "%Y-%m-%d %H:%M:%S");
		mgr.saveWebService(ws, null);
		saveToken("Tok", "C", "USER", "u");
		answers.put("/token", "{\"data\":{\"tok\":\"t\",\"ttl\":\"2030-01-02 03:04:05\"}}");
		long date = LocalDateTime.of(2030, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toEpochSecond();
		assertEquals(String.valueOf(date), mgr.refreshAuthorizationInfo("C", "").get("EXPIRY_TIME"));
		// An unparsable ttl gives "0" and is logged as "929036: soon"; the refresh itself does not
		// fail.
		answers.put("/token", "{\"data\":{\"tok\":\"t\",\"ttl\":\"soon\"}}");
		assertEquals("0", mgr.refreshAuthorizationInfo("C", "").get("EXPIRY_TIME"));
		assertTrue(logs.contains("929036: soon"));
		// Saving under its current name "Tok" replaces the service, so the next refresh reads
		// FME_TIMESTAMP.
		ws.setExpiryTimeFormat(FME_TimeType.FME_TIMESTAMP, "");
		mgr.saveWebService(ws, "Tok");
		answers.put("/token", "{\"data\":{\"tok\":\"t\",\"ttl\":1900000000123}}");
		// The stamp 1900000000123 comes back as 1900000000, the value divided by 1000 with the
		// remainder dropped.
		assertEquals("1900000000", mgr.refreshAuthorizationInfo("C", "").get("EXPIRY_TIME"));
	}

	@Test
	public void errorAnswerIsLoggedAndLeavesNoToken() throws Exception
	{
		// An answer carrying error and error_description in place of a token.
		answers.put("/token", "{\"error\":\"invalid_client\",\"error_description\":\"bad\"}");
		mgr.saveWebService(tokenService("Tok", ""), null);
		saveToken("Tok", "C", "USER", "u");
		try
		{
			((IFMETokenConnection) mgr.getNamedConnection("C", "")).getAuthorizationHeader();
			fail();
		}
		catch (FMEWebServiceException e)
		{
			// msgNum_ is read straight from the exception. The logged text joins the error and its
			// description with ", ".
			assertEquals(929020, e.msgNum_);
		}
		assertTrue(logs.contains("929035: invalid_client, bad"));
		// After the failed fetch, the stored access token stays the empty string.
		assertEquals("", ((IFMETokenConnection) mgr.getNamedConnection("C", "")).getAccessToken());
	}

	@Test
	public void namedConnectionParameterIsRefreshedFirstAndGivesItsToken() throws Exception
	{
		// Dep's token comes from /token, Main's from /main.
		answers.put("/token", "{\"data\":{\"tok\":\"dep-tok\"}}");
		answers.put("/main", "{\"data\":{\"tok\":\"main-tok\"}}");
		mgr.saveWebService(tokenService("Dep", ""), null);
		IFMETokenService ws = tokenService("Main", "key=[DEP]");
		ws.setAccessTokenURL(base + "/main");
		// Declares DEP as a named connection parameter. M's value "D" then names the connection on
		// Dep whose token fills [DEP] in Main's request.
		ws.addConnectionParameter("GUI NAMED_CONNECTION DEP Login:", "");
		mgr.saveWebService(ws, null);
		saveToken("Dep", "D", "USER", "u");
		saveToken("Main", "M", "DEP", "D");

		assertEquals("Bearer main-tok", ((IFMETokenConnection) mgr.getNamedConnection("M", "")).getAuthorizationHeader().get("Authorization:"));
		// The order shows that D is fetched first, with an empty body since Dep's format is "".
		// Its token dep-tok then goes into Main's request.
		assertEquals("[/token , /main key=dep-tok]", requests.toString());
	}

	// An expired access token is refreshed with the refresh token; the nonce still finds it
	@Test
	public void oauth2ConnectionRefreshesExpiredToken() throws Exception
	{
		answers.put("/refresh", "{\"access_token\":\"new\",\"expires_in\":3600,\"refresh_token\":\"r2\"}");
		mgr.saveWebService(oauth2Service("OA"), null);
		IFMEOAuthV2Connection c = (IFMEOAuthV2Connection) mgr.createNamedConnection(FME_NameConnectionType.FME_NC_TYPE_OAUTH, "OA");
		c.setName("O");
		c.setOwnerName("");
		c.setAccessToken("old");
		c.setRefreshToken("r 1");
		// Expiry 1 is one second after the epoch, long past, so the access token "old" counts as
		// expired on first use.
		c.setExpiryTime(1);
		c.setNonce("n-1");
		mgr.updateNamedConnection(c);

		// The one-argument getNamedConnection finds the connection by the nonce set above.
		IFMEOAuthV2Connection read = (IFMEOAuthV2Connection) mgr.getNamedConnection("n-1");
		assertEquals("Bearer new", read.getAuthorizationHeader().get("Authorization:"));
		// No item name is set on the OAuth 2.0 service, and the query item comes out named
		// access_token.
		assertEquals("new", read.getAuthorizationQueryString().get("access_token"));
		// The refresh format's placeholders take the connection's refresh token, form-encoded ("r
		// 1" becomes "r+1"), and the service's client id and secret.
		assertEquals("[/refresh grant_type=refresh_token&refresh_token=r+1&client_id=cid&client_secret=cs]", requests.toString());
		IFMEOAuthV2Connection stored = (IFMEOAuthV2Connection) mgr.getNamedConnection("n-1");
		// The new refresh token r2 is stored encrypted with the key of owner "", so the test
		// decrypts it before comparing.
		assertEquals("r2", decrypt(stored.getRefreshToken()));
		assertTrue(Math.abs(stored.getExpiryTime() - System.currentTimeMillis() / 1000 - 3600) < 10);
	}

	// The header signs the request with the service's consumer and the connection's token;
	// a query in the URL is signed too, and values are percent-encoded as OAuth wants ('*', '~')
	@Test
	public void oauth1ConnectionSignsRequest() throws Exception
	{
		IFMEOAuthV1WebService ws = (IFMEOAuthV1WebService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTHV1);
		ws.setName("V1");
		ws.setConsumerKey("ck");
		ws.setConsumerSecret("cs");
		ws.setRequestTokenURL(base + "/request");
		ws.setAccessTokenURL(base + "/access");
		ws.setAuthorizationURL(base + "/authorize");
		mgr.saveWebService(ws, null);
		IFMEOAuthV1Connection c = (IFMEOAuthV1Connection) mgr.createNamedConnection(FME_NameConnectionType.FME_NC_TYPE_OAUTHV1, "V1");
		c.setName("V");
		c.setOwnerName("");
		c.setAccessToken("tk");
		c.setAccessTokenSecret("ts");
		mgr.updateNamedConnection(c);

		// The method is given as "get". The rebuilt base string below starts with "GET", so the
		// signer must upper-case it.
		String header = ((IFMEOAuthV1Connection) mgr.getNamedConnection("V", "")).getAuthorizationHeader(base + "/api?x=1*2", "get",
			map("q", "a b~*"), null);
		// Seeds the sorted map with the request's own parameters as OAuth percent-encodes them: "a
		// b~*" becomes "a%20b~%2A", and the query value "1*2" from the URL becomes "1%2A2". The
		// header's oauth_ items are added below exactly as they appear, already encoded.
		TreeMap<String, String> params = new TreeMap<String, String>(map("q", "a%20b~%2A", "x", "1%2A2"));
		// The header is "OAuth " followed by key="value" items split on commas with no spaces.
		// indexOf('=') + 2 skips the equals sign and the opening quote, and length - 1 drops the
		// closing quote.
		for (String item : header.substring("OAuth ".length()).split(","))
			params.put(item.substring(0, item.indexOf('=')), item.substring(item.indexOf('=') + 2, item.length() - 1));
		// The signature is left out of the normalized string and URL-decoded back to Base64 for
		// the comparison.
		String signature = URLDecoder.decode(params.remove("oauth_signature"), StandardCharsets.UTF_8);
		assertEquals("ck", params.get("oauth_consumer_key"));
		assertEquals("tk", params.get("oauth_token"));
		StringBuilder norm = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet())
			norm.append(norm.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
		Mac mac = Mac.getInstance("HmacSHA1");
		// The signing key is the consumer secret and the token secret joined by "&".
		mac.init(new SecretKeySpec("cs&ts".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// URLEncoder leaves '*' as is and encodes '~' as %7E, the reverse of what OAuth wants, so
		// both are replaced. Values already encoded are encoded again, e.g. "%20" becomes "%2520".
		// The base URL drops the query, whose x is signed as a parameter instead.
		String baseString = "GET&" + enc(base + "/api") + "&" + enc(norm.toString()).replace("*", "%2A").replace("%7E", "~");
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8))), signature);
	}

	@Test
	public void connectionsFromFormatSettings() throws Exception
	{
		answers.put("/token", "{\"data\":{\"tok\":\"t1\"}}");
		answers.put("/refresh", "{\"access_token\":\"a1\"}");
		IFMETokenService tok = tokenService("Tok", "user=[USER]&pass=[PASS]");
		tok.addConnectionParameter("GUI TEXT PASS Password:", "dflt");
		mgr.saveWebService(tok, null);
		mgr.saveWebService(oauth2Service("OA"), null);
		saveToken("Tok", "Stored", "USER", "u");

		// WEB_CONNECTION names a stored connection, which is returned as it is.
		assertEquals("Stored", mgr.getConnectionFromFormatSettings("Tok", map("WEB_CONNECTION", "Stored")).getName());
		// Without WEB_CONNECTION, the settings build a connection: USER comes from the settings
		// and PASS from the default "dflt" declared on its parameter.
		IFMETokenConnection t = (IFMETokenConnection) mgr.getConnectionFromFormatSettings("Tok", map("USER", "given"));
		assertEquals(map("USER", "given", "PASS", "dflt"), t.getKeyValues());
		assertEquals("Bearer t1", t.getAuthorizationHeader().get("Authorization:"));
		// With USE_CUSTOM_CLIENT "Yes", CLIENT_ID and CLIENT_SECRET from the settings replace the
		// service's cid and cs in the refresh request, and REFRESH_TOKEN r is sent. With no access
		// token in the settings, the first header request triggers that refresh.
		IFMEOAuthV2Connection o = (IFMEOAuthV2Connection) mgr.getConnectionFromFormatSettings("OA",
			map("USE_CUSTOM_CLIENT", "Yes", "CLIENT_ID", "mine", "CLIENT_SECRET", "s", "REDIRECT_URI", "x", "REFRESH_TOKEN", "r"));
		assertEquals("Bearer a1", o.getAuthorizationHeader().get("Authorization:"));
		assertEquals("[/token user=given&pass=dflt, /refresh grant_type=refresh_token&refresh_token=r&client_id=mine&client_secret=s]",
			requests.toString());
	}

	/**
	 * Every token service here takes a USER parameter, asks base + "/token", reads the token from
	 * data.tok and the expiry from data.ttl, and puts the token in an Authorization header and a
	 * query item tk. Callers change the URL or formats afterwards where a test needs it.
	 */
	private IFMETokenService tokenService(String name, String requestFormat)
	{
		IFMETokenService ws = (IFMETokenService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_TOKEN);
		ws.setName(name);
		ws.addConnectionParameter("GUI TEXT USER User:", "");
		ws.setAccessTokenURL(base + "/token");
		ws.setAccessTokenRequestFormat(requestFormat);
		ws.setAccessTokenResponseFormat("data.tok");
		ws.setExpiryTimeResponseFormat("data.ttl");
		ws.setAuthorizationHeaderFormat("Authorization:Bearer [TOKEN]");
		ws.setApiTokenItemName("tk");
		return ws;
	}

	/**
	 * /authorize and /code are set but never requested in these tests; only /refresh has an
	 * answer.
	 */
	private IFMEOAuthV2WebService oauth2Service(String name)
	{
		IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTH);
		ws.setName(name);
		ws.setClientID("cid");
		ws.setClientSecret("cs");
		ws.setAuthorizationURL(base + "/authorize");
		ws.setAuthCodeForTokenURL(base + "/code");
		ws.setTokenRefreshURL(base + "/refresh");
		ws.setTokenRefreshRequestFormat("grant_type=refresh_token&refresh_token=[REFRESH_TOKEN]&client_id=[CLIENT_ID]&client_secret=[CLIENT_SECRET]");
		ws.setSupportHeaderAuthorization(true);
		ws.setSupportQueryStringAuthorization(true);
		return ws;
	}

	/**
	 * keyValues alternate names and values for map(). Owner "" matches the "" passed to
	 * getNamedConnection and the key used by decrypt.
	 */
	private void saveToken(String service, String name, String... keyValues) throws Exception
	{
		IFMETokenConnection c = (IFMETokenConnection) mgr.createNamedConnection(FME_NameConnectionType.FME_NC_TYPE_TOKEN, service);
		c.setName(name);
		c.setOwnerName("");
		c.setKeyValues(map(keyValues));
		mgr.updateNamedConnection(c);
	}

	/**
	 * Form encoding from URLEncoder, used only to rebuild the OAuth 1.0 base string.
	 */
	private static String enc(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * AES decryption with the key the environment holds for owner "".
	 */
	private static String decrypt(String val) throws Exception
	{
		return FMENamedConnectionUtils.AESdecryptData(val, FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(""));
	}
}
