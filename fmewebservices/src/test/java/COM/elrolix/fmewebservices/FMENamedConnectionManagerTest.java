/*
 * Tests the manager on a SQLite store. Once per class, setUpEnv writes a database format
 * definition and a system web service into temporary folders. It points system properties at them
 * before the manager is fetched, because format families are read only once per process, and
 * resetEnv clears those properties. Each test then opens a fresh store file and closes the manager
 * afterwards. The helpers build unsaved objects, check error message numbers and read the store
 * file directly.
 */
package COM.elrolix.fmewebservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NamedConnectionStorageType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_WebServiceType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library's jobs on a SQLite store, through the manager the environment builds.
 */
public class FMENamedConnectionManagerTest
{
	/**
	 * Shared by the whole class, because the family and system service files must outlive single
	 * tests.
	 */
	@ClassRule
	public static TemporaryFolder env = new TemporaryFolder();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static so that setUpEnv can fetch it before any test object exists.
	 */
	private static IFMENamedConnectionManager mgr;
	private String dbFile;

	@BeforeClass
	public static void setUpEnv() throws Exception
	{
		File families = env.newFolder("families");
		// Defines family MYDB with HOST, PASSWORD and MODE; HOST defaults to localhost and
		// PASSWORD is marked sensitive, which formatFamiliesComeFromConnectionFmiFiles checks.
		Files.write(new File(families, "mydb_connection.fmi").toPath(), Arrays.asList("# test format",
			"NAMED_DB_CONNECTION FAMILY:MYDB", "GUI TEXT HOST Host:", "GUI PASSWORD PASSWORD Password:",
			"GUI CHOICE MODE r%w Mode:", "GUI LOOKUP MODE r,read", "DEFAULT_VALUE HOST localhost",
			"NAMED_CONNECTION_SENSITIVE_DATA x PASSWORD"));
		System.setProperty("fme.formatfamily.dirs", families.getPath());
		File sys = env.newFolder("webservices");
		FMEBasicService sysWs = new FMEBasicService();
		sysWs.setName("SysBasic");
		// The system service is written out as XML, so the manager has to load it from
		// fme.webservices.dir as an installed service.
		Files.write(new File(sys, "sys.xml").toPath(),
			FMEWebServiceParser.generateWebServiceXml(sysWs, null, null, false, true).getBytes(StandardCharsets.UTF_8));
		System.setProperty("fme.webservices.dir", sys.getPath());
		mgr = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();
		mgr.getFormatFamilies(); // reads the families (once per process)
	}

	@AfterClass
	public static void resetEnv()
	{
		System.clearProperty("fme.formatfamily.dirs");
		System.clearProperty("fme.webservices.dir");
	}

