/*
 * Tests that a SQLite-backed manager exports connections and web services to files and reads them
 * back with and without secrets, refuses a wrong password, and manages key files. Each test first
 * opens a store with open and builds the same set of services and connections through store, then
 * works on that set. The manager comes from a process-wide environment, so close must shut it and
 * clear the key-file settings after each test, or the next test would inherit them. Reads fill the
 * three shared lists, which clear empties between reads.
 */
package COM.elrolix.fmewebservices;

import static COM.elrolix.fmewebservices.FMENamedConnectionManagerTest.assertMsg;
import static COM.elrolix.fmewebservices.FMENamedConnectionManagerTest.map;
import static COM.elrolix.fmewebservices.FMENamedConnectionManagerTest.decrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.encryption.FMEEncryptionKey;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyAccessorDefault;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyAccessorFile;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyFile;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;
import COM.elrolix.fmewebservices.FMEWSTypes.FME_NamedConnectionStorageType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export/import and encryption keys on a SQLite store, through the manager the
 * environment builds.
 */
public class FMEImportExportTest
{
	/**
	 * A fresh folder per test holds the store file, the export files and the key files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Taken from the environment when the test object is built; each test points it at its own
	 * store by calling open.
	 */
	private final IFMENamedConnectionManager mgr = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();
	/**
	 * Output lists that readExportedData and readExportedDatabase fill with connections, plain
	 * services and derived services.
	 */
	private final List<IFMENamedConnection> ncs = new ArrayList<IFMENamedConnection>();
	private final List<IFMEWebService> wss = new ArrayList<IFMEWebService>();
	private final List<IFMEWebService> derived = new ArrayList<IFMEWebService>();
	private String dbFile;