	@Before
	public void open()
	{
		dbFile = new File(tmp.getRoot(), "nc.sqlite").getPath();
		// Each test gets its own store file inside its own temporary folder.
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE, dbFile, new HashMap<String, String>());
	}

	@After
	public void close() throws Exception
	{
		mgr.close();
	}

	@Test
	public void sqliteStoreHasSchemaVersion4AndReopenCreatesNothing() throws Exception
	{
		mgr.saveWebService(basic("Web"), null);
		// Saving the first service creates the schema at version 4; reopening the same file reads
		// it back and still leaves a single version row.
		assertEquals("[4]", query("SELECT versionnum FROM fme_nc_version").toString());
		mgr.close();
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE, dbFile, new HashMap<String, String>());
		assertEquals("[Web]", mgr.getWebServices(Arrays.asList(FME_WebServiceType.FME_WS_TYPE_NORMAL)).toString());
		assertEquals("[4]", query("SELECT versionnum FROM fme_nc_version").toString());
	}

	@Test
	public void connectionsOfEachTypeAreStoredFoundAndDeleted() throws Exception
	{
		mgr.saveWebService(basic("Web"), null);
		mgr.saveWebService(oauth2("OA2"), null);
		IFMEWebService derived = basic("WebD");
		derived.setSourceWebServiceName("Web");
		mgr.saveWebService(derived, null);

		// Database connections name their format family, here MYDB, as the service.
		IFMEDatabaseConnection db = (IFMEDatabaseConnection) create(FME_NameConnectionType.FME_NC_TYPE_DATABASE, "MYDB", "Db", "");
		db.setNameValues(map("HOST", "h1", "PASSWORD", "dbSecret"));
		mgr.updateNamedConnection(db);
		IFMEBasicConnection shared = (IFMEBasicConnection) create(FME_NameConnectionType.FME_NC_TYPE_BASIC, "Web", "Login", "");
		shared.setUserName("bob");
		shared.setPassword("basicSecret");
		mgr.updateNamedConnection(shared);
		// Has the same name as the shared Login but is owned by alice, so both are stored.
		IFMEBasicConnection own = (IFMEBasicConnection) create(FME_NameConnectionType.FME_NC_TYPE_BASIC, "Web", "Login", "alice");
		own.setUserName("alice");
		mgr.updateNamedConnection(own);
		IFMETokenConnection tok = (IFMETokenConnection) create(FME_NameConnectionType.FME_NC_TYPE_TOKEN, "Web", "Tok", "");
		tok.setKeyValues(map("KEY", "v"));
		tok.setAccessToken("tokSecret");
		mgr.updateNamedConnection(tok);
		IFMEOAuthV2Connection oa2 = (IFMEOAuthV2Connection) create(FME_NameConnectionType.FME_NC_TYPE_OAUTH, "WebD", "OA2", "");
		oa2.setAccessToken("oa2Secret");
		oa2.setNonce("nonce-1");
		mgr.updateNamedConnection(oa2);
		// Other was never saved as a service, yet the connection is stored and listed below.
		IFMEOAuthV1Connection oa1 = (IFMEOAuthV1Connection) create(FME_NameConnectionType.FME_NC_TYPE_OAUTHV1, "Other", "OA1", "");
		oa1.setAccessToken("oa1Secret");
		mgr.updateNamedConnection(oa1);

		// update keeps the id
		String id = shared.getId();
		shared.setUserName("bobby");
		mgr.updateNamedConnection(shared);
		// The password reads back encrypted, so it is compared after decrypting with the key for
		// owner "".
		IFMEBasicConnection read = (IFMEBasicConnection) mgr.getNamedConnection("Login", "");
		assertEquals(id, read.getId());
		assertEquals("bobby", read.getUserName());
		assertEquals("basicSecret", decrypt(read.getPassword(), ""));
		assertEquals("h1", ((IFMEDatabaseConnection) mgr.getNamedConnection("Db", "")).getNameValues().get("HOST"));

		// the owner's connection wins over the shared one of that name
		assertEquals("alice", mgr.getNamedConnection("Login", "alice").getOwnerName());
		// alice sees the shared connections together with her own.
		assertEquals("[Db, Login, OA1, OA2, Tok]", names(mgr.getNamedConnectionsForOwner("alice")));
		// find returns the first Login in the list, and it must be alice's.
		assertEquals("alice", find(mgr.getNamedConnectionsForOwner("alice"), "Login").getOwnerName());
		// by service, including the connections of services derived from it
		assertEquals("[Login, OA2, Tok]", names(mgr.getNamedConnectionsByService("Web", "")));
		// The database class holds only Db, while the web service class covers the basic, token
		// and both OAuth types.
		assertEquals("[Db]", names(mgr.getNamedConnectionsByClass(Arrays.asList(FME_NameConnectionType.FME_NC_TYPE_DATABASE), "")));
		assertEquals("[Login, OA1, OA2, Tok]",
			names(mgr.getNamedConnectionsByClass(Arrays.asList(FME_NameConnectionType.FME_NC_TYPE_WEBSERVICE), "")));
		// A connection can also be found by its nonce.
		assertEquals("OA2", mgr.getNamedConnection("nonce-1").getName());
		// None of the secrets, the service's client secret included, appears in the raw bytes of
		// the store file.
		for (String secret : new String[] {"dbSecret", "basicSecret", "tokSecret", "oa2Secret", "oa1Secret", "clientSecret"})
			assertFalse(secret, dbFileText().contains(secret));

		mgr.deleteNamedConnection("Tok", "");
		assertNull(mgr.getNamedConnection("Tok", ""));
		// Deleting a connection leaves no key-value rows without a connection.
		assertEquals("[0]", query("SELECT COUNT(*) FROM fme_nc_keyvalues WHERE ncid NOT IN (SELECT ncid FROM fme_nc_namedconnections)").toString());
	}

	@Test
	public void webServicesOfEachTypeAreSavedRenamedListedAndDeleted() throws Exception
	{
		mgr.saveWebService(basic("Web"), null);
		IFMETokenService tok = (IFMETokenService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_TOKEN);
		tok.setName("Tok");
		// The GUI line declares a text parameter KEY with default k1, which is read back after the
		// update below.
		tok.addConnectionParameter("GUI TEXT KEY Key:", "k1");
		mgr.saveWebService(tok, null);
		mgr.saveWebService(oauth2("OA2"), null);
		IFMEOAuthV1WebService oa1 = (IFMEOAuthV1WebService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTHV1);
		oa1.setName("OA1");
		oa1.setConsumerKey("ck");
		oa1.setConsumerSecret("cs");
		oa1.setRequestTokenURL("http://localhost/r");
		oa1.setAccessTokenURL("http://localhost/a");
		oa1.setAuthorizationURL("http://localhost/z");
		mgr.saveWebService(oa1, null);

		// a derived service stores its own client and reads the rest from its source
		IFMEOAuthV2WebService custom = (IFMEOAuthV2WebService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTH);
		custom.setName("OA2Custom");
		custom.setSourceWebServiceName("OA2");
		custom.setClientID("mine");
		custom.setClientSecret("mySecret");
		custom.setAuthorizationURL("http://localhost/auth");
		custom.setAuthCodeForTokenURL("http://localhost/token");
		mgr.saveWebService(custom, null);
		String xml = query("SELECT servicexml FROM fme_nc_webservices WHERE servicename = 'OA2Custom'").get(0);
		// The source's authorization URL is not stored in the derived service's XML.
		assertFalse(xml.contains("authorization_url"));
		IFMEOAuthV2WebService readCustom = (IFMEOAuthV2WebService) mgr.getNamedConnectionService("OA2Custom");
		assertEquals("mine", readCustom.getClientID());
		assertEquals("mySecret", readCustom.getClientSecret());
		assertEquals("http://localhost/auth", readCustom.getAuthorizationURL());

		// update, then rename: derived services and connections follow
		tok.setDescription("tokens");
		// Saving under its own name updates the service in place.
		mgr.saveWebService(tok, "Tok");
		assertEquals("k1", ((IFMETokenService) mgr.getNamedConnectionService("Tok")).getConnectionParameters().get(0).getDefaultValue());
		IFMENamedConnection conn = create(FME_NameConnectionType.FME_NC_TYPE_OAUTH, "OA2Custom", "C", "");
		((IFMEOAuthV2Connection) conn).setAccessToken("t");
		mgr.updateNamedConnection(conn);
		IFMEWebService oa2 = (IFMEWebService) mgr.getNamedConnectionService("OA2");
		oa2.setName("OA2New");
		// Renaming the source with its old name updates the derived service's source name and
		// carries its connection along.
		mgr.saveWebService(oa2, "OA2");
		assertEquals("OA2New", ((IFMEWebService) mgr.getNamedConnectionService("OA2Custom")).getSourceWebServiceName());
		assertEquals("[C]", names(mgr.getNamedConnectionsByService("OA2New", "")));
		assertEquals("tokens", ((IFMEWebService) mgr.getNamedConnectionService("Tok")).getDescription());

		// A format family can also be fetched as a service, here an FMEDatabaseService; the
		// service loaded from the file is flagged as installed.
		assertTrue(mgr.getNamedConnectionService("MYDB") instanceof FMEDatabaseService);
		assertTrue(((IFMEWebService) mgr.getNamedConnectionService("SysBasic")).isInstalledWebService());
		// Each type filter lists only its own kind: plain services, derived ones, and the system
		// one from the XML file.
		assertEquals("[OA1, OA2New, Tok, Web]", sorted(mgr.getWebServices(Arrays.asList(FME_WebServiceType.FME_WS_TYPE_NORMAL))));
		assertEquals("[OA2Custom]", sorted(mgr.getWebServices(Arrays.asList(FME_WebServiceType.FME_WS_TYPE_DERIVED))));
		assertEquals("[SysBasic]", sorted(mgr.getWebServices(Arrays.asList(FME_WebServiceType.FME_WS_TYPE_SYSTEM))));

		// Deleting the source also deletes the derived service, that service's connection and
		// every key-value row.
		mgr.deleteWebService("OA2New");
		assertNull(mgr.getNamedConnectionService("OA2Custom"));
		assertNull(mgr.getNamedConnection("C", ""));
		assertEquals("[0]", query("SELECT COUNT(*) FROM fme_nc_keyvalues").toString());
	}

	@Test
	public void formatFamiliesComeFromConnectionFmiFiles() throws Exception
	{
		assertTrue(mgr.getFormatFamilies().contains("MYDB"));
		List<IFMEConnectionParameter> params = mgr.getNamedConnectionService("MYDB").getConnectionParameters();
		assertEquals(3, params.size());
		assertEquals("HOST", params.get(0).getKeyName());
		assertEquals("localhost", params.get(0).getDefaultValue());
		assertFalse(params.get(0).valueIsEncrypted());
		assertTrue(params.get(1).valueIsEncrypted());
		assertEquals("MODE", params.get(2).getName());
	}

	@Test
	public void uniqueFileNamesAndServerUris() throws Exception
	{
		String file = new File(tmp.getRoot(), "a/b.txt").getPath();
		// The folder a does not exist yet. The first call keeps the name as it is, and once b.txt
		// exists the next call puts _1 before the extension.
		Path first = FMENamedConnectionUtils.createUniqueFileName(file);
		assertEquals("b.txt", first.getFileName().toString());
		Files.createFile(first);
		assertEquals("b_1.txt", FMENamedConnectionUtils.createUniqueFileName(file).getFileName().toString());
		assertEquals("http://host:8080", FMENamedConnectionUtils.cleanupFMEServerURI(" host:8080/fmeserver/x "));
		assertEquals("https://h", FMENamedConnectionUtils.cleanupFMEServerURI("https://h/a"));
		assertEquals("", FMENamedConnectionUtils.cleanupFMEServerURI(null));
	}

	@Test
	public void badConnectionNameIsRefused() throws Exception
	{
		IFMEBasicConnection c = (IFMEBasicConnection) create(FME_NameConnectionType.FME_NC_TYPE_BASIC, "Web", "bad/name", "");
		c.setUserName("u");
		// A slash in the name is refused with message 930950 when the connection is saved.
		assertMsg(930950, () -> mgr.updateNamedConnection(c));
	}

	@Test
	public void incompleteAndSystemNamedServicesAreRefused() throws Exception
	{
		IFMEOAuthV2WebService ws = oauth2("OA2");
		ws.setClientID("");
		// An OAuth 2.0 service with an empty client ID is refused with 930951, and a name taken by
		// a system service with 929042.
		assertMsg(930951, () -> mgr.saveWebService(ws, null));
		assertMsg(929042, () -> mgr.saveWebService(basic("SysBasic"), null));
	}

	@Test
	public void derivedOfDerivedIsRefused() throws Exception
	{
		mgr.saveWebService(basic("Web"), null);
		IFMEWebService d1 = basic("D1");
		d1.setSourceWebServiceName("Web");
		mgr.saveWebService(d1, null);
		IFMEWebService d2 = basic("D2");
		d2.setSourceWebServiceName("D1");
		// A service may derive only from one that is not derived itself; a second level is refused
		// with 929018.
		assertMsg(929018, () -> mgr.saveWebService(d2, null));
	}

	/**
	 * Like Runnable, but the body may throw checked exceptions.
	 */
	interface Call
	{
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws FMEWebServiceException carrying msgNum. If there is no
	 * exception the test fails, and any other exception propagates out of the test; the
	 * AssertionError from fail is not caught here.
	 */
	static void assertMsg(int msgNum, Call call) throws Exception
	{
		try
		{
			call.run();
			fail("expected " + msgNum);
		}
		catch (FMEWebServiceException e)
		{
			assertEquals(msgNum, e.msgNum_);
		}
	}

	private static IFMENamedConnection create(FME_NameConnectionType type, String service, String name, String owner) throws Exception
	{
		IFMENamedConnection c = mgr.createNamedConnection(type, service);
		c.setName(name);
		c.setOwnerName(owner);
		return c;
	}

	private static IFMEWebService basic(String name)
	{
		IFMEWebService ws = mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_BASIC);
		ws.setName(name);
		return ws;
	}

	private static IFMEOAuthV2WebService oauth2(String name)
	{
		IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTH);
		ws.setName(name);
		ws.setClientID("client");
		ws.setClientSecret("clientSecret");
		ws.setAuthorizationURL("http://localhost/auth");
		ws.setAuthCodeForTokenURL("http://localhost/token");
		return ws;
	}

	/**
	 * Builds a map from alternating keys and values, so map("A", "1", "B", "2") gives A=1 and B=2.
	 * A repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException
	 * on the last key.
	 */
	static Map<String, String> map(String... kv)
	{
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Decrypts a stored value with the environment's key for that owner; owner "" is the one used
	 * for shared connections.
	 */
	static String decrypt(String val, String owner) throws Exception
	{
		return FMENamedConnectionUtils.AESdecryptData(val, FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(owner));
	}

	/**
	 * Returns the first connection with that name, or null when none has it.
	 */
	private static IFMENamedConnection find(Collection<IFMENamedConnection> ncs, String name)
	{
		for (IFMENamedConnection nc : ncs)
			if (nc.getName().equals(name))
				return nc;
		return null;
	}

	/**
	 * Sorted through a TreeSet, so duplicates collapse: two connections named Login show as one.
	 */
	private static String names(Collection<IFMENamedConnection> ncs)
	{
		List<String> names = new ArrayList<String>();
		for (IFMENamedConnection nc : ncs)
			names.add(nc.getName());
		return sorted(names);
	}

	private static String sorted(Collection<String> names)
	{
		return new TreeSet<String>(names).toString();
	}

	/**
	 * ISO-8859-1 maps each byte to one character, so contains finds the exact bytes of a secret
	 * anywhere in the file.
	 */
	private String dbFileText() throws Exception
	{
		return new String(Files.readAllBytes(new File(dbFile).toPath()), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Queries the store file over its own JDBC connection and returns the first column of each row
	 * as text.
	 */
	private List<String> query(String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dbFile); ResultSet rs = c.createStatement().executeQuery(sql))
		{
			while (rs.next())
				rows.add(rs.getString(1));
		}
		return rows;
	}
}