	private void open(Map<String, String> args)
	{
		// The store file sits in the per-test folder, so stored and sql can open the same file
		// directly over JDBC.
		dbFile = new File(tmp.getRoot(), "nc.sqlite").getPath();
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_SQLITE, dbFile, args);
	}

	@After
	public void close() throws Exception
	{
		mgr.close();
		// Clearing both key files keeps a later test from using the key files that
		// keyFilesAreCreatedRegeneratedAndConvertedToKeyStoreText set up.
		FMENamedConnectionEnv.getNamedConnectionEnv().setPublicEncryptionFile(null, null);
		FMENamedConnectionEnv.getNamedConnectionEnv().setPrivateEncryptionFile(null, null);
	}

	@Test
	public void connectionsServicesAndDatabaseAreExportedAndReadBack() throws Exception
	{
		open(new HashMap<String, String>());
		IFMENamedConnection login = store();
		List<IFMENamedConnection> both = Arrays.asList(login, mgr.getNamedConnection("C", ""));
		String dir = tmp.newFolder("out").getPath();

		// The last flag decides whether secrets are written: with true the password and the client
		// secret come back after reading, and with false the file holds placeholders instead.
		String file = mgr.exportNamedConnections(both, dir, "pw", true, true);
		assertEquals(dir, new File(file).getParent());
		// The read returns true here, when every secret is in the file, and false below, when
		// placeholders stand in for them.
		assertTrue(mgr.readExportedData(file, "pw", ncs, wss, derived));
		assertEquals("[C, Login]", names(ncs)); // Login first, as exported
		assertEquals("basicSecret", ((IFMEBasicConnection) ncs.get(0)).getPassword());
		assertEquals("[OA2, Web]/[OA2Custom]", names(wss) + "/" + names(derived)); // with the derived one's source
		assertEquals("mySecret", ((IFMEOAuthV2WebService) derived.get(0)).getClientSecret());
		assertEquals("http://localhost/auth", ((IFMEOAuthV2WebService) derived.get(0)).getAuthorizationURL());

		// secrets left out: placeholders in the file, "" after import
		String noSecrets = mgr.exportNamedConnections(both, dir, "pw", true, false);
		// A second export into the same folder gets a new file name rather than overwriting the
		// first.
		assertNotEquals(file, noSecrets);
		String text = new String(Files.readAllBytes(new File(noSecrets).toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("PLACEHOLDER"));
		assertFalse(text.contains("basicSecret"));
		clear();
		assertFalse(mgr.readExportedData(noSecrets, "pw", ncs, wss, derived));
		assertEquals("", ((IFMEBasicConnection) ncs.get(0)).getPassword());

		clear();
		// Exporting only the derived service also writes its source OA2, which comes back in wss
		// with its own client secret; a null password is used on both ends.
		String wsFile = mgr.exportWebServices(Arrays.asList((IFMEWebService) mgr.getNamedConnectionService("OA2Custom")), dir, null, true);
		assertTrue(mgr.readExportedData(wsFile, null, ncs, wss, derived));
		assertEquals("[OA2]/[OA2Custom]", names(wss) + "/" + names(derived));
		assertEquals("clientSecret", ((IFMEOAuthV2WebService) wss.get(0)).getClientSecret());

		// The database export is read back whole, into the same three lists, for both values of
		// the key flag.
		for (boolean secureKey : new boolean[] {true, false})
		{
			clear();
			assertTrue(mgr.readExportedDatabase(mgr.exportNamedConnectionDatabase(dir, secureKey, true, true), ncs, wss, derived));
			assertEquals("[C, Login]/[OA2, Web]/[OA2Custom]", names(ncs) + "/" + names(wss) + "/" + names(derived));
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		open(new HashMap<String, String>());
		String file = mgr.exportNamedConnections(Arrays.asList(store()), tmp.getRoot().getPath(), "pw", true, true);
		// Reading with a password other than the one used for the export must fail with message
		// 930954.
		assertMsg(930954, () -> mgr.readExportedData(file, "other", ncs, wss, derived));
	}

	@Test
	public void keyFilesAreCreatedRegeneratedAndConvertedToKeyStoreText() throws Exception
	{
		String pub = new File(tmp.getRoot(), "keys/public.p12").getPath();
		String priv = new File(tmp.getRoot(), "keys/private.p12").getPath();
		// KEY_FILE_CREATE makes opening the store create both key files, which the next line
		// checks.
		open(map("PUBLIC_KEY_FILE", pub, "PUBLIC_KEY_FILE_PASSWORD", "pub", "PRIVATE_KEY_FILE", priv,
			"PRIVATE_KEY_FILE_PASSWORD", "priv", "KEY_FILE_CREATE", ""));
		assertTrue(new File(pub).exists() && new File(priv).exists());
		store();
		IFMEBasicConnection own = (IFMEBasicConnection) create(FME_NameConnectionType.FME_NC_TYPE_BASIC, "Web", "Login", mgr.getDefaultOwner());
		own.setPassword("ownSecret");
		mgr.updateNamedConnection(own);
		// Shared connections, with owner "", are encrypted with the public key file, and owned
		// ones with the private key file.
		assertTrue(encryptedWith(stored("Login", ""), pub, "pub"));
		assertTrue(encryptedWith(stored("Login", mgr.getDefaultOwner()), priv, "priv"));

		FMEEncryptionKey oldKey = new FMEEncryptionKeyAccessorFile(pub, "pub").getKeyUsedForEncryption();
		// Regenerating with true works on the public key file: afterwards it opens with the new
		// password, holds a single key with a new prefix, and the stored shared password already
		// uses that key.
		mgr.regenerateEncryptionKey(true, "pub2");
		FMEEncryptionKeyAccessorFile newKeys = new FMEEncryptionKeyAccessorFile(pub, "pub2");
		assertEquals(1, newKeys.getAllKeys().size());
		assertNotEquals(oldKey.getPrefix(), newKeys.getKeyUsedForEncryption().getPrefix());
		assertTrue(encryptedWith(stored("Login", ""), pub, "pub2"));
		// After recrypt every value decrypts to its original: connection values through the key
		// for their owner, while the service's client secret reads back as plain text.
		mgr.recrypt(true, true);
		assertEquals("basicSecret", decrypt(((IFMEBasicConnection) mgr.getNamedConnection("Login", "")).getPassword(), ""));
		assertEquals("token", decrypt(((IFMEOAuthV2Connection) mgr.getNamedConnection("C", "")).getAccessToken(), ""));
		assertEquals("mySecret", ((IFMEOAuthV2WebService) mgr.getNamedConnectionService("OA2Custom")).getClientSecret());
		assertEquals("ownSecret", decrypt(((IFMEBasicConnection) mgr.getNamedConnection("Login", mgr.getDefaultOwner())).getPassword(),
			mgr.getDefaultOwner()));

		// key file -> key-store text -> key file: the active key comes back first and active
		String text = new File(tmp.getRoot(), "keys.txt").getPath();
		String back = new File(tmp.getRoot(), "back.p12").getPath();
		FMEEncryptionKeyFile.createNewKey(pub, "pub2", "pub2"); // a second, newer active key
		// The last argument is the password of the text file: generateJavaKeyStoreFile reads it
		// with txt, and the rebuilt key file then opens with txt as well.
		mgr.generateFMEKeyStoreFile(pub, "pub2", text, "txt");
		assertFalse(new String(Files.readAllBytes(new File(text).toPath()), StandardCharsets.UTF_8).contains("key2"));
		mgr.generateJavaKeyStoreFile(text, back, "txt");
		assertEquals(new FMEEncryptionKeyAccessorFile(pub, "pub2").getKeyUsedForEncryption().getPrefix(),
			new FMEEncryptionKeyAccessorFile(back, "txt").getKeyUsedForEncryption().getPrefix());
	}

	@Test
	public void validateRefusesValuesOfAnotherKeyAndWritesNothing() throws Exception
	{
		open(new HashMap<String, String>());
		store();
		// A value encrypted under a key the store does not hold, which the next line writes
		// straight into every PASSWORD row.
		String foreign = FMEEncryptionUtils.AESencryptData("x",
			new FMEEncryptionKeyAccessorDefault(new FMEEncryptionKey("other", new byte[16])));
		sql("UPDATE fme_nc_keyvalues SET value = ? WHERE field = 'PASSWORD'", foreign);
		// recrypt refuses with message 930962, and the stored value is left as it was, so a
		// failing check writes nothing.
		assertMsg(930962, () -> mgr.recrypt(true, true));
		assertEquals(foreign, stored("Login", ""));
	}

	@Test
	public void serverStorageHasNoKeyFilesOrDatabaseExport() throws Exception
	{
		// REST storage on a server URI has no local key files or database file, so both calls fail
		// with message 929044.
		mgr.setNamedConnectionDatabase(FME_NamedConnectionStorageType.FME_NAMEDCONNECTION_FMESERVER_REST, null,
			map("SERVER_URI", "http://localhost:1"));
		assertMsg(929044, () -> mgr.regenerateEncryptionKey(true, "p"));
		assertMsg(929044, () -> mgr.exportNamedConnectionDatabase(tmp.getRoot().getPath(), true, true, true));
	}

	// a basic service and login, an OAuth 2.0 service with a derived one, and a connection to that
	private IFMENamedConnection store() throws Exception
	{
		// Services are saved before the connections that name them, and OA2 before OA2Custom,
		// which is derived from it.
		IFMEWebService web = mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_BASIC);
		web.setName("Web");
		mgr.saveWebService(web, null);
		mgr.saveWebService(oauth2("OA2", "client", "clientSecret"), null);
		IFMEOAuthV2WebService custom = oauth2("OA2Custom", "mine", "mySecret");
		custom.setSourceWebServiceName("OA2");
		mgr.saveWebService(custom, null);
		// Owner "" makes Login a shared connection; create only builds the object, and nothing is
		// stored until updateNamedConnection.
		IFMEBasicConnection login = (IFMEBasicConnection) create(FME_NameConnectionType.FME_NC_TYPE_BASIC, "Web", "Login", "");
		login.setUserName("bob");
		login.setPassword("basicSecret");
		mgr.updateNamedConnection(login);
		IFMEOAuthV2Connection c = (IFMEOAuthV2Connection) create(FME_NameConnectionType.FME_NC_TYPE_OAUTH, "OA2Custom", "C", "");
		c.setAccessToken("token");
		mgr.updateNamedConnection(c);
		return login;
	}

	/**
	 * Builds an unsaved OAuth 2.0 service with both URLs on localhost; the caller saves it.
	 */
	private IFMEOAuthV2WebService oauth2(String name, String client, String secret)
	{
		IFMEOAuthV2WebService ws = (IFMEOAuthV2WebService) mgr.createWebService(FME_NameConnectionType.FME_NC_TYPE_OAUTH);
		ws.setName(name);
		ws.setClientID(client);
		ws.setClientSecret(secret);
		ws.setAuthorizationURL("http://localhost/auth");
		ws.setAuthCodeForTokenURL("http://localhost/token");
		return ws;
	}

	private IFMENamedConnection create(FME_NameConnectionType type, String service, String name, String owner) throws Exception
	{
		IFMENamedConnection c = mgr.createNamedConnection(type, service);
		c.setName(name);
		c.setOwnerName(owner);
		return c;
	}

	/**
	 * Empties the three output lists so that each read is checked on its own.
	 */
	private void clear()
	{
		ncs.clear();
		wss.clear();
		derived.clear();
	}


	/**
	 * Asks whether a stored value was encrypted with a key from the given key file, opened with
	 * its password.
	 */
	private static boolean encryptedWith(String val, String keyFile, String pwd) throws Exception
	{
		return FMEEncryptionUtils.AESalreadyEncryptedWithKey(val, new FMEEncryptionKeyAccessorFile(keyFile, pwd));
	}

	/**
	 * Sorts the names so the asserts do not depend on list order; any item that is not a
	 * connection is cast to a web service, so another type would fail the cast. For example, ncs
	 * holding Login then C gives "[C, Login]".
	 */
	private static String names(List<?> list)
	{
		List<String> names = new ArrayList<String>();
		for (Object o : list)
			names.add(o instanceof IFMENamedConnection ? ((IFMENamedConnection) o).getName() : ((IFMEWebService) o).getName());
		names.sort(null);
		return names.toString();
	}

	// the stored password of a basic connection
	private String stored(String name, String owner) throws Exception
	{
		// Reads the raw PASSWORD value from the SQLite file without the manager; the owner is
		// matched against the username column through COALESCE, so owner "" also matches a NULL
		// username. Returns null when no row matches.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dbFile); PreparedStatement st = c.prepareStatement(
			"SELECT value FROM fme_nc_keyvalues k, fme_nc_namedconnections n WHERE k.ncid = n.ncid AND field = 'PASSWORD'"
				+ " AND connectionname = ? AND COALESCE(username, '') = ?"))
		{
			st.setString(1, name);
			st.setString(2, owner);
			try (ResultSet rs = st.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Runs an update with one bound parameter directly on the store file, outside the manager.
	 */
	private void sql(String update, String value) throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dbFile); PreparedStatement st = c.prepareStatement(update))
		{
			st.setString(1, value);
			st.executeUpdate();
		}
	}
}
